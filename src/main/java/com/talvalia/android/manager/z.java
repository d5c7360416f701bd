/*
 * Loads the native library named native-lib once, when the class is first initialized, so that the
 * static native methods declared here can be called.
 */
package com.talvalia.android.manager;

/**
 * Entry points implemented in the native library.
 */
public class z {
    static {
        System.loadLibrary("native-lib");
    }

    public static native String aa();

    public static native String bb();

    public static native String cc();

    public static native String dd(String str);

    public static native String zz(String str);
}
