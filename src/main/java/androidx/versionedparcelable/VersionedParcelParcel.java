package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

class VersionedParcelParcel extends VersionedParcel {
    private final SparseIntArray ß = new SparseIntArray();
    private int ª = -1;
    private int ¢ = 0;
    private final Parcel ¤;
    private final int ¥;
    private final int º;
    private final String µ;

    VersionedParcelParcel(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "");
    }

    /**
     * Each field is a size int, an id int, then its payload.
     */
    VersionedParcelParcel(Parcel parcel, int start, int end, String prefix) {
        this.¤ = parcel;
        this.º = start;
        this.¥ = end;
        this.¢ = this.º;
        this.µ = prefix;
    }

    // Walks the size/id headers until the requested field is found; returns -1 when the end is reached
    private int ¥(int fieldNumber) {
        int field;
        do {
            int pos = this.¢;
            if (pos >= this.¥)
                return -1;
            this.¤.setDataPosition(pos);
            int size = this.¤.readInt();
            field = this.¤.readInt();
            // A size counts its own header, so adding it reaches the next header.
            this.¢ += size;
        } while (field != fieldNumber);
        return this.¤.dataPosition();
    }

    @Override
    public int µ() {
        return this.¤.readInt();
    }

    @Override
    public void º(int value) {
        this.¤.writeInt(value);
    }

    @Override
    public String ¢() {
        return this.¤.readString();
    }

    @Override
    public void writeString(String s) {
        this.¤.writeString(s);
    }

    @Override
    public byte[] ¥() {
        int length = this.¤.readInt();
        // A length of -1, written for null, reads back as null.
        if (length < 0)
            return null;
        byte[] ba = new byte[length];
        this.¤.readByteArray(ba);
        return ba;
    }

    @Override
    public void writeByteArray(byte[] array) {
        if (array != null) {
            this.¤.writeInt(array.length);
            this.¤.writeByteArray(array);
        } else {
            this.¤.writeInt(-1);
        }
    }

    @Override
    public <T extends Parcelable> T ª() {
        return this.¤.readParcelable(VersionedParcelParcel.class.getClassLoader());
    }

    @Override
    public void writeParcelable(Parcelable p) {
        this.¤.writeParcelable(p, 0);
    }

    @Override
    public boolean readField(int fieldId) {
        int position = ¥(fieldId);
        if (position == -1)
            return false;
        this.¤.setDataPosition(position);
        return true;
    }

    @Override
    public void ¤(int fieldId) {
        // Any open field is closed before the next one starts.
        ß();
        this.ª = fieldId;
        // The zero written next is overwritten with the real size; a header at 100 ending at 140
        // stores 40.
        this.ß.put(fieldId, this.¤.dataPosition());
        º(0);
        º(fieldId);
    }

    @Override
    public void ß() {
        int i = this.ª;
        if (i >= 0) {
            int position = this.ß.get(i);
            int endPosition = this.¤.dataPosition();
            this.¤.setDataPosition(position);
            this.¤.writeInt(endPosition - position);
            this.¤.setDataPosition(endPosition);
        }
    }

    @Override
    protected VersionedParcel ¤() {
        // Before any lookup the child reads to the outer end, afterwards only to the found field's
        // end.
        return new VersionedParcelParcel(this.¤, this.¤.dataPosition(), this.¢ == this.º ? this.¥ : this.¢, this.µ + "  ");
    }
}
