package net.taldarix.reversados.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 *
 * Base class for any database connection.
 *
 */
public class DatabaseManager {

    private ReversadosDbHelper dbHelper;
    private SQLiteDatabase database;

    /**
     * Opens the "data" database writable at once, so construction fails if it cannot be opened.
     */
    public DatabaseManager(Context aContext) {
        dbHelper = new ReversadosDbHelper(aContext, "data");
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Gets the database reference.
     *
     * @return reference to the database.
     */
    protected final SQLiteDatabase getDatabase() {
        if (database != null || !database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }

        return database;
    }

    /**
     * Closes the database.
     *
     */
    public final void close() {
        // Closes only the database handle; the helper is kept, and getDatabase() asks it for a
        // writable database again.
        database.close();
    }
}
