package com.talvalia;

/** An mDNS event about one service instance. */
public abstract class ResolveEvent {
}
