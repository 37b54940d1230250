/*
 * Fingering of one chord as parallel arrays of per-string frets and fingers, with helpers that
 * scan the frets. Values of 1 and up count as fretted, 0 is matched by hasOpenString and -1 by
 * hasMutedString. The arrays are kept and returned by reference, so outside changes show through.
 */
package com.ixsavex.itendry.view;

import java.util.Arrays;

public class Chord {

  private int[] frets;
  private int[] fingers;

  public Chord(final int[] frets, final int[] fingers) {
    this.frets = frets;
    this.fingers = fingers;
  }

  @Override
  public String toString() {
    return "Chord{" + "frets=" + Arrays.toString(frets) + ", fingers=" + Arrays.toString(fingers)
        + '}';
  }

  public int[] getFrets() {
    return frets;
  }

  /**
   * Lowest fret of 1 or more, or 100 if none; frets {-1, 3, 2, 0, 1, 0} give 1.
   */
  public int getRootNote() {
    int min = 100;
    for (int j = 0; j < frets.length; j++) {
      int fret = frets[j];
      if (fret >= 1 && fret < min)
        min = fret;
    }
    return min;
  }

  public boolean hasOpenString() {
    for (int f : frets) {
      if (f == 0) return true;
    }
    return false;
  }

  public boolean hasMutedString() {
    for (int f : frets) {
      if (f == -1) return true;
    }
    return false;
  }

  /**
   * Highest fret of 1 or more, or -1 if none; frets {-1, 3, 2, 0, 1, 0} give 3.
   */
  public int maxFret() {
    int max = -1;
    for (int j = 0; j < frets.length; j++) {
      int fret = frets[j];
      if (fret >= 1 && fret > max)
        max = fret;
    }
    return max;
  }

  public int[] getFingers() {
    return fingers;
  }
}
