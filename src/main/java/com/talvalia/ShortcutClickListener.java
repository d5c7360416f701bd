/*
 * Forwards a tap on a shortcut row, or on its delete icon, to the adapter's item listener with the
 * position and shortcut bound when the listener was built.
 */
package com.talvalia;

import android.view.View;

import com.talvalia.android.adapter.RVShortcutAdapter;
import com.talvalia.android.db.data.ShortcutDB;

/**
 * kind 0 is the row itself (open), kind 1 its delete icon; both go to the adapter's listener.
 */
public final class ShortcutClickListener implements View.OnClickListener {
    public final int kind;
    public final int position;
    public final RVShortcutAdapter adapter;
    public final ShortcutDB shortcut;

    public ShortcutClickListener(int kind, int position, RVShortcutAdapter adapter, ShortcutDB shortcut) {
        this.kind = kind;
        this.position = position;
        this.adapter = adapter;
        this.shortcut = shortcut;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so one set after binding still gets taps; with none
        // set, the tap is ignored.
        ShortcutItemClickListener listener = adapter.listener;
        if (listener == null) {
            return;
        }
        // Only kind 1 means delete; every other kind, including 0, opens the row.
        if (kind == 1) {
            listener.onItemAction(position, shortcut);
        } else {
            listener.onItemClick(position, shortcut);
        }
    }
}
