/*
 * Destination that takes byte values at long offsets and can be closed.
 */
package app.chord.model;

public interface ChordSink {

	void write(ByteValue bytes, long offset);

	void close();
}
