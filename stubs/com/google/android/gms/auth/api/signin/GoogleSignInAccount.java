package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in's account: the signed-in local player.
 */
public class GoogleSignInAccount {
    private final String id;

    GoogleSignInAccount(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
