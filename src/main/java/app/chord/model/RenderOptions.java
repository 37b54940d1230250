/*
 * Mutable public rectangle plus an enabled flag for rendering.
 */
package app.chord.model;

public class RenderOptions {

	public int x, y, width, height;
	public boolean enabled;
}
