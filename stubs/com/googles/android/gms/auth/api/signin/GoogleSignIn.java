package com.googles.android.gms.auth.api.signin;

import android.content.Context;

/**
 * Stand-in for Google Play services sign-in (not served): no account is ever signed in, so the
 * app asks for a sign-in whenever it needs one.
 */
public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    /** The account signed in last, or null: none is. */
    public static GoogleSignInAccount a(Context context) {
        return null;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
