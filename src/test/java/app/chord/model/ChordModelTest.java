package app.chord.model;

import org.junit.Test;

import static org.junit.Assert.*;

public class ChordModelTest {
    static class V extends ByteValue {
        V(byte[] b) { super(b); }
        public Object clone() { return this; }
    }

    /** ByteValue prints its class and hex bytes, hands out copies and reads the first byte unsigned. */
    @Test
    public void byteValue() {
        V v = new V(new byte[]{(byte) 0xff, 0x0a});
        assertEquals(V.class.getName() + ":[ff, 0a]", v.toString());
        // Changing the returned array leaves the stored bytes alone, so the first byte still reads
        // 0xff as 255.
        v.getBytes()[0] = 1;
        assertEquals(255, v.getFirstByte());
        // Null bytes give 0.
        assertEquals(0, new V(null).getFirstByte());
    }

    /** Equal chord keys are equal with one hash; another bass differs; the text is the name. */
    @Test
    public void chordKey() {
        ChordNames.ChordKey k = new ChordNames.ChordKey("C/E", "C", "maj", "E");
        ChordNames.ChordKey same = new ChordNames.ChordKey("C/E", "C", "maj", "E");
        assertEquals(k, same);
        assertEquals(k.hashCode(), same.hashCode());
        // Only the bass differs, G in place of E.
        assertNotEquals(k, new ChordNames.ChordKey("C/E", "C", "maj", "G"));
        assertEquals("C/E", k.toString());
    }
}
