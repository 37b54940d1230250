/*
 * Reads and writes versioned fields on an Android Parcel, framing each field as a size int, an id
 * int and then its payload. setOutputField starts a field, and closeField back-fills the previous
 * field's size from positionLookup. readField scans headers from nextRead, skipping by size until
 * the id matches, and stays within the window from offset to end. createSubParcel opens a nested
 * window on the same Parcel.
 */
package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

class VersionedParcelParcel extends VersionedParcel {
    /**
     * Maps each written field id to the position of its size header, so that closeField can go
     * back and patch the size.
     */
    private final SparseIntArray positionLookup = new SparseIntArray();
    /**
     * Starts at -1, meaning no field is open yet, so the first closeField writes nothing.
     */
    private int currentField = -1;
    private int nextRead = 0;
    private final Parcel parcel;
    private final int end;
    private final int offset;
    private final String prefix;

    VersionedParcelParcel(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "");
    }

    VersionedParcelParcel(Parcel parcel, int start, int end, String prefix) {
        this.parcel = parcel;
        this.offset = start;
        this.end = end;
        this.nextRead = this.offset;
        this.prefix = prefix;
    }

    // Walks the size/id headers until the requested field is found; returns -1 when the end is reached
    private int readUntilField(int fieldNumber) {
        int field;
        do {
            if (this.nextRead >= this.end)
                return -1;
            this.parcel.setDataPosition(this.nextRead);
            int size = this.parcel.readInt();
            field = this.parcel.readInt();
            // The stored size spans both header ints and the payload, so adding it lands on the
            // next header. For example, an 8-byte payload stores 16.
            this.nextRead += size;
        } while (field != fieldNumber);
        // This position is just past the two header ints of the matched field, which is where its
        // payload starts.
        return this.parcel.dataPosition();
    }

    @Override
    public int readInt() {
        return this.parcel.readInt();
    }

    @Override
    public void writeInt(int value) {
        this.parcel.writeInt(value);
    }

    @Override
    public String readString() {
        return this.parcel.readString();
    }

    @Override
    public void writeString(String s) {
        this.parcel.writeString(s);
    }

    @Override
    public byte[] readByteArray() {
        int length = this.parcel.readInt();
        // A length of -1, which writeByteArray writes for a null array, reads back as null.
        if (length < 0)
            return null;
        byte[] ba = new byte[length];
        this.parcel.readByteArray(ba);
        return ba;
    }

    @Override
    public void writeByteArray(byte[] array) {
        if (array != null) {
            this.parcel.writeInt(array.length);
            this.parcel.writeByteArray(array);
        } else {
            this.parcel.writeInt(-1);
        }
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        return this.parcel.readParcelable(VersionedParcelParcel.class.getClassLoader());
    }

    @Override
    public void writeParcelable(Parcelable p) {
        this.parcel.writeParcelable(p, 0);
    }

    @Override
    public boolean readField(int fieldId) {
        int position = readUntilField(fieldId);
        if (position == -1)
            return false;
        this.parcel.setDataPosition(position);
        return true;
    }

    @Override
    public void setOutputField(int fieldId) {
        closeField();
        this.currentField = fieldId;
        this.positionLookup.put(fieldId, this.parcel.dataPosition());
        // Writes a placeholder size, which closeField overwrites once the field's end position is
        // known.
        writeInt(0);
        writeInt(fieldId);
    }

    @Override
    public void closeField() {
        if (this.currentField >= 0) {
            int position = this.positionLookup.get(this.currentField);
            int endPosition = this.parcel.dataPosition();
            this.parcel.setDataPosition(position);
            this.parcel.writeInt(endPosition - position);
            this.parcel.setDataPosition(endPosition);
        }
    }

    @Override
    protected VersionedParcel createSubParcel() {
        // If no readField has run yet, nextRead still equals offset, so the child window inherits
        // this window's end. Otherwise the child stops at the end of the last matched field.
        return new VersionedParcelParcel(this.parcel, this.parcel.dataPosition(), this.nextRead == this.offset ? this.end : this.nextRead, this.prefix + "  ");
    }
}
