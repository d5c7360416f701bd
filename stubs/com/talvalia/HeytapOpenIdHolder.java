package com.talvalia;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Stand-in for the Heytap open-id SDK's service helper (a device id service, not rebuilt): keeps
 * the bound service and wakes the waiting caller, but knows no id protocol, so getId answers "".
 */
public final class HeytapOpenIdHolder {
    public static final class Instance {
        public static final HeytapOpenIdHolder helper = new HeytapOpenIdHolder();
    }

    public final Object lock = new Object();
    public volatile IBinder service;
    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = binder;
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public String getId(Context context, String type) {
        return "";
    }
}
