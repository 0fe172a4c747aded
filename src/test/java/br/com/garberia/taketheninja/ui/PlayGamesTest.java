package br.com.garberia.taketheninja.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.android.gms.auth.api.signin.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import br.com.garberia.taketheninja.R;
import br.com.garberia.taketheninja.utils.GooglePlayGamesUtils;
import br.com.garberia.taketheninja.utils.MyGameProgress;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest extends GameScreen {

    private void playAndMiss(int points) {
        play(600);
        tapNinja(points);
        tapBeside();
    }

    /** Presses a game-over button and returns what it started, after the Play Games task's answer. */
    private ShadowActivity.IntentForResult press(int buttonId) {
        gameOverDialog().findViewById(buttonId).performClick();
        play(16);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private boolean boardsEmpty() {
        return activity.getSharedPreferences("PLAY_GAMES_STAND_IN", Context.MODE_PRIVATE).getAll().isEmpty();
    }

    @Test
    public void signedOutProgressWaitsForTheSignInThenReachesTheBoards() {
        playAndMiss(21);
        MyGameProgress saved = GooglePlayGamesUtils.deserializeMyGameProgress(activity);
        assertEquals(21, saved.getPlayerScore());
        assertEquals(Collections.singletonList("achievement_level_2"), saved.getListAchievements());
        assertTrue(boardsEmpty());

        ShadowActivity.IntentForResult signIn = press(R.id.button_leaderboards);
        assertEquals(SignInActivity.class.getName(), signIn.intent.getComponent().getClassName());
        Activity signInScreen = Robolectric.buildActivity(SignInActivity.class, signIn.intent).setup().get();
        ((ViewGroup) signInScreen.findViewById(android.R.id.content)).getChildAt(0).performClick();
        shadowOf(activity).receiveResult(signIn.intent, shadowOf(signInScreen).getResultCode(), null);

        assertTrue(press(R.id.button_leaderboards).intent.getStringExtra("text").endsWith("Best score: 21"));
        assertTrue(press(R.id.button_achievements).intent.getStringExtra("text").contains("achievement_level_2"));
    }

    @Test
    public void aCancelledSignInLeavesThePlayerSignedOut() {
        playAndMiss(2);
        Intent signIn = press(R.id.button_achievements).intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);

        assertFalse(GooglePlayGamesUtils.isSignedIn(activity));
        assertTrue(boardsEmpty());
    }

    @Test
    public void aLaterLowerScoreKeepsTheSavedHigherOne() {
        playAndMiss(3);
        gameOverDialog().findViewById(R.id.button_play).performClick();
        playAndMiss(1);

        assertEquals(3, GooglePlayGamesUtils.deserializeMyGameProgress(activity).getPlayerScore());
    }
}
