package com.talvalia;

/** An extension bringing explorers. */
public interface TransportProvider {
    Explorer[] getTransports();
}
