package android.support.v4.view.o;

import android.view.animation.Interpolator;

abstract class LookupTableInterpolator implements Interpolator {
    private final float ¤;
    private final float[] ß;

    protected LookupTableInterpolator(float[] values) {
        this.ß = values;
        this.¤ = 1.0f / (float) (this.ß.length - 1);
    }

    @Override
    public float getInterpolation(float f) {
        if (f >= 1.0f) {
            return 1.0f;
        }
        if (f <= 0.0f) {
            return 0.0f;
        }
        // Capping at length minus 2 keeps min+1 in bounds; with 11 samples, f=0.35 blends entries
        // 3 and 4 halfway.
        int min = Math.min((int) (((float) (this.ß.length - 1)) * f), this.ß.length - 2);
        float step = this.¤;
        return this.ß[min] + (((f - (((float) min) * step)) / step) * (this.ß[min + 1] - this.ß[min]));
    }
}
