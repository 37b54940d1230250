/*
 * Writes fields through VersionedParcelParcel into one Parcel, rewinds it, and reads them back
 * under Robolectric with a new VersionedParcelParcel that finds each field by its id.
 */
package androidx.versionedparcelable;

import android.graphics.Rect;
import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class VersionedParcelTest {

    /** Closed fields read back by id, skipped ones too; null arrays stay null, missing ids answer false. */
    @Test
    public void fieldsReadBack() {
        Parcel p = Parcel.obtain();
        VersionedParcelParcel w = new VersionedParcelParcel(p);
        w.setOutputField(1); w.writeInt(42);
        w.setOutputField(2); w.writeString("hi");
        w.setOutputField(3); w.writeByteArray(new byte[]{1, 2});
        w.setOutputField(4); w.writeByteArray(null);
        w.setOutputField(5); w.writeParcelable(new Rect(1, 2, 3, 4));
        // One closeField ends the last field, and the reads below find the earlier fields without
        // one of their own.
        w.closeField();
        // Rewinds to the start, where writing put field 1.
        p.setDataPosition(0);
        VersionedParcelParcel r = new VersionedParcelParcel(p);
        assertTrue(r.readField(1)); assertEquals(42, r.readInt());
        assertTrue(r.readField(2)); assertEquals("hi", r.readString());
        assertTrue(r.readField(3)); assertArrayEquals(new byte[]{1, 2}, r.readByteArray());
        assertTrue(r.readField(4)); assertNull(r.readByteArray());
        assertTrue(r.readField(5)); assertEquals(new Rect(1, 2, 3, 4), r.readParcelable());
        assertFalse(r.readField(9));
        p.setDataPosition(0);
        // A fresh reader from the start reaches field 5 at once, passing over fields 1 to 4
        // unread.
        r = new VersionedParcelParcel(p);
        assertTrue(r.readField(5)); assertEquals(new Rect(1, 2, 3, 4), r.readParcelable());
    }

    /** A child parcel made after readField reads the nested fields only up to that field's end. */
    @Test
    public void childParcel() {
        Parcel p = Parcel.obtain();
        VersionedParcelParcel w = new VersionedParcelParcel(p);
        w.setOutputField(1);
        // The child is created inside field 1, so its field 2 is stored within field 1.
        VersionedParcel c = w.createSubParcel();
        c.setOutputField(2); c.writeInt(7); c.closeField();
        w.setOutputField(3); w.writeInt(8); w.closeField();
        p.setDataPosition(0);
        VersionedParcelParcel r = new VersionedParcelParcel(p);
        assertTrue(r.readField(1));
        c = r.createSubParcel();
        assertTrue(c.readField(2)); assertEquals(7, c.readInt());
        // Field 3 lies past the end of field 1, so only the outer reader finds it.
        assertFalse(c.readField(3));
        assertTrue(r.readField(3)); assertEquals(8, r.readInt());
    }
}
