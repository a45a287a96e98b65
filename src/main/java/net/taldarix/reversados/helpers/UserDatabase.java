package net.taldarix.reversados.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class UserDatabase extends DatabaseManager {

	public UserDatabase(Context ctx) {
		super(ctx);
	}

	
	/**
	 * Gets the last change for a given user.
	 * @param user Player name.
	 */
	public final long getLastChange(String user)
	{
		// Integer.MIN_VALUE is returned when the user has no row or the query fails.
		long result = Integer.MIN_VALUE;

		SQLiteDatabase db = getDatabase();

		Cursor cur = null;

		try {
			cur = db.rawQuery("SELECT lastchange FROM Users WHERE user = ?", new String[] {user});
			if (cur.moveToFirst())
				result = cur.getLong(0);

		} catch (SQLException e) {
		} finally {
			if (cur != null)
				cur.close();
		}
		return result;
	}

	/**
	 * Saves the last change for a given user.
	 * @return True when it is successfully saved.
	 */
	public final boolean saveLastChange(String user, long time)
	{
		boolean success = true;
		SQLiteDatabase db = getDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("lastchange", time);
			// Update first and insert only when no row matched, so each user keeps a single row. A
			// failure in either step returns false.
			int result = db.update("Users", cv, "user = ?", new String[] {user});
			if (result == 0) {
				// new entry
				db.execSQL("INSERT INTO Users (user, lastchange) VALUES (?, ?);",
						new Object[] {user, time});
			}
		} catch (SQLException e) {
			success = false;
		}
		return success;
	}

	/**
	 * Removes the last game played by a user.
	 */
	public final boolean clearLastGame(String user)
	{
		boolean success = false;

		SQLiteDatabase db = getDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.putNull("lastgame");
			int result = db.update("Users", cv, "user = ?", new String[] {user});
			// False when the user has no row, as well as on SQL errors.
			if (result > 0) {
				success = true;
			}
		} catch (SQLException e) {
			Log.w("Reversados", "SQLException: " + e.getMessage());
		}
		return success;
	}

	/**
	 * Sets the time of the last game played by a user.
	 */
	public final boolean setLastGame(String user, long time)
	{
		boolean success = false;

		SQLiteDatabase db = getDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("lastgame", time);
			int result = db.update("Users", cv, "user = ?", new String[] {user});
			if (result > 0) {
				success = true;
			}
		} catch (SQLException e) {
			Log.w("Reversados", "SQLException: " + e.getMessage());
		}
		return success;
	}

	/**
	 * Deletes a user entry from the database.
	 */
	public final void deleteUser(String user) {
		SQLiteDatabase db = getDatabase();

		try {
			// SQL errors are ignored, and a user with no row is not an error.
			db.execSQL("DELETE FROM Users WHERE user= ?;", new Object[] {user});
		} catch (SQLException e) {
		}
	}
	
	/**
	 * Obtain a list of previously used users, most recent game first.
	 */
	public final String[] getUsers() {

		SQLiteDatabase db = getDatabase();

		String[] result = null;
		Cursor cur = null;
		List<String> users = new ArrayList<String>();

		try {
			// Users whose last game was cleared have a NULL lastgame and are left out.
			cur = db.rawQuery("SELECT user FROM Users WHERE lastgame IS NOT NULL ORDER BY lastgame DESC;", null);
			while (cur.moveToNext())
			{
				users.add(cur.getString(cur.getColumnIndex("user")));
			}
			result = users.toArray(new String[users.size()]);

		} catch (SQLException e) {
			Log.w("Reversados", "SQLException: " + e.getMessage());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		// Null on an SQL error; an empty array when no user has a last game.
		return result;
	}
	
}
