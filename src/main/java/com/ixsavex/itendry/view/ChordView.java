package com.ixsavex.itendry.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.chord.model.ChordPainter;

/**
 * Draws a chord diagram: strings run down, frets across, with a row above the nut for the open
 * (circle) and muted (x) marks. It paints itself through its own ChordPainter methods, which draw
 * onto the canvas of the onDraw in progress and do nothing outside it. Fret rows are counted from
 * 1 at the top of the shown window; string indices from 0 at the left (lowest string).
 */
public class ChordView extends View implements ChordPainter {
    /** Number of fret rows shown. */
    private static final int FRETS = 5;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    private Canvas canvas;
    private Chord chord;
    private int stringCount = 6;
    private int firstFret = 1;
    private int margin, fretSpacing, stringSpacing;
    private boolean showMuted = true, showOpen = true;

    public ChordView(Context context) {
        this(context, null);
    }

    public ChordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.BLACK);
        linePaint.setStyle(Paint.Style.STROKE);
        dotPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setStringCount(int stringCount) {
        this.stringCount = stringCount;
    }

    public void setChord(Chord chord) {
        this.chord = chord;
        invalidate();
    }

    /**
     * Shifts the window up the neck when the chord does not fit from the nut, or sits up the
     * neck without open strings (which need the nut); then draws the grid and the chord.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        // A 300×300 view gives margin 37, fret spacing 226 / 6 = 37 and string spacing 226 / 5 =
        // 45 for six strings.
        int m = Math.min(getWidth(), getHeight()) / 8;
        setMargin(m);
        // FRETS + 1 rows: the mark row above the nut plus five fret rows. Math.max keeps a single
        // string from dividing by zero.
        setSpacing((getHeight() - 2 * m) / (FRETS + 1), (getWidth() - 2 * m) / Math.max(1, stringCount - 1));
        // Options and firstFret are set afresh on every draw, so an earlier chord leaves nothing
        // behind.
        setShowMuted(true);
        setShowOpen(true);
        firstFret = 1;
        // When the window starts at fret 3, fret 5 falls on row 3; a chord reaching past fret 5
        // always moves the window.
        if (chord != null && chord.maxFret() > 0
                && (chord.maxFret() > FRETS || (chord.getRootNote() > 1 && !chord.hasOpenString()))) {
            firstFret = chord.getRootNote();
        }
        // canvas must be set before begin and the draw calls, which return at once while it is
        // null.
        begin();
        for (int x = 0; x <= FRETS; x++) {
            drawFret(x);
        }
        if (chord != null) {
            drawChord(chord.getFrets());
        }
        if (firstFret > 1) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(m * 0.6f);
            // The number of the first shown fret goes in the left margin beside the top fret row.
            canvas.drawText(String.valueOf(firstFret), m / 2f, rowCenter(1) + m * 0.2f, textPaint);
        }
        // Drops the canvas, so draw calls made outside onDraw paint nothing.
        reset();
    }

    /**
     * Draws the barre FretCalculator finds (widened over the neighbouring strings held at the
     * same fret), then one mark per string.
     */
    private void drawChord(int[] frets) {
        // FretCalculator throws on a chord without any fretted string.
        if (chord.maxFret() > 0) {
            // range[0] is the barre fret and range[1] the number of strings it spans, counted back
            // from the last string.
            int[] range = new FretCalculator(FRETS).getFretRange(chord);
            // A range of one string is left to the finger mark, with no barre.
            if (range != null && range[1] > 1) {
                int start = Math.max(0, frets.length - range[1]);
                // Widens the barre leftwards over neighbouring strings held at the same fret.
                while (start > 0 && frets[start - 1] == range[0]) {
                    start--;
                }
                // Fret f shows on window row f - firstFret + 1.
                drawBarre(range[0] - firstFret + 1, start);
            }
        }
        // Strings past stringCount are not drawn, and a shorter fret array leaves the rest
        // unmarked.
        for (int i = 0; i < Math.min(frets.length, stringCount); i++) {
            if (frets[i] < 0) {
                drawDot(i, -1);
            } else if (frets[i] == 0) {
                drawOpenString(i);
            } else {
                drawFinger(frets[i] - firstFret + 1, i);
            }
        }
    }

    private float stringX(int stringIndex) {
        return margin + stringIndex * stringSpacing;
    }

    /** Y of fret line x, the nut being line 0. */
    private float fretY(int x) {
        return margin + (x + 1) * fretSpacing;
    }

    /** Y of the middle of fret row r; row 0 is the mark row above the nut. */
    private float rowCenter(int r) {
        // Half a spacing above the row's lower line; row 0 is centred at margin + fretSpacing / 2.
        return fretY(r) - fretSpacing / 2f;
    }

    private float radius() {
        return Math.min(fretSpacing, stringSpacing) * 0.35f;
    }

    /** Ends a diagram: forgets the canvas and restores the default options. */
    @Override
    public void reset() {
        canvas = null;
        showMuted = true;
        showOpen = true;
    }

    @Override
    public void setMargin(int margin) {
        this.margin = margin;
    }

    @Override
    public void setSpacing(int fretSpacing, int stringSpacing) {
        this.fretSpacing = fretSpacing;
        this.stringSpacing = stringSpacing;
    }

    @Override
    public void setShowMuted(boolean showMuted) {
        this.showMuted = showMuted;
    }

    @Override
    public void setShowOpen(boolean showOpenStrings) {
        this.showOpen = showOpenStrings;
    }

    /** Starts a diagram by drawing the strings from the nut down. */
    @Override
    public void begin() {
        if (canvas == null) return;
        linePaint.setStrokeWidth(density);
        for (int i = 0; i < stringCount; i++) {
            canvas.drawLine(stringX(i), fretY(0), stringX(i), fretY(FRETS), linePaint);
        }
    }

    /** Draws fret line x across the strings; line 0 is drawn thick as the nut when shown. */
    @Override
    public void drawFret(int x) {
        if (canvas == null) return;
        // The nut is thick only when the window starts at fret 1; up the neck the top line is an
        // ordinary fret.
        linePaint.setStrokeWidth(x == 0 && firstFret == 1 ? 4 * density : density);
        canvas.drawLine(stringX(0), fretY(x), stringX(stringCount - 1), fretY(x), linePaint);
    }

    /**
     * Marks string x at fret row y: a plain dot for y > 0, or for y < 0 (-1, a muted string as in
     * the fret arrays) an x above the nut when muted strings are shown.
     */
    @Override
    public void drawDot(int x, int y) {
        if (canvas == null) return;
        float r = radius(), cx = stringX(x);
        if (y > 0) {
            canvas.drawCircle(cx, rowCenter(y), r, dotPaint);
        } else if (y < 0 && showMuted) {
            // The x sits in row 0, with arms reaching 0.7 r from its centre.
            float cy = rowCenter(0), h = r * 0.7f;
            linePaint.setStrokeWidth(2 * density);
            canvas.drawLine(cx - h, cy - h, cx + h, cy + h, linePaint);
            canvas.drawLine(cx - h, cy + h, cx + h, cy - h, linePaint);
        }
    }

    @Override
    public void drawOpenString(int stringIndex) {
        if (canvas == null || !showOpen) return;
        linePaint.setStrokeWidth(2 * density);
        canvas.drawCircle(stringX(stringIndex), rowCenter(0), radius() * 0.7f, linePaint);
    }

    /** Draws a dot at fret row fret with the chord's finger number for that string, if any. */
    @Override
    public void drawFinger(int fret, int stringIndex) {
        if (canvas == null) return;
        float r = radius(), cx = stringX(stringIndex), cy = rowCenter(fret);
        canvas.drawCircle(cx, cy, r, dotPaint);
        int[] fingers = chord != null ? chord.getFingers() : null;
        // A finger of 0, a missing array or a short array draws no number.
        if (fingers != null && stringIndex < fingers.length && fingers[stringIndex] > 0) {
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(r * 1.3f);
            // A baseline 0.45 r below the centre places the digit near the middle of the dot.
            canvas.drawText(String.valueOf(fingers[stringIndex]), cx, cy + r * 0.45f, textPaint);
        }
    }

    /** Draws a bar at fret row fret from string stringIndex to the last string. */
    @Override
    public void drawBarre(int fret, int stringIndex) {
        if (canvas == null) return;
        float r = radius(), cy = rowCenter(fret);
        // The bar reaches r beyond both end strings, matching the dots' edges.
        rect.set(stringX(stringIndex) - r, cy - r, stringX(stringCount - 1) + r, cy + r);
        canvas.drawRoundRect(rect, r, r, dotPaint);
    }
}
