// Stand-in for Google Identity Services' SignInCredential (see Identity).
package com.google.android.gms.auth.api.identity;

public final class SignInCredential {
    private final String googleIdToken;

    public SignInCredential(String googleIdToken) {
        this.googleIdToken = googleIdToken;
    }

    public String getGoogleIdToken() {
        return googleIdToken;
    }
}
