/*
 * Base for values held as a byte array: subclasses supply the bytes and their own clone, and this
 * class prints them as hex, reads the first byte unsigned and hands out copies.
 */
package app.chord.model;

public abstract class ByteValue implements Cloneable {

	protected byte[] bytes;

	protected ByteValue(byte[] bytes) {
		this.bytes = bytes;
		if (bytes != null) {
			@SuppressWarnings("unused")
			int n = bytes.length;
		}
	}

	/**
	 * Masks each byte to 0–255 and prints two hex digits, so {-1, 10} gives "[ff, 0a]".
	 */
	static String toHex(byte[] bytes) {
		if (bytes == null)
			return "null";
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		boolean r = false;
		for (byte b : bytes) {
			if (r)
				sb.append(", ");
			else
				r = true;
			sb.append(String.format("%02x", 0xFF & (int) b));
		}
		sb.append("]");
		return sb.toString();
	}

	public abstract Object clone();

	@Override
	public String toString() {
		return this.getClass().getName() + ":" + toHex(bytes);
	}

	public int getFirstByte() {
		// A null or empty array gives 0, the same result as a leading zero byte.
		if (bytes == null || bytes.length < 1)
			return 0;
		return 0xFF & (int) bytes[0];
	}

	public byte[] getBytes() {
		if (bytes == null)
			return null;
		byte[] b = new byte[bytes.length];
		System.arraycopy(bytes, 0, b, 0, bytes.length);
		return b;
	}
}
