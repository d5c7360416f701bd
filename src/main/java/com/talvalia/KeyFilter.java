/*
 * A platform service that decides, per key string, whether that key is allowed.
 */
package com.talvalia;

public interface KeyFilter extends PlatformService {
    boolean isAllowed(String key);
}
