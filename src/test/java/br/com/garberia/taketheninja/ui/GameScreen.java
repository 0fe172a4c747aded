package br.com.garberia.taketheninja.ui;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import br.com.garberia.taketheninja.R;
import br.com.garberia.taketheninja.utils.GamePreferencesUtils;

/**
 * The game screen as the app builds it, with a player's taps and a device's passing time.
 */
public abstract class GameScreen {
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;
    protected SharedPreferences preferences;

    @Before
    public void setUp() {
        // The game loop never lets the looper idle; paused, the clock moves only as far as asked
        ShadowChoreographer.setPaused(true);
        preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences(GamePreferencesUtils.SH_PREF, Context.MODE_PRIVATE);
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    protected void play(int millis) {
        for (int time = 0; time < millis; time += 16)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    protected ImageView ninja() {
        ViewGroup layoutGame = (ViewGroup) activity.findViewById(R.id.layout_game);
        ImageView ninja = null;
        for (int i = 0; i < layoutGame.getChildCount(); i++)
            if (layoutGame.getChildAt(i) instanceof ImageView) {
                assertNull("one ninja at a time", ninja);
                ninja = (ImageView) layoutGame.getChildAt(i);
            }
        return ninja;
    }

    private void tap(float x, float y) {
        View decor = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Waits for the next ninja, laid out a frame after it appears, and returns it. */
    private ImageView fallingNinja() {
        for (int time = 0; time < 2000 && (ninja() == null || ninja().getWidth() == 0); time += 16)
            play(16);
        return ninja();
    }

    /** Taps the falling ninja, then each next one as it comes, times ninjas in all. */
    protected void tapNinja(int times) {
        int[] location = new int[2];
        for (int i = 0; i < times; i++) {
            fallingNinja().getLocationInWindow(location);
            // Near its top left corner: a ninja may hang over the screen's edge
            tap(location[0] + 5, location[1] + 5);
        }
    }

    /** Taps the game beside the falling ninja, on the side farther from it. */
    protected void tapBeside() {
        View game = activity.findViewById(R.id.layout_game);
        int[] gameLocation = new int[2];
        int[] ninjaLocation = new int[2];
        game.getLocationInWindow(gameLocation);
        fallingNinja().getLocationInWindow(ninjaLocation);
        boolean ninjaLeft = ninjaLocation[0] - gameLocation[0] < game.getWidth() / 2;
        tap(gameLocation[0] + (ninjaLeft ? game.getWidth() - 5 : 5), ninjaLocation[1] + 5);
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected Dialog gameOverDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
