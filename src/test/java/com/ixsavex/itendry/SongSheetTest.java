/*
 * Tests SongSheet.buildSpannable, which turns marked-up lyrics into a SpannableStringBuilder
 * carrying chord, style and link spans. Each test gives the sheet an activity through setContext
 * before building, then reads back the tab dialog with ShadowDialog. Every expected offset is
 * counted in the output text, not in the input lyrics.
 */
package com.ixsavex.itendry;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SongSheetTest {

    /** Chords sit over their syllables, headings are bold and underlined, "x:" lines bold, and a tab block becomes a link opening its text. */
    @Test
    public void buildsLyrics() {
        SongSheet sheet = new SongSheet();
        sheet.setContext(Robolectric.setupActivity(Activity.class));
        sheet.setLyrics("[G]la [C]li\nRefrain\nDo: mi\n@tab{\ne|--3--|\n}\nfin");
        SpannableStringBuilder s = sheet.buildSpannable();
        // The chord marks are removed, "Refrain" and "Do: mi" each gain a trailing space, and the
        // whole tab block becomes "Tabs ". This places "Refrain" at 6-13, "Do: mi" at 15-21 and
        // "Tabs" at 23-27.
        assertEquals("la li\nRefrain \nDo: mi \nTabs \nfin\n", s.toString());

        AssetFontSpan[] chords = s.getSpans(0, s.length(), AssetFontSpan.class);
        // Each chord span covers only the first character of the syllable that follows it: G on
        // the "l" at 0-1 and C on the "l" at 3-4.
        assertEquals("G@0-1 C@3-4", mark(s, chords[0]) + " " + mark(s, chords[1]));

        // The third query starts at 15, so it finds only the span of the "Do:" line, because the
        // heading span ends at 13.
        assertEquals("6-13 6-13 15-21", style(s, StyleSpan.class, 0, 22) + " "
                + style(s, UnderlineSpan.class, 0, 22) + " " + style(s, StyleSpan.class, 15, 22));
        assertEquals(Typeface.BOLD, s.getSpans(15, 22, StyleSpan.class)[0].getStyle());

        LinkSpan[] links = s.getSpans(0, s.length(), LinkSpan.class);
        assertEquals("23-27", style(s, LinkSpan.class, 0, s.length()));
        links[0].onClick(null);
        TextView tab = ShadowDialog.getLatestDialog().findViewById(R.id.lyrics_dlg);
        // The dialog shows the lines between "@tab{" and "}", each ending with a newline.
        assertEquals("e|--3--|\n", tab.getText().toString());
    }

    /** A '[' without ']' stays plain text, and a tab block left open runs to the end of the lyrics. */
    @Test
    public void unclosedMarks() {
        SongSheet sheet = new SongSheet();
        sheet.setContext(Robolectric.setupActivity(Activity.class));
        sheet.setLyrics("la [G\n@tab{\ne|--3--|");
        SpannableStringBuilder s = sheet.buildSpannable();
        // The bracket is dropped and "G" stays as plain text. The open tab block still yields
        // "Tabs " and a link.
        assertEquals("la G\nTabs \n", s.toString());
        s.getSpans(0, s.length(), LinkSpan.class)[0].onClick(null);
        TextView tab = ShadowDialog.getLatestDialog().findViewById(R.id.lyrics_dlg);
        assertEquals("e|--3--|\n", tab.getText().toString());
    }

    /**
     * Formats a chord span as its text, start and end, for example "G@0-1".
     */
    private static String mark(SpannableStringBuilder s, AssetFontSpan span) {
        return span.text + "@" + s.getSpanStart(span) + "-" + s.getSpanEnd(span);
    }

    /**
     * Returns the range of the first span of the given type that overlaps from..to; it throws
     * ArrayIndexOutOfBoundsException when there is none.
     */
    private static String style(SpannableStringBuilder s, Class<?> type, int from, int to) {
        Object span = s.getSpans(from, to, type)[0];
        return s.getSpanStart(span) + "-" + s.getSpanEnd(span);
    }
}
