package com.talvalia;

import java.util.Map;

/** Request headers, by name. */
public interface Headers {
    Map<String, String> getHeaders();
}
