package br.com.garberia.taketheninja.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import br.com.garberia.taketheninja.R;
import br.com.garberia.taketheninja.utils.GamePreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest extends GameScreen {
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
        // A tapped ninja is gone and can't score again
        assertNull(ninja());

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
