/*
 * Signals invalid data through the DataException base, carrying only a reason message.
 */
package app.engine.core.text.data.view;

public class InvalidDataException extends DataException
{
	public InvalidDataException(String reason)
	{
		super(reason);
	}
}
