/*
 * Receives a request's outcome: overall grant, the denied permissions, and those denied
 * permanently.
 */
package com.talvalia;

import java.util.List;

public interface PermissionResultListener {
    void onResult(boolean granted, List<String> deniedList, List<String> doNotAskAgainList);
}
