/*
 * Checked exception whose no-argument form carries an empty string, so displaying getMessage needs
 * no null check in that case.
 */
package net.taldarix.connectivity.exceptions;

/**
 * Thrown when the server cannot be reached or answers with an error; the message is shown to the user
 * and is empty, never null, when there is nothing to say.
 */
public class ServerException extends Exception
{
	public ServerException()
	{
		super("");
	}

	public ServerException(String message)
	{
		super(message);
	}
}
