package com.talvalia;

/** Store of the service lists known by their hash (the hashservices table). */
public interface HashServicesProvider {
}
