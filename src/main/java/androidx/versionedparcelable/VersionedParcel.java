package androidx.versionedparcelable;

import android.os.Parcelable;

/**
 * Reads and writes numbered fields; VersionedParcelParcel does it over an android.os.Parcel.
 */
public abstract class VersionedParcel {

    /**
     * Reads the next int at the current position; values come back in the order they were written.
     */
    public abstract int readInt();

    public abstract void writeInt(int value);

    public abstract String readString();

    public abstract void writeString(String s);

    /** Reads a byte array, null as written. */
    public abstract byte[] readByteArray();

    /**
     * Writes the array so that readByteArray gives it back, null included.
     */
    public abstract void writeByteArray(byte[] array);

    /**
     * Reads what writeParcelable wrote at the current position.
     */
    public abstract <T extends Parcelable> T readParcelable();

    public abstract void writeParcelable(Parcelable p);

    /** Moves to the field with this id; false when there is none. */
    public abstract boolean readField(int fieldId);

    /** Starts writing the field with this id. */
    public abstract void setOutputField(int fieldId);

    /** Closes the field being written. */
    public abstract void closeField();

    /** A parcel for a nested object, from the current position. */
    protected abstract VersionedParcel createSubParcel();
}
