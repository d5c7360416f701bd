/*
 * Receives a rationale request with the names of the permissions it covers.
 */
package com.talvalia;

import java.util.List;

public interface RationaleListener {
    void onRationale(RationaleRequest request, List<String> permissions);
}
