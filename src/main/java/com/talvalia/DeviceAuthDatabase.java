/*
 * Holds device auth records in a SQLite file through SQLiteOpenHelper, in one table with one blob
 * per uuid. open() gets a writable handle, caps the file size and stores the handle in static
 * fields that every instance shares.
 */
package com.talvalia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;

/**
 * This is a database that stores the device auth records
 * per device Id
 */
public class DeviceAuthDatabase extends SQLiteOpenHelper implements AuthDataStorageProvider {

    private static ByteArrayOutputStream baos = new ByteArrayOutputStream();
    /**
     * Static, so a later open() on any instance replaces the handle that all instances see.
     */
    public static SQLiteDatabase database = null;
    public static boolean databaseOpen = false;

    private static Mutex mutex = new Mutex(15);

    /**
     *  Creates the helper for the known device database.
     * @param context
     */
    public DeviceAuthDatabase(Context context)
    {
        super(context, "knownDeviceData.db", null, 1);

        databaseOpen = false;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE deviceAuthRecords( uuid TEXT PRIMARY KEY," +
                "authdata BLOB )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Any version change discards every stored record, and the table is rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS deviceAuthRecords");

        db.execSQL("CREATE TABLE deviceAuthRecords( uuid TEXT PRIMARY KEY," +
                "authdata BLOB )");
    }

    public synchronized void open()
    {
        try
        {
            if (database != null)
            {
                // Closes the helper's open database before a new handle is fetched.
                close();
            }

            database = getWritableDatabase();
            database.setMaximumSize(10 * 1024 * 1024);

            // Set only after both calls above succeed; an exception is logged and swallowed, which
            // leaves the flag unchanged.
            databaseOpen = true;
        }
        catch (Exception e)
        {
            PlatformLog.error("AuthDataStorageProviderImpl", "Error occured attempting to open databse", e);
        }
    }

}
