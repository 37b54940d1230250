/*
 * Bundles items with a weight and a context; constructors keep only non-null items, append grows
 * the array one copy at a time, and setters replace each part.
 */
package app.engine.core.text.data.view;

public class WeightedItems
{
	private Item[] items;
	private double weight;
	private Context context;
	
	/**
	 * Shared by every instance that starts with no items, so empty bundles hold one common
	 * zero-length array.
	 */
	private static final Item[] EMPTY = new Item[0];
	
	public WeightedItems() {
		items = EMPTY;
		weight = 1.0;
	}
	
	public WeightedItems(double weight, Context context) {
		items = EMPTY;
		this.weight = weight;
		this.context = context;
	}
	
	public WeightedItems(Item item, double weight, Context context) {
		items = EMPTY;
		if(item != null)
		{
			items = new Item[1];
			items[0] = item;
		}
		
		this.weight = weight;
		this.context = context;
	}
	
	public WeightedItems(Item a, Item b, double weight, Context context) {
		items = EMPTY;
		
		// When a is null the array stays empty even if b is not; b is kept only alongside a.
		if(a != null)
		{
			if(b == null)
			{
				items = new Item[1];
				items[0] = a;
			}
			else
			{
				items = new Item[2];
				items[0] = a;
				items[1] = b;
			}
		}
		
		this.weight = weight;
		this.context = context;
	}
	
	public WeightedItems(Item a, Item b, Context context) {
		items = EMPTY;
		weight = 1.0;
		
		if(a != null)
		{
			if(b == null)
			{
				items = new Item[1];
				items[0] = a;
			}
			else
			{
				items = new Item[2];
				items[0] = a;
				items[1] = b;
			}
		}
		
		this.context = context;
	}

	public double getWeight() {
		return weight;
	}
	
	public Item[] getItems() {
		return items;
	}
	
	public Context getContext() {
		return context;
	}
	
	public void setWeight(double weight) {
		this.weight = weight;
	}
	
	public void append(Item item) {
		Item[] _items = items;
		// Each call allocates an array one longer and copies the old entries over; unlike the
		// constructors, a null item is stored as given.
		items = new Item[_items.length + 1];
		for(int i = 0; i < _items.length; ++i) {
			items[i] = _items[i];
		}
		items[items.length - 1] = item;
	}
	
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public void setItems(Item[] items) {
		this.items = items;
	}
}
