package app.engine.core.text.data.view;

/**
 * Raised for data that can't be used.
 */
public class DataException extends Exception
{
	/**
	 * The reason becomes the exception's message.
	 */
	public DataException(String reason)
	{
		super(reason);
	}
}
