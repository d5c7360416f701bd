/*
 * Turns a long press on a shortcut row into an edit-mode toggle on the adapter's listener, using
 * the position and shortcut captured at bind time.
 */
package com.talvalia;

import android.view.View;

import com.talvalia.android.adapter.RVShortcutAdapter;
import com.talvalia.android.db.data.ShortcutDB;

/**
 * A long press on an editable grid toggles its delete mode.
 */
public final class ShortcutLongClickListener implements View.OnLongClickListener {
    public final RVShortcutAdapter adapter;
    public final int position;
    public final ShortcutDB shortcut;

    public ShortcutLongClickListener(RVShortcutAdapter adapter, int position, ShortcutDB shortcut) {
        this.adapter = adapter;
        this.position = position;
        this.shortcut = shortcut;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed, so Android can still treat the release
        // as a click; returning true consumes it.
        if (!adapter.editable || adapter.listener == null) {
            return false;
        }
        adapter.listener.onEditModeToggle(position, shortcut);
        return true;
    }
}
