package com.talvalia;

/** The time of the last accepted click, shared by the screens that ignore clicks closer than 500 ms. */
public final class ClickThrottle {
    public static long lastClickTime;
}
