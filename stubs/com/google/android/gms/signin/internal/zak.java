// Stand-in for Play services' com.google.android.gms.signin.internal.zak (a sign-in result: its
// own result zapo and the resolve-account response zata), read by SignInResultHandler.
package com.google.android.gms.signin.internal;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.ResolveAccountResponse;

public final class zak {
    public final ConnectionResult zapo;
    public final ResolveAccountResponse zata;

    public zak(ConnectionResult zapo, ResolveAccountResponse zata) {
        this.zapo = zapo;
        this.zata = zata;
    }
}
