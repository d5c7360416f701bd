package com.talvalia;

/**
 * Declares no members of its own beyond PlatformService.
 */
public interface DataSink extends PlatformService {
}
