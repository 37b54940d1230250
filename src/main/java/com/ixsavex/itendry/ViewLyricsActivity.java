package com.ixsavex.itendry;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

/**
 * Shows one song's lyrics, with its chords and tab links, under its title and author.
 */
public class ViewLyricsActivity extends BaseAppCompatActivity {

    /**
     * Sets the lyrics font on the toolbar's title and subtitle, so call it after they are set.
     */
    public static void applyToolbarFonts(Toolbar toolbar, Activity activity) {
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/view.ttf");
        // Every TextView child gets the font, title and subtitle alike.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyrics);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Id 0 is used when the intent carries no "id" extra.
        SongSheet song = PageDatabase.getInstance(this).getSongById(getIntent().getIntExtra("id", 0));
        // The song gets this activity's context before any of its text is read below.
        song.setContext(this);
        getSupportActionBar().setTitle(song.getTitle());
        getSupportActionBar().setSubtitle(song.getAuthor());
        // After setTitle and setSubtitle, as applyToolbarFonts requires.
        applyToolbarFonts(toolbar, this);

        TextView lyricsView = findViewById(R.id.lyrics_text);
        // The text size comes from the lyrics dialog's setting.
        lyricsView.setTextSize(new LyricsDialog(this).getTextSize());
        // Without LinkMovementMethod the tab links in the spannable would show but not respond to
        // taps.
        lyricsView.setMovementMethod(LinkMovementMethod.getInstance());
        lyricsView.setText(song.buildSpannable());
    }
}
