/*
 * A text span that draws the characters it covers as usual and then draws a second string, its own
 * text, over them. The second string uses a bold form of fonts/view.ttf from the app assets.
 * getSize moves the line's ascent and top upward so the line has room for that string.
 */
package com.ixsavex.itendry;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.style.LineHeightSpan;
import android.text.style.ReplacementSpan;

public class AssetFontSpan extends ReplacementSpan implements LineHeightSpan {
    String text;
    Context context;
    public AssetFontSpan(String tex, Context con){
        this.text = tex;
        this.context = con;
    };

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {

    }
    /**
     * ascent is negative, so with ascent -30, descent 8 and leading 0, lineHeight is -38. The
     * second string is then drawn 38 pixels above the covered text's baseline. If the font fails
     * to load, it uses the paint's current typeface.
     */
    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int lineHeight = metrics.ascent - metrics.descent + metrics.leading;
        canvas.drawText(charSequence, start, end, x, y, paint);
        try {
            Typeface tf = Typeface.createFromAsset(this.context.getAssets(), "fonts/view.ttf");
            paint.setTypeface(Typeface.create(tf, Typeface.BOLD));
        } catch(Exception e){
        }
        canvas.drawText(this.text, x, y + lineHeight, paint);
    }

    /**
     * The returned width covers only the spanned characters, not the extra string. With fm given,
     * the line spacing from getFontMetricsInt (for example 38) is subtracted from ascent and top,
     * raising the line's upper edge by that amount.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if(fm!=null){
            int lineheight = paint.getFontMetricsInt(fm);
            fm.ascent -= lineheight;
            fm.top -= lineheight;
        }

        return Math.round(paint.measureText(text,start,end));
    }
}
