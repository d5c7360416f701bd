package com.talvalia;

/** Platform feature giving the store of service lists known by hash. */
public interface HashServicesFeature {
    HashServicesProvider getProvider();
}
