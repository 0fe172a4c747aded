/*
 * Runs a tap-the-ninja game inside a supplied layout: playGame resets score and level and posts a
 * delayed runnable that adds one ninja image at a random spot and animates it toward another
 * random spot. When each fall ends the image is removed and the next ninja is added, so one ninja
 * falls at a time until the game is over or paused. Touching a ninja scores and may raise the
 * level, which shortens later falls, while touching the view itself during a fall ends the game,
 * saves a new record to shared preferences and shows a dialog that restarts play. Leaderboard,
 * achievement and ad events go to the listener passed in.
 */
package br.com.garberia.taketheninja.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.garberia.taketheninja.R;
import br.com.garberia.taketheninja.utils.GamePreferencesUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class GameView extends View {
    /**
     * Host callbacks; onEventGameView receives one of these event-type constants together with a
     * score, which is 0 for the ad banner events.
     */
    public interface OnEventGameViewListener{
        int EVENT_TYPE_LEADERBOARD  = 1;
        int EVENT_TYPE_ACHIEVEMENT  = 2;
        int EVENT_TYPE_SHOW_AD_BANNER = 4;
        int EVENT_TYPE_HIDE_AD_BANNER = 5;
        int EVENT_TYPE_EXIT         = 6;

        void onEventGameView(int eventType, int highScore);
        void onOpenLeaderboardsGameView();
        void onOpenAchievementsGameView();
    }

    /**
     * Fall durations in milliseconds, from level 1 (1200) down to level 5 (600); touchedNinja
     * moves animationTime through them.
     */
    private final int ANIMATION_TIME_EASY = 1200;
    private final int ANIMATION_TIME_MEDIUM = 1000;
    private final int ANIMATION_TIME_HARD = 900;
    private final int ANIMATION_TIME_VERY_HARD = 800;
    private final int ANIMATION_TIME_EXTREMELY = 600;
    /**
     * Delay in milliseconds before the first ninja of a round or after resuming.
     */
    private final int NINJA_DELAY = 500;
    private final int SOUND_PRIORITY = 1;
    private final int SOUND_QUALITY = 100;
    private final int MAX_STREAMS = 4;

    /**
     * Keys into soundMap, not SoundPool sample IDs; the sample IDs returned by load are stored as
     * the map's values.
     */
    private final int SOUND_ID_NINJA_TOUCHED = 1;
    private final int SOUND_ID_GAME_OVER = 2;
    private final int SOUND_ID_LEVEL_UP = 3;

    /**
     * Shared-preferences key under which the best score is read in the constructor and written in
     * gameOver.
     */
    private final String RECORD = "RECORD";
    private final String TAG = getClass().getSimpleName();

    // Game paused
    private boolean gamePaused;

    // Game over
    private boolean gameOver;

    // Game over dialog is showing
    private boolean dialogGameOver;

    // RECORD TO BE MATCHED, SCORE (THE CURRENT SCORE) And LEVEL
    private int record;
    /**
     * Reset to 0 by playGame and raised by one per touched ninja; gameOver compares it with
     * record.
     */
    private int score;
    /**
     * Runs from 1 to 5; each step happens once score passes 20, 40, 60 or 80 at the matching
     * level.
     */
    private int level;

    // DETERMINE THE FALL TIME FOR EACH NINJA
    private int animationTime;

    // Dimensions ninja
    private int ninjaSizeX;
    private int ninjaSizeY;

    // Sound
    private int volume;
    private boolean soundOn;
    private SoundPool soundPool;
    private Map<Integer, Integer> soundMap;

    // ViewGroup
    private ViewGroup layoutGame;

    // Dialog game over
    private int amountGameOver;

    // LayoutInflater
    private LayoutInflater layoutInflater;

    // DIMENSIONS OF THIS VIEW
    private int viewWidth;
    /**
     * Both are set only by onSizeChanged and stay 0 until the first layout pass; addNewNinja needs
     * each of them above 10.
     */
    private int viewHeight;

    // TYPEFACE
    private Typeface typeFaceDefault;

    // FOR SAVING THE RECORD
    private SharedPreferences sharedPreferences;

    // Generating coordinates
    private Random random;

    // Handler
    private Handler handler;

    // Animation
    private Animator currentAnimation;

    // NINJA IMAGES
    private AssetManager assets;
    private String pathToAssetsNinjas;
    private String[] namesNinjas;

    // VIEWS
    private TextView textViewRecord;
    private TextView textViewScore;
    private TextView textViewLevel;

    // Resources
    private Resources resources;

    // Instance class OnEventGameViewListener
    private OnEventGameViewListener callback;

    /**
     * Posted through handler with NINJA_DELAY to start the ninja chain; releaseResources and
     * gameOver remove it so a pending start cannot fire late.
     */
    private Runnable addNewNinjaRunnable = new Runnable() {
        @Override
        public void run() {
            addNewNinja();
        }
    };

    /**
     * Reads the sound flag and the stored record, looks up the score labels inside layoutGame and
     * prepares sounds; ninjaWidth and ninjaHeight size every ninja image in pixels.
     */
    public GameView(Context context, SharedPreferences sharedPreferences, ViewGroup layoutGame, int ninjaWidth, int ninjaHeight, OnEventGameViewListener callback) {
        super(context);
        this.callback               = callback;
        this.sharedPreferences      = sharedPreferences;
        this.soundOn                = this.sharedPreferences.getBoolean(GamePreferencesUtils.PREF_SOUND_ON, true);
        this.record                 = this.sharedPreferences.getInt(RECORD, 0);
        this.level                  = 1;
        this.animationTime          = ANIMATION_TIME_EASY;
        this.ninjaSizeX             = ninjaWidth;
        this.ninjaSizeY             = ninjaHeight;
        this.layoutInflater         = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutGame             = layoutGame;
        this.resources              = context.getResources();

        this.handler                = new Handler();
        this.random                 = new Random();
        this.assets                 = context.getAssets();
        this.pathToAssetsNinjas     = "ninjas";

        // Only assets.list declares IOException here; if it throws, the rest of this block is
        // skipped, so the labels, font and sounds stay unset.
        try {
            this.namesNinjas        = this.assets.list(this.pathToAssetsNinjas);
            this.typeFaceDefault    = Typeface.createFromAsset(this.assets, "fonts/ninjutsuBB.ttf");
            this.textViewRecord     = this.layoutGame.findViewById(R.id.text_view_record);
            this.textViewScore      = this.layoutGame.findViewById(R.id.text_view_score);
            this.textViewLevel      = this.layoutGame.findViewById(R.id.text_view_level);

            this.textViewRecord.setTypeface(this.typeFaceDefault);
            this.textViewScore.setTypeface(this.typeFaceDefault);
            this.textViewLevel.setTypeface(this.typeFaceDefault);

            if(this.soundOn)
                initializeSoundEffects();
        } catch (IOException e) {
            Log.e(TAG, "Error trying to get the list of image's names inside the folder " +
                    " \"assets/" + this.pathToAssetsNinjas + "\"", e);
        }
    }

    /**
     * Builds a fresh pool on each call, which resume relies on after pause released the old one;
     * the sample IDs returned by load go into soundMap under the local keys.
     */
    @SuppressWarnings("deprecation")
    private void initializeSoundEffects() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createNewSoundPool();
        } else {
            createOldSoundPool();
        }

        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Read once per initialization; every play call reuses this value for both channels.
        this.volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        this.soundMap = new HashMap<Integer, Integer>();
        this.soundMap.put(SOUND_ID_NINJA_TOUCHED, this.soundPool.load(getContext(), R.raw.ninja_touched, SOUND_PRIORITY));
        this.soundMap.put(SOUND_ID_GAME_OVER, this.soundPool.load(getContext(), R.raw.game_over, SOUND_PRIORITY));
        this.soundMap.put(SOUND_ID_LEVEL_UP, this.soundPool.load(getContext(), R.raw.level_up, SOUND_PRIORITY));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void createNewSoundPool() {
        // Set usage of audio
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        // On API 21 and later the pool is built with game-usage attributes and at most MAX_STREAMS
        // simultaneous streams.
        this.soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(MAX_STREAMS)
                .build();
    }

    @SuppressWarnings("deprecation")
    protected void createOldSoundPool() {
        // If it is older than lollipop we must create in this way
        this.soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, SOUND_QUALITY);
    }

    /**
     * Starts a round and schedules the first ninja; record is left as it is, since only gameOver
     * changes it.
     */
    public void playGame() {
        this.score                  = 0;
        this.level                  = 1;
        this.animationTime          = ANIMATION_TIME_EASY;

        displayScores();
        handler.postDelayed(addNewNinjaRunnable, NINJA_DELAY); // Add new ninja after 500ms
    }

    /**
     * Clears the pause flag before restarting so onAnimationEnd can chain ninjas again; no ninja
     * is scheduled while the game-over dialog is open, because its buttons restart play
     * themselves.
     */
    public void resume() {
        this.gamePaused = false;

        // pause released the sound pool, so it is rebuilt here when sound is on.
        if(this.soundOn)
            initializeSoundEffects();

        // Restoring the process of playing the game
        if(!this.dialogGameOver)
            handler.postDelayed(addNewNinjaRunnable, NINJA_DELAY);
    }

    /**
     * gamePaused is set before releaseResources because ending the animation fires onAnimationEnd,
     * which would otherwise add another ninja at once.
     */
    public void pause() {
        this.gamePaused = true;
        releaseResources();
    }

    private void releaseResources() {
        if (this.soundPool != null) {
            this.soundPool.release();
            this.soundPool = null;
        }

        cancelCurrentAnimation();
        handler.removeCallbacks(addNewNinjaRunnable);
    }

    /**
     * end() jumps the animation to its final values and fires onAnimationEnd immediately, which
     * removes the falling image.
     */
    private void cancelCurrentAnimation() {
        if (currentAnimation != null)
            currentAnimation.end();
    }

    /**
     * Sent on every touch with the running score; the listener decides what the score unlocks.
     */
    private void unlockAchievements(int score) {
        this.callback.onEventGameView(OnEventGameViewListener.EVENT_TYPE_ACHIEVEMENT, score);
    }

    /**
     * Each label is its resource title followed by the number, for example title_score followed by
     * 7.
     */
    private void displayScores() {
        textViewRecord.setText(this.resources.getString(R.string.title_record) + this.record);
        textViewScore.setText(this.resources.getString(R.string.title_score) + this.score);
        textViewLevel.setText(this.resources.getString(R.string.title_level) + this.level);
    }

    /**
     * Called from a ninja's touch listener right after that image is removed from the layout.
     */
    public void touchedNinja() {
        // soundPool is null when sound is off or the game is paused, so each play call is guarded.
        if(this.soundPool != null)
            this.soundPool.play(soundMap.get(SOUND_ID_NINJA_TOUCHED), this.volume, this.volume, SOUND_PRIORITY, 0, 1f);

        // Increase score
        this.score++;

        // Test achievements
        unlockAchievements(this.score);

        // Increase level
        if(this.score > 20 && this.level == 1) {
            // At most one branch matches per touch, and the level test stops repeats: the 21st
            // touch moves level 1 to 2 with 1000 ms falls, the 41st to 3 (900 ms), the 61st to 4
            // (800 ms), the 81st to 5 (600 ms); after that the level stays 5.
            this.level++;
            this.animationTime = ANIMATION_TIME_MEDIUM;

            if(this.soundPool != null)
                this.soundPool.play(soundMap.get(SOUND_ID_LEVEL_UP), this.volume, this.volume, SOUND_PRIORITY, 0, 1f);

        } else if((this.score > 40 && this.level == 2)) {
            this.level++;
            this.animationTime = ANIMATION_TIME_HARD;

            if(this.soundPool != null)
                this.soundPool.play(soundMap.get(SOUND_ID_LEVEL_UP), this.volume, this.volume, SOUND_PRIORITY, 0, 1f);

        } else if((this.score > 60 && this.level == 3)) {
            this.level++;
            this.animationTime = ANIMATION_TIME_VERY_HARD;

            if(this.soundPool != null)
                this.soundPool.play(soundMap.get(SOUND_ID_LEVEL_UP), this.volume, this.volume, SOUND_PRIORITY, 0, 1f);

        } else if((this.score > 80 && this.level == 4)) {
            this.level++;
            this.animationTime = ANIMATION_TIME_EXTREMELY;

            if(this.soundPool != null)
                this.soundPool.play(soundMap.get(SOUND_ID_LEVEL_UP), this.volume, this.volume, SOUND_PRIORITY, 0, 1f);
        }

        // Update text
        displayScores();
    }

    /**
     * Runs once per ninja, either from addNewNinjaRunnable or from the previous ninja's
     * onAnimationEnd, so each call adds the next link of the chain.
     */
    public void addNewNinja() {
        // We create coordinate where the image will be allocated
        int x   = random.nextInt(this.viewWidth - 10);
        // nextInt needs a positive bound, so this works only once width and height exceed 10;
        // results stay 10 px short of the far edges, e.g. a width of 1080 gives x from 0 to 1069.
        int y   = random.nextInt(this.viewHeight - 10);

        // We create coordinate where the image will fall to
        int endX = random.nextInt(this.viewWidth - 10);
        int endY = random.nextInt(this.viewHeight - 10);

        // Picks one of the first six names returned by assets.list, so the ninjas folder must hold
        // at least six images.
        int index = random.nextInt(6);
        Drawable drawableNinja = null;
        // try-with-resources closes the stream; if opening fails, drawableNinja stays null and the
        // view is still added without a picture.
        try (InputStream ninjaStream = this.assets.open(this.pathToAssetsNinjas + "/" + this.namesNinjas[index])) {
            drawableNinja = Drawable.createFromStream(ninjaStream, this.namesNinjas[index]);
        } catch (IOException e) {
            Log.e(TAG, "Erro ao carregar.: " + this.namesNinjas[index]);
        }

        final Vibrator vibe = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Inflated without a parent, so its size comes only from the layout params set next.
        final ImageView ninjaImageView = (ImageView) this.layoutInflater.inflate(R.layout.ninja, null);
        ninjaImageView.setLayoutParams(new RelativeLayout.LayoutParams(this.ninjaSizeX, this.ninjaSizeY)); // size of ninja
        ninjaImageView.setImageDrawable(drawableNinja); // image for this ImageView
        ninjaImageView.setX(x); // set x position
        ninjaImageView.setY(y); // set y position
        ninjaImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN scores, and returning true consumes every event of the gesture
                // on this image.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    vibe.vibrate(100);
                    // A touched ninja leaves the screen, so it scores once
                    GameView.this.layoutGame.removeView(ninjaImageView);
                    touchedNinja();
                }

                return true;
            }
        });
        // Added to the host layout, not to this view; it is removed again when touched or when its
        // fall ends.
        this.layoutGame.addView(ninjaImageView); // Adicionamos ao ViewGroup

        // Configurando animação
        ValueAnimator animatorNinja = ObjectAnimator.ofPropertyValuesHolder(
                ninjaImageView,
                PropertyValuesHolder.ofFloat("X", ninjaImageView.getX(), endX),
                PropertyValuesHolder.ofFloat("Y", ninjaImageView.getY(), endY)
        );
        // Uses the fall time current when the ninja is created, so a level-up shortens the next
        // fall, not this one.
        animatorNinja.setDuration(this.animationTime);
        animatorNinja.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Kept so onTouchEvent can test isRunning and cancelCurrentAnimation can end it.
                currentAnimation = animation;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The image may already be gone after a touch; a new ninja follows only while
                // neither gameOver nor gamePaused is set.
                GameView.this.layoutGame.removeView(ninjaImageView);

                if(!gameOver && !gamePaused) addNewNinja();
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });

        animatorNinja.start();
    }

    // Game over
    public void gameOver() {
        // Set before ending the animation so the onAnimationEnd it fires does not chain a new
        // ninja.
        this.gameOver = true;
        cancelCurrentAnimation();
        handler.removeCallbacks(addNewNinjaRunnable);

        // If the player achieves a score greater than the record then we save it.
        if(score > this.record) {
            // Only a strictly higher score replaces the record; apply writes it in the background
            // under the RECORD key.
            this.record = this.score;

            // Register new score
            SharedPreferences.Editor editor = this.sharedPreferences.edit();
            editor.putInt(RECORD, this.record); // save score
            editor.apply(); // Escreves os dados no formato do arquivo.
        }

        // Publish our record to the leaderboard
        this.callback.onEventGameView(OnEventGameViewListener.EVENT_TYPE_LEADERBOARD, this.score);

        // Show ad banner
        this.callback.onEventGameView(OnEventGameViewListener.EVENT_TYPE_SHOW_AD_BANNER, 0);

        // Build Dialog box
        View viewGameOver = this.layoutInflater.inflate(R.layout.custom_dialog_game_over, null);
        // Views inside the dialog layout, separate from the in-game labels held in fields of the
        // same names.
        final TextView textViewRecord = viewGameOver.findViewById(R.id.text_view_record);
        TextView textViewScore = viewGameOver.findViewById(R.id.text_view_score);
        TextView textViewLevel = viewGameOver.findViewById(R.id.text_view_level);
        TextView textViewNinjaMessage = viewGameOver.findViewById(R.id.text_view_nmessage);
        Button buttonPlay = viewGameOver.findViewById(R.id.button_play);
        ImageButton buttonLeaderboards      = viewGameOver.findViewById(R.id.button_leaderboards);
        ImageButton buttonAchievements      = viewGameOver.findViewById(R.id.button_achievements);

        textViewRecord.setTypeface(this.typeFaceDefault);
        textViewScore.setTypeface(this.typeFaceDefault);
        textViewLevel.setTypeface(this.typeFaceDefault);
        textViewNinjaMessage.setTypeface(this.typeFaceDefault);
        buttonPlay.setTypeface(this.typeFaceDefault);

        textViewRecord.setText(this.resources.getString(R.string.title_record) + this.record);
        textViewScore.setText(this.resources.getString(R.string.title_score) + this.score);
        textViewLevel.setText(this.resources.getString(R.string.title_level) + this.level);
        textViewNinjaMessage.setText(this.resources.getString(R.string.fast_ninja));

        // Cancelling the dialog, for example with the back key, restarts play the same way as the
        // play button.
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setIcon(R.drawable.ninja_game_over)
                .setTitle(R.string.title_game_over)
                .setView(viewGameOver)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Hide ad banner
                        callback.onEventGameView(OnEventGameViewListener.EVENT_TYPE_HIDE_AD_BANNER, 0);

                        dialogGameOver = false;
                        gameOver = false;
                        playGame();

                        dialog.dismiss();
                    }
                })
                .create();

        // Let touches outside the dialog pass through and don't dim behind it
        Window window = alertDialog.getWindow();
        // Not touch-modal, so touches outside the dialog reach the game views; onTouchEvent
        // ignores them while dialogGameOver is true.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Show dialog box
        this.dialogGameOver = true;

        // When we click on the play button
        buttonPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide ad banner
                callback.onEventGameView(OnEventGameViewListener.EVENT_TYPE_HIDE_AD_BANNER, 0);

                // Both flags are cleared before playGame so the new round's ninjas can chain and a
                // stray touch can end the game again.
                dialogGameOver = false;
                gameOver = false;
                playGame();

                alertDialog.dismiss();
            }
        });

        // When we click on the top leaderboards button
        buttonLeaderboards.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the dialog open; the host handles showing the leaderboard.
                callback.onOpenLeaderboardsGameView();
            }
        });

        // When we click on the top achievement list button
        buttonAchievements.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onOpenAchievementsGameView();
            }
        });

        alertDialog.show();
    }

    // Determines the dimensions of the view when its size has changed
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // The only place that sets the bounds addNewNinja draws its coordinates from.
        this.viewWidth  = w;
        this.viewHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that lands on this view, not on a ninja, ends the game, but only while a ninja's
        // fall runs (a touched ninja's too, though it is gone) and no game-over dialog is open, so
        // stray taps between ninjas or behind the dialog are ignored.
        if(!this.dialogGameOver && this.currentAnimation != null && this.currentAnimation.isRunning()) {
            // gameOver runs first and shows the dialog; the sound then plays only if a pool
            // exists.
            this.gameOver();

            if(this.soundPool != null)
                this.soundPool.play(soundMap.get(SOUND_ID_GAME_OVER), this.volume, this.volume, SOUND_PRIORITY, 0, 1f);
        }

        // Always consumes the event, including taps that do not end the game.
        return true;
    }
}
