package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play Games' leaderboards: keeps the player's best score on each leaderboard.
 */
public class LeaderboardsClient {
    private final Context context;
    private final GoogleSignInAccount account;

    LeaderboardsClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    public void submitScore(String leaderboardId, long score) {
        if (score > best(leaderboardId))
            Games.preferences(context).edit().putLong(account.getId() + "/" + leaderboardId, score).apply();
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        if (account == null)
            return Tasks.forException(new IllegalStateException("Not signed in"));
        long best = best(leaderboardId);
        return Tasks.forResult(BoardActivity.intent(context,
                leaderboardId + "\nBest score: " + (best == Long.MIN_VALUE ? "none" : best)));
    }

    private long best(String leaderboardId) {
        return Games.preferences(context).getLong(account.getId() + "/" + leaderboardId, Long.MIN_VALUE);
    }
}
