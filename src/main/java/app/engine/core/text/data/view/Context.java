package app.engine.core.text.data.view;

/**
 * What a WeightedItems group belongs to.
 */
public interface Context
{
}
