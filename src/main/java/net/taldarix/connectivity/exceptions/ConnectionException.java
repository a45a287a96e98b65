/*
 * Checked exception with no message; only its type tells a missing session apart from a
 * ServerException.
 */
package net.taldarix.connectivity.exceptions;

/**
 * Thrown when the user has no session: not logged in, or the server answered "not_logged".
 */
public class ConnectionException extends Exception
{
	public ConnectionException()
	{
		super();
	}
}
