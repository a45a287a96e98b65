/*
 * Base64 encoding and decoding with the standard alphabet and "=" padding, written by hand with
 * string concatenation. encodeString encodes a string's UTF-8 bytes, falling back to the platform
 * charset. decodeString returns one char per decoded byte (values 0 to 255) rather than decoding
 * UTF-8, and decodeToBytes turns those chars back into bytes.
 */
package net.taldarix.connectivity.support;

public final class CacheCodec
{
    public static final String encodeString(String s)
    {
        byte bytes[];
        try
        {
            bytes = s.getBytes("UTF-8");
        }
        catch(Exception e)
        {
            bytes = s.getBytes();
        }
        return encode(bytes);
    }

    /**
     * For "Ma" (two bytes), i is 1: the padded bytes "Ma\0" form one 24-bit group that gives
     * "TWEA". Dropping one char and adding one "=" yields "TWE=".
     */
    public static final String encode(byte data[])
    {
        // number of zero bytes needed to reach a multiple of three
        int i = (3 - data.length % 3) % 3;
        byte padded[] = new byte[i + data.length];
        System.arraycopy(data, 0, padded, 0, data.length);
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        String result = "";
        for(int j = 0; j < padded.length; j += 3)
        {
            // The & 0xff masks undo Java's sign extension of bytes above 127 before each byte is
            // shifted into the 24-bit group.
            int k = ((padded[j] & 0xff) << 16) + ((padded[j + 1] & 0xff) << 8) + (padded[j + 2] & 0xff);
            result = result + alphabet.charAt(0x3f & k >> 18) + alphabet.charAt(0x3f & k >> 12) + alphabet.charAt(0x3f & k >> 6) + alphabet.charAt(k & 0x3f);
        }

        // Replaces the chars produced only by padding zero bytes with the same number of "=".
        return result.substring(0, result.length() - i) + "==".substring(0, i);
    }

    public static final String decodeString(String s)
    {
        // Strips everything outside the alphabet and "=", such as line breaks and spaces.
        String cleaned = s.replaceAll("[^ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=]", "");
        String padding;
        // Trailing "=" is swapped for "A" (index 0) so every group decodes to a number. "TWE="
        // becomes "TWEA", which decodes to 'M', 'a' and '\0', and the final substring drops the
        // '\0' again.
        if(cleaned.length() > 0)
        {
            padding = "";
            if(cleaned.charAt(-1 + cleaned.length()) == '=')
            {
                if(cleaned.charAt(-2 + cleaned.length()) == '=')
                    padding = padding + "AA";
                else
                    padding = padding + "A";
            }
        } else
        {
            padding = "";
        }
        String padded = cleaned.substring(0, cleaned.length() - padding.length()) + padding;
        String decoded = "";
        for(int i = 0; i < padded.length(); i += 4)
        {
            int value = ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".indexOf(padded.charAt(i)) << 18) + ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".indexOf(padded.charAt(i + 1)) << 12) + ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".indexOf(padded.charAt(i + 2)) << 6) + "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".indexOf(padded.charAt(i + 3));
            decoded = decoded + (char)(0xff & value >>> 16) + (char)(0xff & value >>> 8) + (char)(value & 0xff);
        }

        return decoded.substring(0, decoded.length() - padding.length());
    }

    public static final byte[] decodeToBytes(String s)
    {
        String decoded = decodeString(s);
        // Each char holds one byte, so a char of 200 becomes the byte -56.
        byte bytes[] = new byte[decoded.length()];
        for(int i = 0; i < bytes.length; i++)
            bytes[i] = (byte)(decoded.charAt(i) & 0xff);

        return bytes;
    }
}
