package base.util.data;

/**
 * One way to play a chord, read from the chord data: frets and fingers hold one character a
 * string ('x' muted, '0' open, other digits counted from baseFret, letters from 10 up) and midi
 * holds the sounding MIDI numbers separated by commas.
 */
public class Fingering {
    private final String frets;
    private final int baseFret;
    private final int[] positions;
    private final int[] fingers;
    private final int[] notes;

    public Fingering(String frets, int baseFret, String midi, String fingers) {
        this.frets = frets;
        this.baseFret = baseFret;
        positions = new int[frets.length()];
        for (int i = 0; i < positions.length; i++) {
            char c = Character.toLowerCase(frets.charAt(i));
            // Radix 36 reads '1' to '9' and 'a' up as 10 and more; 'x' would read as 33, so it is
            // tested first.
            int d = Character.digit(c, 36);
            // With baseFret 3, "x13331" gives -1, 3, 5, 5, 5, 3.
            positions[i] = (c == 'x' || d < 0) ? -1 : (d == 0 ? 0 : d + baseFret - 1);
        }
        this.fingers = new int[fingers.length()];
        for (int i = 0; i < this.fingers.length; i++) {
            // A non-digit, such as 'x', gives -1 from digit and becomes 0.
            this.fingers[i] = Math.max(0, Character.digit(fingers.charAt(i), 10));
        }
        // Splitting an empty string would give one empty part, which parseInt rejects.
        String[] parts = midi.trim().isEmpty() ? new String[0] : midi.split(",");
        notes = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // A non-numeric part throws NumberFormatException; spaces around parts are allowed.
            notes[i] = Integer.parseInt(parts[i].trim());
        }
    }

    /**
     * Absolute fret of each string: -1 muted, 0 open.
     */
    public int[] getPositions() {
        // The internal array is returned, so changes to it show in this fingering.
        return positions;
    }

    /**
     * Finger of each string, 0 when none.
     */
    public int[] getFingers() {
        return fingers;
    }

    public int[] getNotes() {
        return notes;
    }

    /**
     * The frets as written, followed by the base fret when above 1, e.g. "x13331 (fret 3)".
     */
    public String getDescription() {
        return baseFret > 1 ? frets + " (fret " + baseFret + ")" : frets;
    }
}
