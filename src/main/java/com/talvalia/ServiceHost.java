package com.talvalia;

/** The mDNS engine that resolves services (only its type is used so far). */
public class ServiceHost {
}
