package com.talvalia;

import android.database.ContentObserver;

/** Stand-in for the vivo identifier SDK's observer: reads the id again when the provider changes it. */
public final class VivoOaidObserver extends ContentObserver {
    private final VivoIdentifier identifier;
    private final int type;
    private final String pkg;

    public VivoOaidObserver(VivoIdentifier identifier, int type, String pkg) {
        super(null);
        this.identifier = identifier;
        this.type = type;
        this.pkg = pkg;
    }

    @Override
    public void onChange(boolean selfChange) {
        identifier.fetchOaid(type, pkg);
    }
}
