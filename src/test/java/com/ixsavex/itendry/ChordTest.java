/*
 * Exercises the chord features under Robolectric: parsing a fingering into frets, fingers and
 * notes, the grid picker dialog, the marks ChordView draws, FretCalculator's barre range and
 * ChordPlayer's audio. The drawing checks record ChordView's painter calls as text.
 */
package com.ixsavex.itendry;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixsavex.itendry.view.Chord;
import com.ixsavex.itendry.view.ChordView;
import com.ixsavex.itendry.view.FretCalculator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import app.download.ChordBook;
import app.download.ChordPosition;
import base.util.data.ChordPlayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChordTest {

    /** A fingering reads muted, open and base-fret-shifted frets, fingers, midi notes and its description. */
    @Test
    public void parsesPosition() {
        ChordPosition c = new ChordPosition("x32010", 1, "48,52,55,60,64", "x32010");
        // 'x' reads as -1 in the positions and 0 in the fingers, and base fret 1 leaves the digits
        // as written.
        assertEquals("[-1, 3, 2, 0, 1, 0] [0, 3, 2, 0, 1, 0] [48, 52, 55, 60, 64] x32010",
                Arrays.toString(c.getPositions()) + " " + Arrays.toString(c.getFingers()) + " "
                        + Arrays.toString(c.getNotes()) + " " + c.getDescription());
        ChordPosition cm = new ChordPosition("x13321", 3, "", "x13421");
        // With base fret 3 each fretted digit d becomes d + 2, so 1, 3, 3, 2, 1 become 3, 5, 5, 4,
        // 3, and the description adds the base fret.
        assertEquals("[-1, 3, 5, 5, 4, 3] x13321 (fret 3)",
                Arrays.toString(cm.getPositions()) + " " + cm.getDescription());
    }

    /** In key mode a tapped cell hands its position and mode 1 back and closes the picker. */
    @Test
    public void pickerHandsBackKey() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        GridPickerDialog picker = new GridPickerDialog(fragment, new ChordBook(activity), 1);
        final int[] got = {-1, -1};
        picker.setListener((view, position, mode) -> { got[0] = position; got[1] = mode; });
        picker.show();
        // Runs queued main-thread work so the dialog shows and its grid lays out before cell 3 is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView grid = dialog.findViewById(R.id.grid_view);
        View cell = grid.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("D♯ ou Eb", ((TextView) cell).getText().toString());
        cell.performClick();
        assertEquals("3 1", got[0] + " " + got[1]);
        assertFalse(dialog.isShowing());
    }

    /** C major gets fingers, open and muted marks and no barre; F a barre from string 0; a chord up the neck is drawn from its base fret. */
    @Test
    public void drawsChords() {
        // C major has open strings and frets of at most 3, so the window starts at fret 1 and rows
        // equal frets, with no barre drawn.
        assertEquals(" muted0 finger3,1 finger2,2 open3 finger1,4 open5",
                draw(new int[]{-1, 3, 2, 0, 1, 0}, new int[]{0, 3, 2, 0, 1, 0}));
        assertEquals(" barre1,0 finger1,0 finger3,1 finger3,2 finger2,3 finger1,4 finger1,5",
                draw(new int[]{1, 3, 3, 2, 1, 1}, new int[]{1, 3, 4, 2, 1, 1}));
        // There is no open string, and the rows show a window starting at fret 3, so fret 5 draws
        // in row 3. The barre stops widening at string 1 because string 0 is muted.
        assertEquals(" barre1,1 muted0 finger1,1 finger3,2 finger3,3 finger2,4 finger1,5",
                draw(new int[]{-1, 3, 5, 5, 4, 3}, new int[]{0, 1, 3, 4, 2, 1}));
    }

    /** An open-string barre spans every trailing string held at the root fret by the same finger; all open strings give none. */
    @Test
    public void fretRange() {
        FretCalculator calc = new FretCalculator(5);
        // The range reads as {fret, trailing string count}: strings 3 to 5 at fret 2 under finger
        // 1 give {2, 3}, and another finger on string 3 cuts the count to 2.
        assertArrayEquals(new int[]{2, 3}, calc.getFretRange(new Chord(new int[]{0, 0, 0, 2, 2, 2}, new int[]{0, 0, 0, 1, 1, 1})));
        assertArrayEquals(new int[]{2, 2}, calc.getFretRange(new Chord(new int[]{0, 0, 0, 2, 2, 2}, new int[]{0, 0, 0, 2, 1, 1})));
        assertNull(calc.getFretRange(new Chord(new int[]{0, 0, 0, 0}, null)));
    }

    /** Playing a chord writes non-silent audio as long as the tone plus the strum of its strings. */
    @Test
    public void playsChord() throws Exception {
        final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            synchronized (pcm) { pcm.write(data, 0, data.length); }
        });
        ChordPlayer.getInstance(RuntimeEnvironment.getApplication(), 1).play(new int[]{48, 52, 55, 60, 64});
        // Two bytes per 16-bit sample at 44100 Hz: 1.3 s of tone is 57330 samples and 4 × 40 ms is
        // 7056 more, so 128772 bytes in all.
        int expected = 2 * (int) (1.3 * 44100) + 2 * 4 * 40 * 44100 / 1000;
        byte[] bytes = new byte[0];
        // Audio arrives from another thread, so this polls every 50 ms for up to 20 s, taking the
        // same lock the listener writes under.
        for (long end = System.currentTimeMillis() + 20000; bytes.length < expected && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            synchronized (pcm) { bytes = pcm.toByteArray(); }
        }
        assertEquals(expected, bytes.length);
        int peak = 0;
        for (int i = 0; i < bytes.length; i += 2) {
            // Rebuilds each little-endian sample: the low byte is masked to stay unsigned, and the
            // short cast keeps the sign.
            peak = Math.max(peak, Math.abs((short) ((bytes[i] & 0xff) | (bytes[i + 1] << 8))));
        }
        assertTrue(peak > 20000);
    }

    /**
     * Records each mark ChordView asks for as text; the overrides paint nothing, while begin and
     * drawFret still draw the grid on the bitmap.
     */
    private static String draw(int[] frets, int[] fingers) {
        final StringBuilder calls = new StringBuilder();
        ChordView view = new ChordView(RuntimeEnvironment.getApplication()) {
            @Override public void drawDot(int x, int y) { calls.append(y < 0 ? " muted" + x : " dot" + x + "," + y); }
            @Override public void drawOpenString(int s) { calls.append(" open" + s); }
            @Override public void drawFinger(int fret, int s) { calls.append(" finger" + fret + "," + s); }
            @Override public void drawBarre(int fret, int s) { calls.append(" barre" + fret + "," + s); }
        };
        view.setChord(new Chord(frets, fingers));
        // Layout gives the view its 300 × 300 size, which onDraw divides into margin and spacing;
        // without it both would be zero.
        view.layout(0, 0, 300, 300);
        view.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        return calls.toString();
    }
}
