package com.talvalia;

/** Events of a player, with their listener type. */
public interface PlayerEvents {
    interface Listener {
    }
}
