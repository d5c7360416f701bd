/*
 * A value object whose equality needs both the token and the lifetime to match, with a null-safe
 * token comparison. hashCode mixes the same two fields, so equal tokens hash alike.
 */
package com.talvalia;

/** An installation's auth token and its lifetime. */
public final class AuthToken {
    public final String token;
    public final long expiresInSecs;

    public AuthToken(String token, long expiresInSecs) {
        this.token = token;
        this.expiresInSecs = expiresInSecs;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AuthToken && ((AuthToken) o).expiresInSecs == expiresInSecs
                && Assertions.equal(((AuthToken) o).token, token);
    }

    @Override
    public int hashCode() {
        // A null token contributes 0; for example, a null token with a lifetime of 60 hashes to
        // 60.
        return (token == null ? 0 : token.hashCode()) * 31 + Long.hashCode(expiresInSecs);
    }

    @Override
    public String toString() {
        return "AuthToken{token=" + token + ", expiresInSecs=" + expiresInSecs + "}";
    }
}
