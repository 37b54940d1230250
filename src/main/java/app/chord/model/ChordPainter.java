/*
 * Drawing calls a renderer implements to paint a chord diagram: layout settings, frets, dots,
 * fingers, barres and open strings.
 */
package app.chord.model;

public interface ChordPainter {

    void reset();

    void setMargin(int margin);

    void setSpacing(int fretSpacing, int stringSpacing);

    void setShowMuted(boolean showMuted);

    void drawDot(int x, int y);

    void drawOpenString(int stringIndex);

    void drawFinger(int fret, int stringIndex);

    void begin();

    void drawFret(int x);

    void drawBarre(int fret, int stringIndex);

    void setShowOpen(boolean showOpenStrings);
}
