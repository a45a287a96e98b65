/*
 * Keeps the player's coin balance in the default shared preferences. When the connectivity flag is
 * false it is the int "coins"; otherwise it is a four-byte record in the string "cachedData",
 * passed through Codec and CacheCodec. In the record, spending raises the buys count rather than
 * lowering a balance. getCoins and spendCoins unpack the bytes the same way, and only spendCoins
 * packs them back, so both must keep the same bit layout.
 */
package net.taldarix.reversados.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.taldarix.connectivity.support.CacheCodec;
import net.taldarix.connectivity.util.Codec;

public final class CoinStore {

    /**
     * Returns 0 when the low 15 bits hold an even number of set bits and 1 when the number is odd;
     * for example 0b1011 has three and gives 1.
     */
    private static int parity(int bits) {
        int count = 0;
        int mask = 0x01;
        for (int i=0; i<15; i++) {
            if ((bits & mask) != 0) {
                count++;
            }
            mask <<= 1;
        }
        return count % 2;
    }

    /**
     * Returns the coins left. With connectivity they are read from the packed "cachedData"
     * preference (moves minus buys, each value guarded by two parity bits), otherwise from "coins".
     */
    public static int getCoins(Context context, boolean usesConnectivity) {
        int coins = 0;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (usesConnectivity) {
            String movesAndBuys = preferences.getString("cachedData", "");
            if (movesAndBuys.length() > 0) {
                byte[] array = Codec.unscramble(CacheCodec.decodeToBytes(movesAndBuys));

                // The top 8 bits of the 14-bit moves count come from byte 0 and the low 6 from the
                // top of byte 1, whose two low bits hold the parities.
                int movesCheck = (array[0] & 0xFF) << 6 | (array[1] & 0xFF) >> 2;
                int moveParity = array[1] & 0x01;
                int buyParity = (array[1] & 0x02) >> 1;

                int buysCheck = (array[2] & 0xFF) << 6 | (array[3] & 0xFF) >> 2;
                // Byte 3 repeats both parities with their bit positions swapped.
                int moveParityCopy = (array[3] & 0x02) >> 1;
                int buyParityCopy = array[3] & 0x01;

                // Any mismatch between a parity, its copy and the recomputed value, or buys above
                // moves, leaves the result at 0; for example moves 10 and buys 3 give 7.
                if (moveParity == moveParityCopy && moveParityCopy == parity(movesCheck)
                        && buyParity == buyParityCopy && buyParityCopy == parity(buysCheck)
                        && movesCheck - buysCheck >= 0) {
                    coins = movesCheck - buysCheck;
                }
            }
        } else {
            // A player with no stored value starts with 5.
            coins = preferences.getInt("coins", 5);
        }

        return coins;
    }

    public static boolean spendCoins(Context context, int cost, boolean usesConnect) {
        // The 14-bit maximum, stored as the buys count when adding cost would pass it.
        int buys = 0x3FFF;
        boolean success = false;
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);

        if (usesConnect) {

            if (p.getString("cachedData", "").length() > 0) {
                byte[] array = Codec.unscramble(CacheCodec.decodeToBytes(p.getString("cachedData", "")));

                int moves = (array[0] & 0xFF) << 6 | (array[1] & 0xFF) >> 2;
                int moveParity = array[1] & 0x01;
                int buyParity = (array[1] & 0x02) >> 1;

                int buysCheck = (array[2] & 0xFF) << 6 | (array[3] & 0xFF) >> 2;
                int moveParityCopy = (array[3] & 0x02) >> 1;
                int buyParityCopy = array[3] & 0x01;

                // Spending is refused, and nothing is written, when the record fails its parity
                // checks or cost exceeds moves minus buys.
                if (moveParity == moveParityCopy && moveParityCopy == parity(moves)
                        && buyParity == buyParityCopy && buyParityCopy == parity(buysCheck)) {
                    int newBuys = buysCheck + cost;
                    if (moves - newBuys >= 0) {
                        if (moves > 0x3FFF) {
                            moves = 0x3FFF;
                        }
                        if (newBuys <= 0x3FFF) {
                            buys = newBuys;
                        }

                        // moves in bits 18-31, buys in bits 2-15; both parities are stored twice
                        int movesAndBuys = moves << 18 | buys << 2;
                        moveParity = parity(moves);
                        buyParity = parity(buys);
                        // Bit 0 gets the buy parity, bit 1 the move parity, bit 16 the move parity
                        // and bit 17 the buy parity, the positions getCoins reads.
                        movesAndBuys = buyParity | (movesAndBuys | moveParity << 16 | moveParity << 1 | buyParity << 17);

                        // Most significant byte first, the order getCoins reads.
                        byte[] stub = {(byte) ((movesAndBuys & 0xFF000000) >> 24), (byte) ((movesAndBuys & 0xFF0000) >> 16),
                                (byte) ((movesAndBuys & 0xFF00) >> 8), (byte) (movesAndBuys & 0xFF)};

                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        editor.remove("cachedData");
                        editor.putString("cachedData", CacheCodec.encode(Codec.scramble(stub)));
                        editor.commit();

                        success = true;
                    }
                }
            }

        } else {
            int coins = p.getInt("coins", 5);
            if (coins >= cost) {
                p.edit().putInt("coins", coins - cost).commit();
                success = true;
            }
        }

        return success;
    }
}
