package com.talvalia;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One permission request: the permissions, whether background location follows on its own, the
 * listeners, and what the user denied (permanentlyDenied: denied with "don't ask again").
 */
public final class PermissionRequest {
    public final FragmentActivity activity;
    public final Fragment fragment;
    public final Set<String> permissions;
    public final boolean requireBackgroundLocation;
    public final Set<String> skippedPermissions;
    public final Set<String> denied = new LinkedHashSet<>();
    public final Set<String> permanentlyDenied = new LinkedHashSet<>();
    public RationaleListener rationaleListener;
    public DeniedListener deniedListener;
    public PermissionResultListener resultCallback;

    public PermissionRequest(FragmentActivity activity, Fragment fragment, Set<String> permissions,
                             boolean requireBackgroundLocation, Set<String> skippedPermissions) {
        this.activity = activity;
        this.fragment = fragment;
        this.permissions = permissions;
        this.requireBackgroundLocation = requireBackgroundLocation;
        this.skippedPermissions = skippedPermissions;
    }

    /**
     * Called once after the last step: granted only when nothing was denied.
     */
    public void deliver() {
        if (resultCallback != null) {
            resultCallback.onResult(denied.isEmpty(), new ArrayList<>(denied), new ArrayList<>(permanentlyDenied));
        }
    }

    public PermissionHost host() {
        return (PermissionHost) (fragment != null ? fragment : activity);
    }
}
