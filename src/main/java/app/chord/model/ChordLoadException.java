/*
 * Checked exception carrying only a message about chord loading problems.
 */
package app.chord.model;

public class ChordLoadException extends Exception {

	public ChordLoadException(String msg) {
		super(msg);
	}
}
