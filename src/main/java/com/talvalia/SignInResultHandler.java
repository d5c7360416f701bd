/*
 * Handles a finished sign-in as a Runnable. When the outer result's i() check passes, the nested
 * resolve-account result is checked the same way. On success, the account info and scopes are
 * handed to the client's listener, which requests the remote service only if its ready flag is
 * set. Each failing check reports its ConnectionResult to the listener's onFailure. After any of
 * these branches, the sign-in client is disconnected.
 */
package com.talvalia;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.ResolveAccountResponse;
import com.google.android.gms.signin.internal.zak;

import java.util.Set;

public final class SignInResultHandler implements Runnable {
    public final ApiClient client;
    public final zak signInResult;

    public SignInResultHandler(ApiClient client, zak signInResult) {
        this.client = client;
        this.signInResult = signInResult;
    }

    @Override
    public final void run() {
        if (client == null) {
            throw null;
        }
        ConnectionResult connectionResult = signInResult.zapo;
        if (connectionResult.i()) {
            ResolveAccountResponse resolveAccountResponse = signInResult.zata;
            connectionResult = resolveAccountResponse.zapo;
            if (connectionResult.i()) {
                SignInCoordinator.SignInCoordinatorListener signInCoordinatorListener =
                        (SignInCoordinator.SignInCoordinatorListener) client.listener;
                AccountInfo accountInfo = resolveAccountResponse.h();
                Set<Scope> scopes = client.scopes;

                if (signInCoordinatorListener == null) {
                    throw null;
                }

                // Missing account info or scopes are logged and reported as a failure instead of
                // being stored.
                if (accountInfo == null || scopes == null) {
                    Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                    signInCoordinatorListener.onFailure(new ConnectionResult(4));
                } else {
                    signInCoordinatorListener.accountInfo = accountInfo;
                    signInCoordinatorListener.scopes = scopes;
                    if (signInCoordinatorListener.ready) {
                        signInCoordinatorListener.client.getRemoteService(accountInfo, scopes);
                    }
                }
            } else {
                String result = String.valueOf(connectionResult);
                // The first concat argument is the total length: the prefix is 48 characters, so a
                // 20-character result gives 68.
                Log.wtf("SignInCoordinator",
                        StringUtils.concat(result.length() + 48, "Sign-in succeeded with resolve account failure: ", result),
                        new Exception());
                ((SignInCoordinator.SignInCoordinatorListener) client.listener).onFailure(connectionResult);
            }
        } else {
            ((SignInCoordinator.SignInCoordinatorListener) client.listener).onFailure(connectionResult);
        }
        client.signInClient.disconnect();
    }
}
