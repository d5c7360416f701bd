package com.talvalia;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

/** A client being signed in: its listener, the scopes it asks for and its sign-in client. */
public final class ApiClient {
    public final Object listener;
    public final Set<Scope> scopes;
    public final BaseClient signInClient;

    public ApiClient(Object listener, Set<Scope> scopes, BaseClient signInClient) {
        this.listener = listener;
        this.scopes = scopes;
        this.signInClient = signInClient;
    }
}
