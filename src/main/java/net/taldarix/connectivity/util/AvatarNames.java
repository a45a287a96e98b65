/*
 * Hashes text to a 40-digit lowercase hex string of its UTF-8 SHA-1 digest; fileNameFor applies
 * the same hash to a user name.
 */
package net.taldarix.connectivity.util;

import java.security.MessageDigest;

/**
 * Lowercase hex SHA-1 digests: of a password before it is sent, and of a user name for the file name of
 * that user's cached avatar.
 */
public final class AvatarNames
{
	public static String hash(String text)
	{
		try
		{
			StringBuilder hex = new StringBuilder();
			// Masking with 0xff stops a negative byte from sign-extending, so -1 prints as "ff"
			// and every byte gives exactly two digits.
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8")))
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static String fileNameFor(String userName)
	{
		return hash(userName);
	}
}
