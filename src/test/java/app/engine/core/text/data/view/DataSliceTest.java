package app.engine.core.text.data.view;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.*;

public class DataSliceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Slice bounds clamp into the parent; a > b gives an empty view. */
    @Test
    public void sliceClamps() {
        DataSlice d = new DataSlice(new byte[10]);
        // Start -5 clamps to 0, so the slice covers bytes 0 to 2.
        DataSlice s = d.slice(-5, 3);
        assertEquals(0, s.getAbsoluteStart());
        assertEquals(3, s.getLength());
        // Start 7 is past end 4, so the view is empty.
        assertEquals(0, d.slice(7, 4).getLength());
    }

    /** A slice of a file view streams just its bytes, from the file and after loadAll from memory, detached too. */
    @Test
    public void fileSliceStreams() throws IOException {
        File f = tmp.newFile();
        byte[] b = new byte[20];
        for (int i = 0; i < b.length; i++) b[i] = (byte) i;
        Files.write(f.toPath(), b);
        // The file view covers bytes 5 to 14; its slice 2..6 is absolute bytes 7 to 10, as in
        // want.
        DataSlice s = new DataSlice(f, 5, 10).slice(2, 6);
        byte[] want = {7, 8, 9, 10};
        assertArrayEquals(want, read(s));
        DataSlice.loadAll(Collections.singletonList(s));
        assertNotNull(s.getData());
        // With the file gone, later reads can only come from the memory loadAll filled.
        assertTrue(f.delete());
        assertArrayEquals(want, read(s));
        // The third argument makes a detached slice; it must still give the same bytes.
        assertArrayEquals(want, read(s.slice(0, 4, true)));
    }

    /** A slice of a slice starts at its parent's start plus its own, in memory, detached and over a file. */
    @Test
    public void sliceOfSlice() throws IOException {
        byte[] b = new byte[60];
        for (int i = 0; i < b.length; i++) b[i] = (byte) (100 + i);
        byte[] want = {107, 108, 109, 110};
        // 5 + 2 = 7, so bytes 7 to 10 hold 107 to 110.
        assertArrayEquals(want, read(new DataSlice(b).slice(5, 15).slice(2, 6)));
        assertArrayEquals(want, read(new DataSlice(b).slice(5, 15).slice(2, 6, true)));
        File f = tmp.newFile();
        Files.write(f.toPath(), b);
        // Over a view starting at 10, the same nested slice lands at 10 + 5 + 2 = 17, values 117
        // to 120.
        DataSlice s = new DataSlice(f, 10, 50).slice(5, 15).slice(2, 6);
        byte[] inFile = {117, 118, 119, 120};
        assertArrayEquals(inFile, read(s));
        DataSlice.loadAll(Collections.singletonList(s));
        assertArrayEquals(inFile, read(s));
    }

    private static byte[] read(DataSlice s) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try (InputStream in = s.openStream()) {
            for (int c; (c = in.read()) != -1; ) o.write(c);
        }
        return o.toByteArray();
    }

    /** append adds to an empty group without touching other empty groups, and after existing items. */
    @Test
    public void append() {
        Item a = new Item() { }, c = new Item() { };
        WeightedItems w = new WeightedItems();
        w.append(a);
        assertArrayEquals(new Item[]{a}, w.getItems());
        // A separate empty WeightedItems stays empty after appends to w.
        assertEquals(0, new WeightedItems().getItems().length);
        w.append(c);
        assertArrayEquals(new Item[]{a, c}, w.getItems());
    }
}
