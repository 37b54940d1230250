/*
 * Shows text in a title-less dialog that uses a font loaded from assets and a text size kept in
 * shared preferences, and closes it with its own button.
 */
package com.ixsavex.itendry;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class LyricsDialog {

    private Context context;
    private Dialog dialog;
    private TextView lyricsView;
    private Button closeButton;

    public LyricsDialog(Context context) {
        this.context=context;
        dialog = new Dialog( context );
        // Window features must be requested before setContentView adds content, or Android throws.
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.dialog_lyrics);

        lyricsView =(TextView)dialog.findViewById(R.id.lyrics_dlg);

        lyricsView.setTypeface( Typeface.createFromAsset( context.getApplicationContext().getAssets(), "fonts/view.ttf" ) );
        lyricsView.setTextSize( getTextSize() );

        closeButton=(Button)dialog.findViewById(R.id.button_close_lyrics_dlg);
    }

    /**
     * Reads textSizeLyrics from the private "param" preferences. A value of 0 counts as unset, so
     * the default of 14 is written synchronously with commit and returned. This means a stored
     * size of 0 can never stay.
     */
    public int  getTextSize(){

        int s;
        SharedPreferences prefs;

        prefs = context.getApplicationContext().getSharedPreferences( "param", Context.MODE_PRIVATE );


        s = prefs.getInt("textSizeLyrics", 0);
        if( s == 0 ){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("textSizeLyrics", 14);
            editor.commit();
            s =  14;
        }

        return s;
    }

    public void show() {

        dialog.show();

        // The close listener is set on every show, replacing the previous one on the same button.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 dismiss();
            }
        });

    }

    public void dismiss() {
        dialog.cancel();
    }

    public void setLyricsText(String text){
        lyricsView.setText(text);
    }

}
