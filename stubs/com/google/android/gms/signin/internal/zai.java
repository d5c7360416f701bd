// Stand-in for Play services' com.google.android.gms.signin.internal.zai (a sign-in request that
// carries a ResolveAccountRequest), built by the project's SignInResponseCreator.
package com.google.android.gms.signin.internal;

import com.google.android.gms.common.internal.ResolveAccountRequest;

public final class zai {
    public final int versionCode;
    public final ResolveAccountRequest request;

    public zai(int versionCode, ResolveAccountRequest request) {
        this.versionCode = versionCode;
        this.request = request;
    }
}
