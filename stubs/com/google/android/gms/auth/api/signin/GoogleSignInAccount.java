// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): the signed-in account.
package com.google.android.gms.auth.api.signin;

/**
 * Holds only an id, email and display name; the real account also carries tokens and scopes.
 */
public class GoogleSignInAccount {
    private final String id, email, displayName;

    GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
