/*
 * Keeps per-opponent chat messages in a SQLite Chats table, using the handle from
 * DatabaseManager.getDatabase(). Reading first deletes messages older than thirty days, then
 * returns the ten newest in oldest-first order. Writes and deletes turn an SQLException into a
 * false result.
 */
package net.taldarix.reversados.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import net.taldarix.reversados.history.HistoryEntry;

public final class ChatDatabase extends DatabaseManager {

	public ChatDatabase(Context ctx) {
		super(ctx);
	}

	/**
	 * Obtains a list of previous conversations of a player with a given opponent.
	 */
	public final ArrayList getChats(String user) {
		ArrayList messages = new ArrayList();
			
		SQLiteDatabase db = getDatabase();

		// Stored times are epoch seconds, and the cutoff is 2,592,000 seconds (30 days); a message
		// stored at time 1,000 is deleted once the clock passes 2,593,000. Because of try/finally,
		// the query below still runs when this DELETE fails.
		try {
			// Drop messages older than 30 days
			db.execSQL("DELETE FROM Chats WHERE time+" + 30*24*60*60 + " < " + (System.currentTimeMillis() / 1000));
		} finally {
			Cursor cur = null;

			try {
				cur = db.rawQuery("SELECT time, msg, me FROM Chats " +
						"WHERE user = ? ORDER BY time DESC limit 10;", new String[] {user});
				while (cur.moveToNext()) {
					boolean me = cur.getInt(2) != 0;
					// The query returns rows newest first, and inserting each at index 0 reverses
					// that; times read as 30, 20, 10 end up as [10, 20, 30].
					messages.add(0, new HistoryEntry(cur.getLong(0), cur.getString(1), me));
				}
			} catch (SQLException e) {
				// A failed query returns whatever rows were collected before the failure, possibly
				// none.
				return messages;
			} finally {
				if (cur != null)
					cur.close();
			}
		}
		
		return messages;
	}

	/**
	 * Saves a chat message into the database.
	 */
	public final boolean addChat(String user, long time, String message, boolean me) {
		boolean result = true;
			
		SQLiteDatabase db = getDatabase();
		// Stored as 1 or 0 because getChats reads the column with getInt(2) != 0.
		int meInt = me ? 1 : 0;

		try {
			db.execSQL("INSERT INTO Chats (user, time, msg, me) VALUES (?, ?, ?, ?);",
					new Object[] {user, time, message, meInt});
		} catch (SQLException e) {
			result = false;
		}
		
		return result;
	}

	/**
	 * Deletes all chat messages for a specified user.
	 */
	public final boolean clearChats(String user) {
		boolean result = false;
			
		SQLiteDatabase db = getDatabase();

		try {
			db.execSQL("DELETE FROM Chats WHERE user = ?;", new Object[] {user});
			// Set only after execSQL returns, so deleting zero rows for an unknown user still
			// counts as success.
			result = true;
		} catch (SQLException e) {
		}
		
		return result;
	}

}
