/*
 * Draws a span's text as two small stacked pieces split at a comma, right-aligned against each
 * other, for the note labels in TunerFragment. getSize reports the width of the wider piece so
 * layout reserves one column. draw renders the first piece above the baseline and the second just
 * below it, in the same column. Both methods need a comma in the span's text; without one,
 * textArray has one element and reading textArray[1] throws.
 */
package com.ixsavex.itendry;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

/**
 * Classe de mise en forme des textes du TunerFragment
 */

public class DualTextSpan extends ReplacementSpan {

    private boolean useCustomTypeface = true;
    private Typeface customTypeface;

    public DualTextSpan(Context context) {
        useCustomTypeface = true;
    }

    public DualTextSpan(Context context, boolean useCustomTypeface) {
        // Loads the font from the app's assets and derives a bold variant from it.
        Typeface plain = Typeface.createFromAsset(context.getAssets(), "fonts/selawk.ttf");
        this.customTypeface = Typeface.create(plain, Typeface.BOLD);
    }

    private static TextPaint makeSmallPaint(Paint original) {
        TextPaint smallPaint = new TextPaint(original);
        // Dividing by 1.5 gives two-thirds of the size, so 30px text becomes 20px and two lines
        // fit in about the height of one.
        smallPaint.setTextSize(original.getTextSize() / 1.5f);
        return smallPaint;
    }

    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x, int top, int y, int bottom, Paint paint) {
        String[] textArray = text.subSequence(start, end).toString().split(",");

        TextPaint smallPaint = makeSmallPaint(paint);

        if (useCustomTypeface) {
            smallPaint.setTypeface(customTypeface);
        }

        float width1 = smallPaint.measureText(textArray[0]),
                width2 = smallPaint.measureText(textArray[1]),
                widthMax = Math.max(width1, width2);

        // Shifting by widthMax minus a piece's width right-aligns both: with widths 20 and 12, the
        // first starts at x and the second at x+8. The first piece is raised by a third of the
        // line height and the second lowered by a tenth, so a 60px line gives 20px up and 6px
        // down.
        canvas.drawText(textArray[0], x + (widthMax - width1), y - (bottom - top) / 3.0f, smallPaint);
        canvas.drawText(textArray[1], x + (widthMax - width2), y + (bottom - top) / 10.0f, smallPaint);
    }

    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {

        String[] textArray = text.subSequence(start, end).toString().split(",");

        TextPaint smallPaint = makeSmallPaint(paint);

        if (useCustomTypeface) {
            smallPaint.setTypeface(customTypeface);
        }

        float width1 = smallPaint.measureText(textArray[0]),
                width2 = smallPaint.measureText(textArray[1]),
                widthMax = Math.max(width1, width2);

        // The width is truncated to int and is what layout advances by. fm is left as is, so the
        // line height comes from the surrounding text.
        return (int) widthMax;
    }
}
