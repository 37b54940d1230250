/*
 * Reads bytes into a buffer range and returns an int count.
 */
package app.download;

public interface InputReader {

	int read(byte[] buffer, int offset, int length);
}
