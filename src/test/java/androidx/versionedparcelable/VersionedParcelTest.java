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
        w.¤(1); w.º(42);
        w.¤(2); w.writeString("hi");
        w.¤(3); w.writeByteArray(new byte[]{1, 2});
        w.¤(4); w.writeByteArray(null);
        w.¤(5); w.writeParcelable(new Rect(1, 2, 3, 4));
        w.ß();
        p.setDataPosition(0);
        VersionedParcelParcel r = new VersionedParcelParcel(p);
        assertTrue(r.readField(1)); assertEquals(42, r.µ());
        assertTrue(r.readField(2)); assertEquals("hi", r.¢());
        assertTrue(r.readField(3)); assertArrayEquals(new byte[]{1, 2}, r.¥());
        assertTrue(r.readField(4)); assertNull(r.¥());
        assertTrue(r.readField(5)); assertEquals(new Rect(1, 2, 3, 4), r.ª());
        assertFalse(r.readField(9));
        p.setDataPosition(0);
        r = new VersionedParcelParcel(p);
        assertTrue(r.readField(5)); assertEquals(new Rect(1, 2, 3, 4), r.ª());
    }

    /** A child parcel made after readField reads the nested fields only up to that field's end. */
    @Test
    public void childParcel() {
        Parcel p = Parcel.obtain();
        VersionedParcelParcel w = new VersionedParcelParcel(p);
        w.¤(1);
        VersionedParcel c = w.¤();
        c.¤(2); c.º(7); c.ß();
        w.¤(3); w.º(8); w.ß();
        p.setDataPosition(0);
        VersionedParcelParcel r = new VersionedParcelParcel(p);
        assertTrue(r.readField(1));
        c = r.¤();
        assertTrue(c.readField(2)); assertEquals(7, c.µ());
        assertFalse(c.readField(3));
        assertTrue(r.readField(3)); assertEquals(8, r.µ());
    }
}
