package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Stand-in for Play Games, whose host, Google Play services, is not on these machines: each
 * player's leaderboard scores and unlocked achievements are kept in the app's SharedPreferences.
 */
public final class Games {

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient(context, account);
    }

    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
        return new AchievementsClient(context, account);
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("PLAY_GAMES_STAND_IN", Context.MODE_PRIVATE);
    }
}
