package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for Google sign-in, whose host, Google Play services, is not on these machines: the
 * player that the stand-in sign-in screen signs in is kept in the app's SharedPreferences.
 */
public final class GoogleSignIn {
    static final String PREF_PLAYER = "player";

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String player = preferences(context).getString(PREF_PLAYER, null);
        return player == null ? null : new GoogleSignInAccount(player);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("GOOGLE_SIGN_IN_STAND_IN", Context.MODE_PRIVATE);
    }
}
