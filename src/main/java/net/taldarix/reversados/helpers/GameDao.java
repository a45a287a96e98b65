/*
 * Reads and writes the Games and Stats tables through the database DatabaseManager opens. Boards
 * arrive as hex text: hexToBytes turns them into BLOB parameters on write, and loadGame reads them
 * back with SQL HEX(). A game's turn column carries its state, plus 100 for a pro game, and the
 * current, finished and delete queries choose rows by ranges of that value. Both list queries
 * first delete games whose time, kept in seconds, is more than 30 days old. SQLExceptions are
 * caught, so failures show only as -1, false, zeros or a short list.
 */
package net.taldarix.reversados.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import net.taldarix.reversados.history.GameRecord;

import java.util.ArrayList;
import java.util.Date;

/**
 *
 * Reference to the local "Reversados" database, for the SQLite database.
 *
 */
public final class GameDao extends DatabaseManager {

    public GameDao(Context aContext) {
        super(aContext);
    }

    /**
     * Converts a hexadecimal string into the bytes it describes, as an X'...' literal would.
     */
    private static byte[] hexToBytes(String hex) {
        // A null or odd-length string, or any character that is not a hex digit, throws
        // SQLException, which insertGame and updateGame catch so their write is rolled back.
        if (hex == null || hex.length() % 2 != 0) {
            throw new SQLException("Invalid hex string");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new SQLException("Invalid hex string");
            }
            // High digit first: "a5" gives 0xA5.
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    /**
     * Runs the insert in a transaction and returns its rowid from last_insert_rowid(), or -1 when
     * an SQLException stops it before setTransactionSuccessful, which makes endTransaction roll
     * back. The opponent and boards are bound as parameters; state is written to the aux column.
     */
    public final long insertGame(String opponent, int color, int score, int theirScore, long time,
                          String blackBoard, String whiteBoard, int state, int turn) {
        SQLiteDatabase dbLocal = getDatabase();
        long rowId = -1;

        try {
            dbLocal.beginTransaction();

            String statement = "INSERT INTO Games " +
                            "(opponent, color, score1, score2, time, table1, table2, aux, turn) VALUES " +
                            "(?, " + color + ", " + score + ", " + theirScore + ", " + time
                            + ", ?, ?, " + state + ", " + turn + ");";
            dbLocal.execSQL(statement, new Object[]{opponent, hexToBytes(blackBoard), hexToBytes(whiteBoard)});

            Cursor cursor = dbLocal.rawQuery("SELECT last_insert_rowid()", null);

            if (cursor.moveToNext()) {
                rowId = cursor.getLong(0);
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Reached only when the insert and the rowid query raised no SQLException.
            dbLocal.setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            dbLocal.endTransaction();
        }

        return rowId;
    }

    /**
     * Any SQLException is ignored, so the caller cannot tell a failure from a delete of no rows.
     */
    public final void deleteGame(long rowId) {
        SQLiteDatabase dbLocal = getDatabase();
        try {
            String statement = "DELETE FROM Games WHERE rowid = '" + rowId + "';";
            dbLocal.execSQL(statement);
        } catch (SQLException e) {
        }
    }

    /**
     * Fills boards[0] and boards[1] with the boards as hex text. values[0] gets the aux
     * column, values[1] the turn, and values[2] is 1 if the stored turn was above 99. With no row,
     * both arrays are left as they were.
     */
    public final void loadGame(long rowId, String[] boards, int[] values) {
        SQLiteDatabase dbLocal = getDatabase();
        // aux here is the pro flag taken from the turn offset, not the aux column, which goes to
        // values[0].
        int aux = 0, turn = 0;

        Cursor cursor = null;

        try {
            // Boards come back as uppercase hex text, a form hexToBytes accepts on the next write.
            String statement = "SELECT HEX(table1), HEX(table2), aux, turn FROM Games WHERE rowid = '" + rowId + "'";
            cursor = dbLocal.rawQuery(statement, null);

            if (cursor.moveToFirst()) {
                turn = cursor.getInt(3);
                // A stored turn of 111 gives values[1] = 11 and values[2] = 1.
                if (turn > 99) {
                    aux = 1;
                    turn-=100;
                }

                boards[0] = cursor.getString(0);
                boards[1] = cursor.getString(1);
                values[0] = cursor.getInt(2);
                values[1] = turn;
                values[2] = aux;

            }
        } catch (SQLException e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Adds the counts to the level's Stats row and, when changes() reports that no row was
     * touched, inserts them as a new row. Returns true only when an existing row was updated, so
     * the call that creates a level's row returns false.
     */
    public final boolean updateStats(int level, int won, int tie, int lost, int zeroed1, int zeroed2) {
        SQLiteDatabase dbLocal = getDatabase();
        long changed = -1;
        try {
            dbLocal.beginTransaction();

            // Each count is added to the stored value, so passing 1 for won and 0 elsewhere
            // records one win.
            String statement = "UPDATE Stats SET "
                    + "won = won + " + won + ", "
                    + "tie = tie + " + tie + ", "
                    + "lost = lost + " + lost + ", "
                    + "zeroed1 = zeroed1 + " + zeroed1 + ", "
                    + "zeroed2 = zeroed2 + " + zeroed2 + " "
                    + "WHERE level = '" + level + "';";
            dbLocal.execSQL(statement);

            Cursor cursor = dbLocal.rawQuery("SELECT changes()", null);

            if (cursor.moveToNext()) {
                changed = cursor.getLong(0);
                if (cursor != null) {
                    cursor.close();
                }
            }

            // A level seen for the first time has no row to update.
            if (changed == 0) {
                statement = "INSERT INTO Stats (level, won, tie, lost, zeroed1, zeroed2) VALUES ("
                        + level + ", "
                        + won + ", "
                        + tie + ", "
                        + lost + ", "
                        + zeroed1 + ", "
                        + zeroed2 + ");";
                dbLocal.execSQL(statement);

            }

            dbLocal.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.w("Reversados", "SQLException: " + e.getMessage());
        } finally {
            dbLocal.endTransaction();
        }

        return changed > 0;
    }

    /**
     * Updates a stored game.
     *
     * @return whether a row was changed
     */
    public final boolean updateGame(long rowId, int turn, int score, int theirScore, long time,
                             String blackBoard, String whiteBoard) {
        SQLiteDatabase dbLocal = getDatabase();
        long affected = -1;

        try {
            dbLocal.beginTransaction();

            String statement = "UPDATE Games SET "
                    + "turn = '" + turn + "', "
                    + "score1 = '" + score + "', "
                    + "score2 = '" + theirScore + "', "
                    + "time = '" + time + "', "
                    + "table1 =  ?, "
                    + "table2 = ? "
                    + "WHERE rowid = '" + rowId + "';";
            // An invalid board string throws before the update runs, so affected stays -1 and the
            // method returns false.
            dbLocal.execSQL(statement, new Object[]{hexToBytes(blackBoard), hexToBytes(whiteBoard)});

            Cursor cursor = dbLocal.rawQuery("SELECT changes()", null);

            if (cursor.moveToNext()) {
                affected = cursor.getLong(0);
                if (cursor != null) {
                    cursor.close();
                }
            }

            dbLocal.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.w("Reversados", "SQLException: " + e.getMessage());
        } finally {
            dbLocal.endTransaction();
        }

        return affected > 0;
    }

    /**
     * Returns won, lost, tie, zeroed1 and zeroed2 in that order, which puts lost before tie,
     * unlike updateStats' parameters; all five stay 0 when the level has no row or the query
     * fails.
     */
    public final int[] getStats(int level) {
        SQLiteDatabase dbLocal = getDatabase();

        Cursor cursor = null;
        int[] values = new int[5];

        try {
            String statement = "SELECT won, lost, tie, zeroed1, zeroed2 FROM Stats WHERE level = '" + level + "'";
            cursor = dbLocal.rawQuery(statement, null);

            if (cursor.moveToFirst()) {
                values[0] = cursor.getInt(0);
                values[1] = cursor.getInt(1);
                values[2] = cursor.getInt(2);
                values[3] = cursor.getInt(3);
                values[4] = cursor.getInt(4);
            }
        } catch (SQLException e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return values;
    }

    /**
     * Deletes games older than 30 days and returns the games that are not finished.
     */
    public final ArrayList getCurrentGames() {
        SQLiteDatabase dbLocal = getDatabase();
        Cursor cursor = null;

        // Raw list of GameRecord objects, the type GamesListAdapter casts its elements to.
        ArrayList games = new ArrayList();

        try {
            // The listing runs in the finally block, so it is attempted even if this delete
            // throws.
            String deleteStatement = "DELETE FROM Games WHERE time+2592000 < " + System.currentTimeMillis()/1000;  // 30 days
            dbLocal.execSQL(deleteStatement);
        } finally {
            try {
                // Current games are states 0-2 and 10-12, each also with the 100 pro offset; a
                // negative turn matches too.
                String statement = "SELECT rowid, opponent, color, score1, score2, time, turn FROM Games WHERE "
                        + "(turn < 3 OR (turn > 9 AND turn < 13)) OR (turn > 99 AND turn < 103 OR (turn > 109 AND turn < 113))";
                cursor = dbLocal.rawQuery(statement, null);

                // Rows come back in no specified order; only the finished list is sorted.
                while (cursor.moveToNext()) {
                    boolean pro = false;
                    int state = cursor.getInt(6);

                    // Example: 111 gives pro true and state 11.
                    if (state > 99) {
                        pro = true;
                        state -= 100;
                    }

                    // Stored seconds become milliseconds for Date.
                    GameRecord gameRecord = new GameRecord(
                            cursor.getLong(0), // rowid
                            cursor.getString(1), // opponent
                            cursor.getInt(2), // color
                            cursor.getInt(3), // score
                            cursor.getInt(4), // their score
                            new Date(cursor.getLong(5)*1000), // time
                            state, // state
                            -1,
                            pro,
                            true
                    );

                    games.add(gameRecord);
                }
            } catch (SQLException e) {
                // On a query error the games read so far are returned.
                return games;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return games;
    }

    /**
     * Deletes games older than 30 days and returns the finished games, newest first.
     */
    public final ArrayList getFinishedGames() {
        SQLiteDatabase dbLocal = getDatabase();
        Cursor cursor = null;

        ArrayList games = new ArrayList();

        try {
            // Same 30-day cutoff as getCurrentGames: a time of now minus 2592001 seconds is
            // deleted.
            String deleteStatement = "DELETE FROM Games WHERE time+2592000 < " + System.currentTimeMillis()/1000;  // 30 days
            dbLocal.execSQL(deleteStatement);
        } finally {
            try {
                // Every turn outside the current ranges counts as finished: 3-9, 13-99, 103-109
                // and above 112.
                String statement = "SELECT rowid, opponent, color, score1, score2, time, turn FROM Games "
                        + "WHERE ((turn > 2 and turn < 10) OR (turn > 12 AND turn < 100)) OR ((turn > 102 and turn < 110) OR turn > 112) "
                        + "ORDER BY time DESC";
                cursor = dbLocal.rawQuery(statement, null);

                while (cursor.moveToNext()) {
                    boolean pro = false;
                    int state = cursor.getInt(6);

                    // As in getCurrentGames, 100 is taken off and sets the pro flag.
                    if (state > 99) {
                        pro = true;
                        state -= 100;
                    }

                    GameRecord gameRecord = new GameRecord(
                            cursor.getLong(0), // rowid
                            cursor.getString(1), // opponent
                            cursor.getInt(2), // color
                            cursor.getInt(3), // score
                            cursor.getInt(4), // their score
                            new Date(cursor.getLong(5)*1000), // time
                            state, // state
                            -1,
                            pro,
                            true
                    );

                    games.add(gameRecord);
                }
            } catch (SQLException e) {
                return games;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return games;
    }

    /**
     * Deletes the games whose state is between 3 and 9.
     */
    public final void deleteFinishedGames() {
        SQLiteDatabase dbLocal = getDatabase();
        try {
            // States 3-9 are matched with and without the 100 pro offset; finished states from 13
            // up are kept.
            String statement = "DELETE FROM Games WHERE ((turn > 2 and turn < 10) OR (turn > 102 and turn < 110));";
            dbLocal.execSQL(statement);
        } catch (SQLException e) {
        }
    }
}
