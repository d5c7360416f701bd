package com.talvalia;

import java.util.List;

public interface PermissionCallback2 {
    void onResult(boolean granted, List<String> deniedList, List<String> doNotAskAgainList);
}
