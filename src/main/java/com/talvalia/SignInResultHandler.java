package com.talvalia;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.ResolveAccountResponse;
import com.google.android.gms.signin.internal.zak;

import java.util.Set;

/**
 * Applies a sign-in result to the client's listener, then disconnects the sign-in client.
 */
public final class SignInResultHandler implements Runnable {
    public final ApiClient client;
    public final zak signInResult;

    public SignInResultHandler(ApiClient client, zak signInResult) {
        this.client = client;
        this.signInResult = signInResult;
    }

    @Override
    public final void run() {
        ApiClient apiClient = client;
        zak signInResult = this.signInResult;
        if (apiClient == null) {
            throw null;
        }
        ConnectionResult resultCode = signInResult.zapo;
        // The outer result is checked first, then the one inside the resolve-account response;
        // whichever fails is passed to onFailure.
        if (resultCode.i()) {
            ResolveAccountResponse resolveAccountResponse = signInResult.zata;
            resultCode = resolveAccountResponse.zapo;
            if (resultCode.i()) {
                SignInCoordinator.SignInCoordinatorListener signInCoordinatorListener =
                        (SignInCoordinator.SignInCoordinatorListener) apiClient.listener;
                AccountInfo accountInfo = resolveAccountResponse.h();
                Set<Scope> set = apiClient.scopes;

                if (signInCoordinatorListener == null) {
                    throw null;
                }

                // A null account or scope set becomes a failure with a new ConnectionResult rather
                // than being stored.
                if (accountInfo == null || set == null) {
                    Exception exception = new Exception();
                    Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", exception);
                    ConnectionResult resultCode2 = new ConnectionResult(4);
                    signInCoordinatorListener.onFailure(resultCode2);
                } else {
                    signInCoordinatorListener.accountInfo = accountInfo;
                    signInCoordinatorListener.scopes = set;
                    // Both values are stored either way; the remote service is requested now only
                    // if the listener is ready.
                    if (signInCoordinatorListener.ready) {
                        signInCoordinatorListener.client.getRemoteService(accountInfo, set);
                    }
                }
            } else {
                String valueOf = String.valueOf(resultCode);
                // The prefix is 48 characters, so a 20-character result sizes the builder at 68.
                int length = valueOf.length();
                Log.wtf("SignInCoordinator",
                        StringUtils.concat(length + 48, "Sign-in succeeded with resolve account failure: ", valueOf),
                        new Exception());
                SignInCoordinator.SignInCoordinatorListener signInCoordinatorListener2 =
                        (SignInCoordinator.SignInCoordinatorListener) apiClient.listener;
                signInCoordinatorListener2.onFailure(resultCode);
            }
        } else {
            ((SignInCoordinator.SignInCoordinatorListener) apiClient.listener).onFailure(resultCode);
        }
        // Reached after every branch that does not throw.
        apiClient.signInClient.disconnect();
    }
}
