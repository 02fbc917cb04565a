/*
 * Holds scopes; the Builder copies existing options' scopes, adds more and builds new options.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Stand-in for Google Play services sign-in (not served): what a sign-in asks for. */
public class GoogleSignInOptions {

    /** The default options: no scope beyond the sign-in itself. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(Collections.<Scope>emptySet());

    final Set<Scope> scopes;

    private GoogleSignInOptions(Set<Scope> scopes) {
        this.scopes = scopes;
    }

    public static final class Builder {
        private final Set<Scope> scopes;

        public Builder(GoogleSignInOptions options) {
            scopes = new HashSet<>(options.scopes);
        }

        public Builder requestScopes(Scope scope) {
            scopes.add(scope);
            return this;
        }

        /** Builds the options. */
        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes);
        }
    }
}
