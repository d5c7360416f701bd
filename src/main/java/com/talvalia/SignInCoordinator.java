package com.talvalia;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;

import java.util.Set;

/** Brings a sign-in result to the client that waits for it. */
public final class SignInCoordinator {
    private SignInCoordinator() {
    }

    /** The service a signed-in account and its scopes are handed to. */
    public interface RemoteServiceClient {
        void getRemoteService(AccountInfo account, Set<Scope> scopes);
    }

    /** Keeps the signed-in account and scopes, or the failure. */
    public static class SignInCoordinatorListener {
        public final RemoteServiceClient client;
        public AccountInfo accountInfo;
        public Set<Scope> scopes;
        public boolean ready;
        public ConnectionResult failure;

        public SignInCoordinatorListener(RemoteServiceClient client) {
            this.client = client;
        }

        public void onFailure(ConnectionResult result) {
            failure = result;
        }
    }
}
