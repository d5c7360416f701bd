/*
 * Told of a denial, with the request and the permissions denied.
 */
package com.talvalia;

import java.util.List;

public interface DeniedListener {
    void onDenied(DeniedRequest request, List<String> permissions);
}
