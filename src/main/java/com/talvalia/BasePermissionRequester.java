package com.talvalia;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of a permission request; next runs when this step is finished, and the last step
 * delivers the result. The host hands system answers to onResult(requestCode).
 */
public abstract class BasePermissionRequester {
    public static final SparseArray<BasePermissionRequester> pending = new SparseArray<>();
    public static int lastRequestCode = 0x700;

    public final PermissionRequest request;
    public final int requestCode = ++lastRequestCode;
    public BasePermissionRequester next;

    public BasePermissionRequester(PermissionRequest request) {
        this.request = request;
    }

    /** The permissions this step asks for. */
    public abstract List<String> permissions();

    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions()) {
            if (ContextCompat.checkSelfPermission(request.activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            finish();
        } else {
            ask(missing);
        }
    }

    public void ask(List<String> permissions) {
        pending.put(requestCode, this);
        ActivityCompat.requestPermissions(request.activity, permissions.toArray(new String[0]), requestCode);
    }

    /**
     * After the system answered: permissions denied once go to the rationale listener, those
     * denied for good to the denied listener; with no listener, or all granted, the step ends.
     */
    public void onResult() {
        List<String> rationale = new ArrayList<>();
        List<String> forever = new ArrayList<>();
        for (String permission : permissions()) {
            if (ContextCompat.checkSelfPermission(request.activity, permission) == PackageManager.PERMISSION_GRANTED) {
                request.denied.remove(permission);
                request.permanentlyDenied.remove(permission);
            } else {
                request.denied.add(permission);
                if (ActivityCompat.shouldShowRequestPermissionRationale(request.activity, permission)) {
                    rationale.add(permission);
                } else {
                    forever.add(permission);
                    request.permanentlyDenied.add(permission);
                }
            }
        }
        if (!rationale.isEmpty() && request.rationaleListener != null) {
            request.rationaleListener.onRationale(new RationaleRequest(request.host(), requestCode), rationale);
        } else if (!forever.isEmpty() && request.deniedListener != null) {
            request.deniedListener.onDenied(new DeniedRequest(request.host(), requestCode), forever);
        } else {
            finish();
        }
    }

    public void finish() {
        pending.remove(requestCode);
        if (next != null) {
            next.request();
        } else {
            request.deliver();
        }
    }

    /** Routes a system answer (onRequestPermissionsResult) to its step. */
    public static void onResult(int requestCode) {
        BasePermissionRequester requester = pending.get(requestCode);
        if (requester != null) {
            requester.onResult();
        }
    }
}
