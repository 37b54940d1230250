package app.download;

import base.util.data.Fingering;

/**
 * A fingering as stored in a Chord's position list.
 */
public class ChordPosition extends Fingering {

    /**
     * frets, midi and fingers must not be null, since Fingering reads each one.
     */
    public ChordPosition(String frets, int baseFret, String midi, String fingers) {
        super(frets, baseFret, midi, fingers);
    }
}
