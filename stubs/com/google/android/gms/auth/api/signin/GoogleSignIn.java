/*
 * Keeps one account and its scopes in the private preferences file gms_sign_in. signIn stores the
 * scopes the sign-in Intent carries, and getLastSignedInAccount rebuilds them, giving null before
 * any signIn.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Google Play services sign-in (not served; the sign-in service is not rebuilt):
 * keeps the signed-in account on the device. No account is signed in until the host, playing
 * Google's account screen that the sign-in Intent opens, signs one in and answers OK.
 */
public final class GoogleSignIn {

    private static final String STORE = "gms_sign_in";

    private GoogleSignIn() {
    }

    /** The account signed in last, with the scopes it granted, or null. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences store = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
        if (store.getString("account", null) == null) {
            return null;
        }
        Set<Scope> granted = new HashSet<>();
        for (String scope : store.getStringSet("scopes", Collections.<String>emptySet())) {
            granted.add(new Scope(scope));
        }
        return () -> granted;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /**
     * The host's part, as Google's account screen does before it answers the sign-in Intent OK:
     * the account signs in and grants the scopes the Intent asks for.
     */
    public static void signIn(Context context, Intent request, String account) {
        Set<String> scopes = new HashSet<>();
        Collections.addAll(scopes, request.getStringArrayExtra(GoogleSignInClient.EXTRA_SCOPES));
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit()
                .putString("account", account).putStringSet("scopes", scopes).apply();
    }
}
