// Stand-in for Play services' com.google.android.gms.common.internal.SignInButtonConfig, built by
// the project's SignInButtonConfigCreator.
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.Scope;

/**
 * Not Parcelable, unlike Play services' class, a safe-parcelable type.
 */
public final class SignInButtonConfig {
    public final int versionCode;
    public final int buttonSize;
    public final int colorScheme;
    public final Scope[] scopes;

    public SignInButtonConfig(int versionCode, int buttonSize, int colorScheme, Scope[] scopes) {
        this.versionCode = versionCode;
        this.buttonSize = buttonSize;
        this.colorScheme = colorScheme;
        this.scopes = scopes;
    }
}
