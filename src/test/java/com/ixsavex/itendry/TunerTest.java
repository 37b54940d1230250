/*
 * Tests the tuner screen by feeding a synthetic sine into Robolectric's AudioRecord shadow, then
 * reading the note labels and the string cards; the last test calls NoteFrequency directly.
 * tuner() installs the source before the activity is set up. It grants RECORD_AUDIO only for
 * positive frequencies, so tuner(0) opens the screen without that permission. Readings arrive
 * asynchronously, which is why hertz() polls.
 */
package com.ixsavex.itendry;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.media.AudioRecord;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TunerTest {

    /**
     * Each AudioRecord gets its own source with its own sample counter t, so the sine keeps its
     * phase across reads instead of restarting at zero.
     */
    static void feed(double hz) {
        Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources = new ConcurrentHashMap<>();
        ShadowAudioRecord.setSourceProvider(r -> sources.computeIfAbsent(r, k -> new ShadowAudioRecord.AudioRecordSource() {
            long t;

            @Override
            public int readInShortArray(short[] b, int off, int n, boolean blocking) {
                // The amplitude is 8000 at 44100 samples per second; at 110 Hz one period lasts
                // about 401 samples.
                for (int i = 0; i < n; i++) b[off + i] = (short) (8000 * Math.sin(2 * Math.PI * hz * t++ / 44100));
                return n;
            }
        }));
    }

    static Activity tuner(double hz) {
        feed(hz);
        if (hz > 0) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity a = Robolectric.setupActivity(MainActivity.class);
        shadowOf(a).clickMenuItem(R.id.menu_tuner);
        shadowOf(getMainLooper()).idle();
        return a;
    }

    /**
     * Polls for up to 10 seconds until the hertz label is non-empty, and returns whatever text is
     * there at timeout. Each pass advances the looper clock by 100 ms and sleeps 20 ms so the
     * audio thread can post its result.
     */
    static String hertz(Activity a) throws InterruptedException {
        TextView hz = a.findViewById(R.id.hertz);
        for (long end = System.currentTimeMillis() + 10000; hz.length() == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return hz.getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Joins the visible string labels, adding "*" when the card has the on colour and white text,
     * nothing for the off colour with black text, and "?" for any other mix. For example, "A ,2*"
     * is a lit A string.
     */
    static String strings(Activity a) {
        ViewGroup row = a.findViewById(R.id.string_layout);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            View s = row.getChildAt(i);
            if (s.getVisibility() != View.VISIBLE) continue;
            TextView t = s.findViewById(R.id.string_button);
            int card = ((CardView) s.findViewById(R.id.card)).getCardBackgroundColor().getDefaultColor();
            boolean on = card == a.getColor(R.color.colorStringOn) && t.getCurrentTextColor() == Color.WHITE;
            boolean off = card == a.getColor(R.color.colorStringOff) && t.getCurrentTextColor() == Color.BLACK;
            sb.append(sb.length() > 0 ? " " : "").append(t.getText()).append(on ? "*" : off ? "" : "?");
        }
        return sb.toString();
    }

    /** A 110 Hz tone shows A2, 110 Hz within a hertz, and lights the A string only. */
    @Test
    public void toneShowsNoteAndLightsString() throws Exception {
        Activity a = tuner(110);
        String hz = hertz(a);
        // After " Hz" is stripped, the delta of 1 accepts any reading from 109 to 111.
        assertEquals(110, Double.parseDouble(hz.replace(" Hz", "")), 1);
        assertEquals("A ,2", text(a, R.id.note));
        assertEquals("La", text(a, R.id.noteName));
        assertEquals("E ,2 A ,2* D ,3 G ,3 B ,3 E ,4", strings(a));
    }

    /** A 20 Hz reading changes neither the frequency, the note nor the strings. */
    @Test
    public void toneAt20HzChangesNothing() throws Exception {
        Activity a = tuner(20);
        // The label reads "0.00 Hz" and the note stays at A2, and every string shows "?", meaning
        // no card has either the on or the off colours.
        assertEquals("0.00 Hz", hertz(a));
        assertEquals("A ,2", text(a, R.id.note));
        assertEquals("E ,2? A ,2? D ,3? G ,3? B ,3? E ,4?", strings(a));
    }

    /** Choosing Ukulele Standard shows G C E A, and tapping C plays a tone of C4's frequency. */
    @Test
    public void ukuleleTuningAndTapPlaysNote() throws Exception {
        Activity a = tuner(0);
        Spinner spinner = a.findViewById(R.id.string_spinner);
        assertEquals("Ukulele Standard\n(GCEA)", spinner.getAdapter().getItem(3));
        // The assertion above checks that index 3 is the ukulele entry before it is selected.
        spinner.setSelection(3);
        shadowOf(getMainLooper()).idle();
        assertEquals("G ,4? C ,4? E ,4? A ,4?", strings(a));

        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        // The listener appends every buffer written to any AudioTrack, as raw bytes.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> pcm.write(data, 0, data.length));
        ((ViewGroup) a.findViewById(R.id.string_layout)).getChildAt(1).findViewById(R.id.card).performClick();
        double[] x = new double[3476];
        // Waits up to 10 seconds for at least 20000 bytes of played audio.
        for (long end = System.currentTimeMillis() + 10000; pcm.size() < 20000 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        byte[] b = pcm.toByteArray();
        // Rebuilds little-endian 16-bit samples: the low byte is masked to 0..255, the high byte
        // stays signed and is shifted up, and the result is cast to short. The highest byte read
        // is 2*3475+8821 = 15771, which is inside the 20000 bytes waited for.
        for (int i = 0; i < x.length; i++) x[i] = (short) ((b[2 * i + 8820] & 0xff) | (b[2 * i + 8821] << 8));
        // C4 is about 261.63 Hz; the delta accepts 1 Hz either way.
        assertEquals(261.63, SoundAnalyzer.estimatePitch(x), 1);
    }

    /** findNote across B2/C3, and the note and deviation either side of A2/A♯2 (0 Hz ignored). */
    @Test
    public void noteBoundaries() {
        NoteFrequency n = new NoteFrequency();
        // 127.0 maps to B2 and 127.2 to C3, so the boundary between them lies between these two
        // values.
        assertEquals("B ,2", n.findNote(127.0).name);
        assertEquals("C ,3", n.findNote(127.2).name);
        n.updateFromFrequency(113.0);
        // At 113 Hz the note is still A2, with a positive deviation of 46.6.
        assertEquals("A ,2 La 46.6", n.getNoteLabel() + " " + n.getName() + String.format(Locale.ROOT, " %.1f", n.getDeviation()));
        n.updateFromFrequency(113.5);
        // The 0 Hz call leaves the A♯2 reading from 113.5 in place, with deviation -45.8.
        n.updateFromFrequency(0);
        assertEquals("A♯,2 La dièse -45.8", n.getNoteLabel() + " " + n.getName() + String.format(Locale.ROOT, " %.1f", n.getDeviation()));
    }
}
