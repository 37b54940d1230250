/*
 * Base for a named item that records the provider it came from and a class type, with subclasses
 * deciding what create returns.
 */
package app.chord.model;

public abstract class ChordSpec {

  private final ChordProvider provider;
  private final String name;

  private final Class<?> type;

  protected ChordSpec(final ChordProvider provider, final String name, final Class<?> type) {
    this.provider = provider;
    this.name = name;
    this.type = type;
  }

  public Class<?> getType() {
    return type;
  }

  public ChordProvider getProvider() {
    return provider;
  }

  public String getName() {
    return name;
  }

  public abstract Object create();

}
