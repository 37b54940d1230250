/*
 * Marker interface that only inherits the chord key type.
 */
package app.chord.model;

public interface ChordTypes extends ChordNames {
}
