/*
 * Chord spec that also carries one fret position, passed unchanged to and from the base fields.
 */
package app.chord.model;

public abstract class FingeringSpec extends ChordSpec {

  private final FretPosition position;

  protected FingeringSpec(final ChordProvider provider, final FretPosition position,
      final String name, final Class<?> type) {
    super(provider, name, type);
    this.position = position;
  }

  public FretPosition getPosition() {
    return position;
  }
}
