package androidx.versionedparcelable;

import android.os.Parcelable;

/**
 * Reads and writes numbered fields; VersionedParcelParcel does it over an android.os.Parcel.
 */
public abstract class VersionedParcel {

    /** Reads an int. */
    public abstract int µ();

    /** Writes an int. */
    public abstract void º(int value);

    /** Reads a string. */
    public abstract String ¢();

    public abstract void writeString(String s);

    /** Reads a byte array, null as written. */
    public abstract byte[] ¥();

    public abstract void writeByteArray(byte[] array);

    /** Reads a Parcelable. */
    public abstract <T extends Parcelable> T ª();

    public abstract void writeParcelable(Parcelable p);

    /** Moves to the field with this id; false when there is none. */
    public abstract boolean readField(int fieldId);

    /** Starts writing the field with this id. */
    public abstract void ¤(int fieldId);

    /** Closes the field being written. */
    public abstract void ß();

    /** A parcel for a nested object, from the current position. */
    protected abstract VersionedParcel ¤();
}
