/*
 * Maps animation progress through a table of evenly spaced samples, interpolating linearly between
 * the two samples around the input and clamping inputs outside 0 to 1.
 */
package android.support.v4.view.o;

import android.view.animation.Interpolator;

abstract class LookupTableInterpolator implements Interpolator {
    private final float stepSize;
    private final float[] values;

    protected LookupTableInterpolator(float[] values) {
        this.values = values;
        this.stepSize = 1.0f / (this.values.length - 1);
    }

    @Override
    public float getInterpolation(float f) {
        if (f >= 1.0f) {
            return 1.0f;
        }
        if (f <= 0.0f) {
            return 0.0f;
        }
        // The index is clamped so that min + 1 stays in range. For example, with five samples f
        // 0.6 gives index 2 and fraction 0.4 toward index 3.
        int min = Math.min((int) ((this.values.length - 1) * f), this.values.length - 2);
        return this.values[min] + (((f - (min * this.stepSize)) / this.stepSize) * (this.values[min + 1] - this.values[min]));
    }
}
