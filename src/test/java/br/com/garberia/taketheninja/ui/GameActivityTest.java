package br.com.garberia.taketheninja.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import br.com.garberia.taketheninja.R;
import br.com.garberia.taketheninja.utils.GamePreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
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

    protected void tapNinja(int times) {
        ImageView ninja = ninja();
        int[] location = new int[2];
        ninja.getLocationInWindow(location);
        for (int i = 0; i < times; i++)
            // Near its top left corner: a ninja may hang over the screen's edge
            tap(location[0] + 5, location[1] + 5);
    }

    /** Taps the game beside the falling ninja, on the side farther from it. */
    protected void tapBeside() {
        View game = activity.findViewById(R.id.layout_game);
        int[] gameLocation = new int[2];
        int[] ninjaLocation = new int[2];
        game.getLocationInWindow(gameLocation);
        ninja().getLocationInWindow(ninjaLocation);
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

    private String dialogText(int id) {
        return ((TextView) gameOverDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void aNinjaAppearsAndTappingItScores() {
        assertNull(ninja());
        play(600);
        assertNotNull(ninja());

        tapNinja(1);
        assertEquals("Score: 1", text(R.id.text_view_score));

        // Each ninja's end brings one new ninja, never a second chain
        play(3000);
        assertNotNull(ninja());
        assertNull(gameOverDialog());
    }

    @Test
    public void aMissedTapEndsTheGameAndSavesABeatenRecord() {
        play(600);
        tapNinja(3);
        tapBeside();

        assertTrue(gameOverDialog().isShowing());
        assertEquals("Record: 3", dialogText(R.id.text_view_record));
        assertEquals("Score: 3", dialogText(R.id.text_view_score));
        assertEquals("Level: 1", dialogText(R.id.text_view_level));
        assertEquals(3, preferences.getInt("RECORD", 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_banner).getVisibility());
        play(2000);
        assertNull(ninja());
    }

    @Test
    public void playRestartsAndALowerScoreKeepsTheRecord() {
        play(600);
        tapNinja(2);
        tapBeside();

        gameOverDialog().findViewById(R.id.button_play).performClick();
        assertNull(gameOverDialog());
        assertEquals("Score: 0", text(R.id.text_view_score));
        assertEquals(View.GONE, activity.findViewById(R.id.ad_banner).getVisibility());

        play(600);
        tapNinja(1);
        tapBeside();
        assertEquals("Record: 2", dialogText(R.id.text_view_record));
        assertEquals("Score: 1", dialogText(R.id.text_view_score));
        assertEquals(2, preferences.getInt("RECORD", 0));
    }

    @Test
    public void pauseStopsNinjasAndResumeBringsThemBack() {
        play(600);
        controller.pause();
        assertNull(ninja());
        play(3000);
        assertNull(ninja());

        controller.resume();
        play(600);
        assertNotNull(ninja());
    }

    @Test
    public void soundOffLeavesNoSoundPoolAndStillScores() {
        assertNotNull(ReflectionHelpers.getField(gameView(), "soundPool"));

        // The recreated window's first layout needs the Choreographer to run by itself
        ShadowChoreographer.setPaused(false);
        shadowOf(activity).clickMenuItem(1);
        play(16);
        ShadowChoreographer.setPaused(true);
        activity = controller.get();
        assertFalse(preferences.getBoolean(GamePreferencesUtils.PREF_SOUND_ON, true));
        assertNull(ReflectionHelpers.getField(gameView(), "soundPool"));

        play(600);
        tapNinja(1);
        assertEquals("Score: 1", text(R.id.text_view_score));
    }

    @Test
    public void theTwentyFirstPointRaisesTheLevel() {
        play(600);
        tapNinja(20);
        assertEquals("Level: 1", text(R.id.text_view_level));
        tapNinja(1);
        assertEquals("Level: 2", text(R.id.text_view_level));
    }

    private GameView gameView() {
        return (GameView) ((ViewGroup) activity.findViewById(R.id.layout_game)).getChildAt(0);
    }
}
