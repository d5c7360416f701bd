// Stand-in for Play services' com.google.android.gms.common.internal.ResolveAccountResponse: the
// resolve result (zapo) and the resolved account (h()).
package com.google.android.gms.common.internal;

import com.google.android.gms.common.ConnectionResult;
import com.talvalia.AccountInfo;

public final class ResolveAccountResponse {
    public final ConnectionResult zapo;
    private final AccountInfo account;

    public ResolveAccountResponse(ConnectionResult result, AccountInfo account) {
        this.zapo = result;
        this.account = account;
    }

    public AccountInfo h() {
        return account;
    }
}
