package com.talvalia;

/** Base type of the services a platform holds and hands out by their type. */
public interface PlatformService {
}
