/*
 * Turns a Chord's frets, fingers and root note into a two-element pair, or null, chosen by the
 * kind of chord. Open-string chords give a pair only when the last string sits on the root note
 * and more than one trailing string shares that fret and finger. Muted-string chords pair the root
 * with the number of strings left after the leading -1 frets. All other chords pair the root with
 * maxFret. The public helpers count from either end of the fret array.
 */
package com.ixsavex.itendry.view;

public class FretCalculator {
    /**
     * Second element returned for chords with neither open nor muted strings.
     */
    private int maxFret;

    public FretCalculator(int maxFret) {
        this.maxFret = maxFret;
    }

    public int[] getFretRange(Chord ce) {
        int range[] = new int[2];
        // The open-string check runs first, so a chord with both open and muted strings takes this
        // branch.
        if(ce.hasOpenString()) {
            int openBarr = countTrailingEqual(ce);
            if (endsOnNote(ce) && openBarr > 1) {
                range[0] = ce.getRootNote();
                range[1] = openBarr; //barr
                return range;
            }
            // Open chords that don't qualify yield null, so callers must check before indexing.
            return null;
        } else if (ce.hasMutedString()) {
            range[0] = ce.getRootNote();
            range[1] = countTrailingUnset(ce);
            return range;
        } else {
            range[0] = ce.getRootNote();
            range[1] = maxFret;
            return range;
        }
    }

    public int countTrailingEqual(Chord ce) {
        int frets[] = ce.getFrets();
        int fingers[] = ce.getFingers();
        int similarFrets = 1; //always at least 1

        // Walks back from the last string while the frets, and the fingers when given, match it.
        while(similarFrets < frets.length && frets[frets.length - 1] == frets[frets.length - 1 - similarFrets]) {
            // A finger mismatch ends the count even when the fret matches: frets {0,3,3,3} with
            // fingers {0,1,2,2} returns 2. This reads fingers from its own end, so it must be as
            // long as frets.
            if(fingers != null && fingers[fingers.length - 1] != fingers[fingers.length - 1 - similarFrets]) {
                break;
            }
            similarFrets++;
        }
        return similarFrets;
    }

    // Skips the leading unset (-1) frets and returns how many remain
    public int countTrailingUnset(Chord ce) {
        int[] frets = ce.getFrets();
        int similarFrets = frets.length;
        // Frets {-1,-1,2,2,3,3} count down 6, 5, 4 and return 4; at least one fret must be other
        // than -1, or the index runs past the end.
        while (frets[frets.length - similarFrets] == -1)
            similarFrets--;
        return similarFrets;
    }

    public boolean endsOnNote(Chord ce) {
        // Compares the last string's fret number directly with the root note value.
        return ce.getFrets()[ce.getFrets().length - 1] == ce.getRootNote();
    }

}
