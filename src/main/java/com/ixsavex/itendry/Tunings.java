/*
 * Holds a fixed table of named instrument tunings, each pairing per-string pitches in hertz with
 * note names at the same index.
 */
package com.ixsavex.itendry;

public class Tunings {
    /**
     * A plain holder that stores its arrays as given. frequencies[i] goes with noteNames[i], so
     * both arrays must have the same length.
     */
    public static class Tuning
    {
        public String name;
        public double[] frequencies;
        public String[] noteNames;
        public Tuning(String name, double[] frequencies, String[] noteNames)
        {
            this.name = name;
            this.frequencies = frequencies;
            this.noteNames =  noteNames;
        }
    }

    /**
     * The six-string guitar entries list their strings from the lowest pitch up; for example,
     * Standard runs from E at 82.4069 to E at 329.628. The single ukulele entry has four strings
     * and starts with G at 391.995, above the C at 261.626 that follows it. The array is indexed
     * in the order written here.
     */
    public static Tuning[] tunings =
            {
                    new Tuning("Standard", new double[]{82.4069, 110.0, 146.832, 195.998, 246.942, 329.628}, new String[]{"E","A","D","G","B","E"}),
                    new Tuning("Tendry Gasy ", new double[]{65.4064, 97.9989, 146.832, 195.998, 246.942, 329.628}, new String[]{"C","G","D","G","B","E"}),
                    new Tuning("Open G", new double[]{97.9989, 123.471, 146.832, 195.998, 246.942, 293.665}, new String[]{"G","B","D","G","B","D"}),
                    new Tuning("Ukulele Standard", new double[]{391.995, 261.626, 329.628, 440.000}, new String[]{"G","C","E","A"}),
                    new Tuning("Down a half step", new double[]{77.7817, 103.826, 138.591, 184.997, 233.082, 311.127}, new String[]{"D♯","G♯","C♯","F♯","A♯","D♯"}),
                    new Tuning("Dropped D", new double[]{73.4162, 110.0, 146.832, 195.998, 246.942, 329.628}, new String[]{"D","A","D","G","B","E"}),
                    new Tuning("Double Dropped D", new double[]{73.4162, 110.0, 146.832, 195.998, 246.942, 293.665}, new String[]{"D","A","D","G","B","D"}),
                    new Tuning("Open A", new double[]{82.4069, 110.0, 164.814, 220.000, 277.183, 329.628}, new String[]{"E","A","E","A","C♯","E"}),
                    new Tuning("Open C", new double[]{65.4064, 97.9989, 130.813, 195.998, 261.626, 329.628}, new String[]{"C","G","C","G","C","E"}),
                    new Tuning("Open D", new double[]{73.4162, 110.0, 146.832, 184.997, 220.000, 293.665}, new String[]{"D","A","D","F♯","A","D"}),
                    new Tuning("Open E", new double[]{82.4069, 123.471, 164.814, 207.652, 246.942, 329.628}, new String[]{"E","B","E","G♯","B","E"}),
                    new Tuning("Open Em", new double[]{82.4069, 123.471, 164.814, 195.998, 246.942, 329.628}, new String[]{"E","B","E","G","B","E"})
            };

    static {
        Tuning[] lowGTunings =
                {
                        new Tuning("Standard", new double[]{391.995, 261.626, 329.628, 440.000}, new String[]{"g","C","E","A"}),
                        new Tuning("Low G ", new double[]{195.998, 261.626, 329.628, 440.000}, new String[]{"G","C","E","A"})

                };
    }
}
