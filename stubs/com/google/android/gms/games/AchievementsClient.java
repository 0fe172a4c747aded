package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for Play Games' achievements: keeps the ids the player has unlocked.
 */
public class AchievementsClient {
    private final Context context;
    private final GoogleSignInAccount account;

    AchievementsClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    public void unlock(String achievementId) {
        Set<String> unlocked = new HashSet<>(unlocked());
        unlocked.add(achievementId);
        Games.preferences(context).edit().putStringSet(key(), unlocked).apply();
    }

    public Task<Intent> getAchievementsIntent() {
        if (account == null)
            return Tasks.forException(new IllegalStateException("Not signed in"));
        return Tasks.forResult(BoardActivity.intent(context,
                "Unlocked:\n" + TextUtils.join("\n", new TreeSet<>(unlocked()))));
    }

    private Set<String> unlocked() {
        return Games.preferences(context).getStringSet(key(), new HashSet<String>());
    }

    private String key() {
        return account.getId() + "/achievements";
    }
}
