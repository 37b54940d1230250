/*
 * Checked exception carrying only a message about chord format problems.
 */
package app.chord.model;

public class ChordFormatException extends Exception {

	public ChordFormatException(String msg) {
		super(msg);
	}
}
