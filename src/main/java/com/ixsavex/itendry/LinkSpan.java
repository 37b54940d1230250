/*
 * A clickable text span that opens a LyricsDialog showing the text it was built with, drawn in the
 * accent color without an underline.
 */
package com.ixsavex.itendry;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan {

    private String text;
    /**
     * Used both to build the dialog and to look up the accent color.
     */
    private Context context;

    LinkSpan(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    @Override
    public void onClick(View widget) {

        LyricsDialog lyricsDialog = new LyricsDialog(context);
        lyricsDialog.setLyricsText(this.text);
        lyricsDialog.show();
    }

    @Override
    public void updateDrawState(TextPaint ds) {// override updateDrawState
        super.updateDrawState(ds);
        ds.setColor(context.getResources().getColor(R.color.colorAccent));
        ds.setUnderlineText(false); // set to false to remove underline
    }
}
