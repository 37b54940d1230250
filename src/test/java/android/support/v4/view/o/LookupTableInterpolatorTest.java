/*
 * Tests a LookupTableInterpolator built on an eleven-entry table.
 */
package android.support.v4.view.o;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LookupTableInterpolatorTest {

    /** Ends give 0 and 1; between two entries the value blends them linearly. */
    @Test
    public void interpolates() {
        float[] t = new float[11];
        for (int i = 0; i < t.length; i++) t[i] = 0.05f + i * i / 125f;
        LookupTableInterpolator in = new LookupTableInterpolator(t) { };
        // The table ends are 0.05 and 0.85, yet 0 and 1 must come back exactly.
        assertEquals(0f, in.getInterpolation(0f), 0f);
        assertEquals(1f, in.getInterpolation(1f), 0f);
        // Entries sit 0.1 apart, so 0.35 falls at index 3.5.
        assertEquals((t[3] + t[4]) / 2, in.getInterpolation(0.35f), 1e-5f);
    }
}
