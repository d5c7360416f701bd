package com.talvalia;

/** No platform service of the asked type. */
public class ServiceNotFoundException extends RuntimeException {
}
