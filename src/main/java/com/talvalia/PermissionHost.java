package com.talvalia;

import java.util.List;

/**
 * Shows the rationale (true) or denied (false) dialog of a running permission request.
 */
public interface PermissionHost {
    void showDialog(int requestCode, boolean rationale, List<String> permissions, String message, String positiveText, String negativeText);
}
