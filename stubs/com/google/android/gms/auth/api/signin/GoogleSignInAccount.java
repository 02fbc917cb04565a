package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

/** Stand-in for Google Play services sign-in (not served): a signed-in account. */
public interface GoogleSignInAccount {

    /** The scopes the account granted. */
    Set<Scope> getGrantedScopes();
}
