package com.talvalia;

/**
 * Events of a shortcut grid: a row tap, the row's delete action, and the long press that turns
 * delete mode on or off. data is the row's ShortcutDB.
 */
public interface ShortcutItemClickListener {
    void onItemClick(int position, Object data);

    void onItemAction(int position, Object data);

    void onEditModeToggle(int position, Object data);
}
