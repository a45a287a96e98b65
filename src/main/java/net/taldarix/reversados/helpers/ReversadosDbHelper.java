/*
 * Creates the app's SQLite schema, made of the tables Users (with a unique index on user), Chats,
 * Games and Stats, and upgrades it between versions.
 */
package net.taldarix.reversados.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ReversadosDbHelper extends SQLiteOpenHelper {

    // execSQL runs one statement, so the table and its index are created apart.
    String usersTableSql = "CREATE TABLE Users (user VARCHAR(20), lastchange INTEGER, lastgame INTEGER); ";
    String usersIndexSql = "CREATE UNIQUE INDEX users_idx ON Users(user);";
    String chatsTableSql = "CREATE TABLE Chats (user VARCHAR(20), time INTEGER, msg TEXT, me INTEGER);";
    String gamesTableSql = "CREATE TABLE Games (opponent VARCHAR(20), color INTEGER, score1 INTEGER, score2 INTEGER, time INTEGER, table1 BLOB, table2 BLOB, aux INTEGER, turn INTEGER)";
    String statsTableSql = "CREATE TABLE Stats (level INTEGER, won INTEGER, tie INTEGER, lost INTEGER, zeroed1 INTEGER, zeroed2 INTEGER)";

    public ReversadosDbHelper(Context context, String name) {
        // Schema version 3; opening an older database runs onUpgrade.
        super(context, name, null, 3);
    }

    @Override
    public final void onCreate(SQLiteDatabase aDb) {
        aDb.execSQL(usersTableSql);
        aDb.execSQL(usersIndexSql);
        aDb.execSQL(chatsTableSql);
        aDb.execSQL(gamesTableSql);
        aDb.execSQL(statsTableSql);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase aDb, int oldVersion, int newVersion) {
        // Only the single steps 1 to 2 and 2 to 3 keep data; any other pair, such as 1 to 3, drops
        // and recreates all four tables and loses their rows.
        if (oldVersion == 1 && newVersion == 2) {
            // Adds the lastgame column that the current Users definition already has.
            aDb.execSQL("ALTER TABLE Users ADD lastgame INT");
        } else if (oldVersion == 2 && newVersion == 3) {
            // Creates Games and Stats on an existing version-2 database; Users and Chats are kept.
            aDb.execSQL(gamesTableSql);
            aDb.execSQL(statsTableSql);
        } else {
            aDb.execSQL("DROP TABLE IF EXISTS Users");
            aDb.execSQL(usersTableSql);
            aDb.execSQL(usersIndexSql);

            aDb.execSQL("DROP TABLE IF EXISTS Chats");
            aDb.execSQL(chatsTableSql);

            aDb.execSQL("DROP TABLE IF EXISTS Games");
            aDb.execSQL(gamesTableSql);

            aDb.execSQL("DROP TABLE IF EXISTS Stats");
            aDb.execSQL(statsTableSql);
        }
    }
}
