/*
 * Puts the options' scopes, as strings, into the sign-in Intent that GoogleSignIn.signIn reads.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Scope;

/** Stand-in for Google Play services sign-in (not served): hands out the sign-in Intent. */
public class GoogleSignInClient {

    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";
    static final String EXTRA_SCOPES = "scopes";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** The Intent that starts a sign-in: this stand-in's own action, with the scopes asked for. */
    public Intent getSignInIntent() {
        String[] scopes = new String[options.scopes.size()];
        int i = 0;
        for (Scope scope : options.scopes) {
            scopes[i++] = scope.toString();
        }
        return new Intent(ACTION_SIGN_IN).putExtra(EXTRA_SCOPES, scopes);
    }
}
