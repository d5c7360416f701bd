/*
 * Wraps an SQLite file with one table, hashservices, mapping a text hash primary key to a blob of
 * services. The helper creates the table on first open and, on upgrade, drops and recreates it,
 * discarding stored rows. deleteByHash works through the database field and returns 0 while that
 * field is null.
 */
package com.talvalia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of service data keyed by hash.
 */
public class HashServicesDatabase extends SQLiteOpenHelper implements HashServicesProvider {

    private static final String HASH = "hash";
    private static final String SERVICES = "services";
    public static final String[] COLUMNS = {HASH, SERVICES};
    private static final String DATABASE_NAME = "hashservices.db";
    private static final int VERSION = 1;
    public SQLiteDatabase database;

    public HashServicesDatabase(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * Deletes the entry with the given hash and returns the number of removed rows.
     */
    public int deleteByHash(String hash) {
        if (database == null) {
            PlatformLog.error("AndroidHashServicesProvider", "Failed to delete the hash, database is null.", null);
            return 0;
        }
        PlatformLog.info("AndroidHashServicesProvider", "Deleting entry with hash " + hash, null);
        // The hash is bound as a ? argument; the result is the count of deleted rows, 0 when none
        // match.
        return database.delete("hashservices", HASH + "=?", new String[]{hash});
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE hashservices (hash TEXT PRIMARY KEY,services BLOB )");
        // Caps the database file at about 1,000,000 bytes, a limit SQLite rounds to whole pages.
        db.setMaximumSize(1000000L);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS hashservices");
        onCreate(db);
    }
}
