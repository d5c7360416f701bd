package com.talvalia;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Stand-in for the vivo identifier SDK (a device id service, not rebuilt): reads the OAID that the
 * device's id provider publishes, when the device has that provider.
 */
public final class VivoIdentifier {
    private static final String AUTHORITY = "com.vivo.vms.IdProvider";
    public static VivoIdentifier instance;
    public static Context appContext;
    public static boolean isSupported;
    public static volatile String oaid;
    public static VivoOaidObserver oaidObserver;

    public static synchronized VivoIdentifier getInstance(Context context) {
        if (instance == null) {
            appContext = context.getApplicationContext();
            isSupported = appContext.getPackageManager().resolveContentProvider(AUTHORITY, 0) != null;
            instance = new VivoIdentifier();
        }
        return instance;
    }

    /** Reads the OAID from the provider; the callers ask only for type 0 with no package. */
    public void fetchOaid(int type, String pkg) {
        Uri uri = Uri.parse("content://" + AUTHORITY + "/IdentifierId/OAID");
        try (Cursor cursor = appContext.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                oaid = cursor.getString(0);
            }
        }
    }
}
