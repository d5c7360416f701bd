package com.talvalia;

/** An extension bringing explorers. */
public interface TransportProvider {
    Service[] getTransports();
}
