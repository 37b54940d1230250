/*
 * Source that supplies an array of fingering specs.
 */
package app.chord.model;

public interface ChordProvider {
    FingeringSpec[] getChords();
}
