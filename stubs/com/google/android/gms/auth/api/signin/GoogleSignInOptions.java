// Stand-in for Google Play services' GoogleSignInOptions; this project's own stand-in, not Google's code.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

/** Which scopes a sign-in asks for. */
public final class GoogleSignInOptions {
    /** Basic sign-in: the user's id ("openid") and profile. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(new Scope[] {new Scope("openid"), new Scope("profile")});

    private final Scope[] scopes;

    private GoogleSignInOptions(Scope[] scopes) {
        this.scopes = scopes;
    }

    public Scope[] getScopeArray() {
        return scopes.clone();
    }

    public static final class Builder {
        private final List<Scope> scopes = new ArrayList<Scope>();

        public Builder(GoogleSignInOptions base) {
            for (Scope s : base.scopes) {
                scopes.add(s);
            }
        }

        public Builder requestEmail() {
            // Calling this twice adds "email" twice; Play services keeps scopes as a set.
            scopes.add(new Scope("email"));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes.toArray(new Scope[0]));
        }
    }
}
