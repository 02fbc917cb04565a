package com.googles.android.gms.auth.api.signin;

import android.content.Intent;

/** Stand-in for Google Play services sign-in (not served): hands out the sign-in Intent. */
public class GoogleSignInClient {

    private static final String ACTION_SIGN_IN = "com.googles.android.gms.auth.api.signin.SIGN_IN";

    GoogleSignInClient() {
    }

    /** The Intent that starts a sign-in: a plain Intent with this stand-in's own action. */
    public Intent h() {
        return new Intent(ACTION_SIGN_IN);
    }
}
