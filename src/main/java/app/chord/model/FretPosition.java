/*
 * Immutable fret and string pair; the constructor takes the fret first.
 */
package app.chord.model;

public class FretPosition {

	private final int string;
	private final int fret;

	public FretPosition(int fret, int string) {
		this.fret = fret;
		this.string = string;
	}

	public int getString() {
		return string;
	}

	public int getFret() {
		return fret;
	}
}
