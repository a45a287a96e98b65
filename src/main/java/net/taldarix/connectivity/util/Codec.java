/*
 * Reversibly chains bytes: each output byte mixes the input byte, the key byte at its index modulo
 * four and the scrambled byte before it. unscramble undoes this.
 */
package net.taldarix.connectivity.util;

/**
 * The reversible transform of the coin record kept in "cachedData" (its Base64 half is CacheCodec).
 * Each byte is XORed with a key byte and with the previous scrambled byte.
 */
public final class Codec
{
	private static final byte[] KEY = {(byte)0x5A, (byte)0xC3, (byte)0x96, (byte)0x3C};

	public static byte[] scramble(byte[] plain)
	{
		byte[] out = new byte[plain.length];
		// Both directions seed the chain with the last key byte. Index 5, for example, uses key
		// byte 1.
		byte previous = KEY[KEY.length - 1];
		for (int i = 0; i < plain.length; i++)
		{
			out[i] = (byte)(plain[i] ^ KEY[i % KEY.length] ^ previous);
			previous = out[i];
		}
		return out;
	}

	public static byte[] unscramble(byte[] scrambled)
	{
		byte[] out = new byte[scrambled.length];
		byte previous = KEY[KEY.length - 1];
		for (int i = 0; i < scrambled.length; i++)
		{
			out[i] = (byte)(scrambled[i] ^ KEY[i % KEY.length] ^ previous);
			// Chains on the scrambled input, matching scramble's use of its output, which is what
			// makes the two methods inverse. Empty input gives an empty array.
			previous = scrambled[i];
		}
		return out;
	}
}
