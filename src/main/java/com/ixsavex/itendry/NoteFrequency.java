package com.ixsavex.itendry;

/**
 * Equal-temperament note table (A4 = 440 Hz, MIDI 69) holding the tuner's current note, its
 * deviation in cents and the half-step spacing used to scale the tuner bars.
 */
public class NoteFrequency {
    /** Letter plus accidental or a space, so every label has the comma at index 2. */
    private static final String[] LETTERS = {"C ", "C♯", "D ", "D♯", "E ", "F ", "F♯", "G ", "G♯", "A ", "A♯", "B "};
    /**
     * Same order as LETTERS, indexed by MIDI number mod 12.
     */
    private static final String[] NAMES = {"Do", "Do dièse", "Ré", "Ré dièse", "Mi", "Fa", "Fa dièse", "Sol", "Sol dièse", "La", "La dièse", "Si"};
    private static final double HALF_STEP = Math.pow(2, 1 / 12.0);

    public static class NoteResult {
        public String name;
        public int hauteur;
    }

    /** MIDI number of the current note; the tuner starts on the A string (A2, 110 Hz). */
    private int hauteur = 45;
    private double deviation;
    private double rangeUp;
    private double pitchOffset;

    public NoteFrequency() {
    }

    private static int nearestNote(double hz) {
        // Twelve steps per doubling above or below A4 (69), rounded to the nearest note; 110 Hz is
        // two octaves down, 69 - 24 = 45.
        return (int) Math.round(69 + 12 * Math.log(hz / 440.0) / Math.log(2));
    }

    private static double noteFrequency(int hauteur) {
        return 440.0 * Math.pow(2, (hauteur - 69) / 12.0);
    }

    /**
     * Label such as "A ,2" or "C♯,3": note, accidental or space, comma, octave.
     */
    private static String label(int hauteur) {
        // floorMod and floorDiv keep negative numbers in range; 45 gives index 9 and octave 3 - 1,
        // "A ,2"; 60 gives "C ,4".
        return LETTERS[Math.floorMod(hauteur, 12)] + "," + (Math.floorDiv(hauteur, 12) - 1);
    }

    /**
     * Returns the note nearest to hz, with its label and MIDI number.
     */
    public NoteResult findNote(double hz) {
        NoteResult result = new NoteResult();
        result.hauteur = nearestNote(hz);
        result.name = label(result.hauteur);
        return result;
    }

    public String getNoteLabel() {
        return label(hauteur);
    }

    /**
     * French solfège name of the current note, e.g. "La" or "Do dièse".
     */
    public String getName() {
        return NAMES[Math.floorMod(hauteur, 12)];
    }

    /**
     * Makes the note nearest to hz current and stores the deviation in cents (negative when flat).
     * Non-positive frequencies are ignored.
     */
    public void updateFromFrequency(double hz) {
        if (hz <= 0) return;
        hauteur = nearestNote(hz);
        // 1200 cents per octave, 100 per half step; since the note is rounded, the value stays
        // within about ±50.
        deviation = 1200 * Math.log(hz / noteFrequency(hauteur)) / Math.log(2);
    }

    /**
     * Stores the hertz from hz up to the next half step and down to the half step below.
     */
    public void updateSpacing(double hz) {
        // HALF_STEP is about 1.0595, so 440 Hz gives about 26.2 Hz up and 24.7 Hz down; the two
        // sides differ.
        rangeUp = hz * HALF_STEP - hz;
        pitchOffset = hz - hz / HALF_STEP;
    }

    public double getRangeUp() {
        return rangeUp;
    }

    public double getPitchOffset() {
        return pitchOffset;
    }

    public double getDeviation() {
        return deviation;
    }
}
