package app.engine.core.text.data.view;

/**
 * One item of a WeightedItems group.
 */
public interface Item
{
}
