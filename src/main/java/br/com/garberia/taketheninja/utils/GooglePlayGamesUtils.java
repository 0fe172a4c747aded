package br.com.garberia.taketheninja.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import br.com.garberia.taketheninja.R;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Utility class to manage Google sign in, Achievements, Leader Boards and the local game progress
 */
public class GooglePlayGamesUtils {

    private static final String TAG = "GooglePlayGamesUtils";

    /**
     * Method for displaying Google Play Games Achievement UI
     * @param activity Current activity
     * @param requestCode Request code used to start the UI
     */
    public static void showAchievements(final AppCompatActivity activity, final int requestCode) {
        Context context = activity.getApplicationContext();
        // This account may be null if the user never signed in, and the intent then is not
        // delivered because the success listener does not run.
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(context);
        Games.getAchievementsClient(context, signInAccount)
                .getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        // The UI is started from the original activity because
                        // startActivityForResult needs an activity, not the application context.
                        activity.startActivityForResult(intent, requestCode);
                    }
                });
    }

    /**
     * Method for displaying Google Play Games Leaderboard UI
     * @param activity Current activity
     * @param requestCode Request code used to start the UI
     */
    public static void showLeaderboard(final AppCompatActivity activity, final int requestCode) {
        Context context = activity.getApplicationContext();
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(context);
        Games.getLeaderboardsClient(context, signInAccount)
                .getLeaderboardIntent(context.getString(R.string.leaderboard_high_score))
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        activity.startActivityForResult(intent, requestCode);
                    }
                });
    }

    /**
     * Method for serializing Game Progress object
     * @param context Context
     * @param gameProgress Game Progress object
     */
    public static void serializeMyGameProgress(Context context, MyGameProgress gameProgress) {
        try {
            // MODE_PRIVATE replaces any earlier file, so only the latest progress object is kept.
            FileOutputStream fos = context.openFileOutput(MyGameProgress.GAME_PROGRESS, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(gameProgress);
            // Closing the object stream also closes fos; it is skipped if writeObject throws.
            oos.close();
        } catch (FileNotFoundException fnfe) {
            Log.e(TAG, "File not found to serialize", fnfe);
        } catch (IOException ioe) {
            Log.e(TAG, "An unexpected error occurred while trying to serialize the object", ioe);
        }
    }

    /**
     * Method that deserialize Game progress file
     * @param context Context
     * @return Game progress object
     */
    public static MyGameProgress deserializeMyGameProgress(Context context) {
        try (FileInputStream fis = context.openFileInput(MyGameProgress.GAME_PROGRESS);
             ObjectInputStream ois = new ObjectInputStream(fis)) {

            // The cast depends on the file holding a MyGameProgress written by
            // serializeMyGameProgress with a matching serialVersionUID; a different class in the
            // file makes this throw ClassCastException, which is not caught here.
            return (MyGameProgress) ois.readObject();
        }
        catch (FileNotFoundException fnfe) {
            Log.e(TAG, "File not found to deserialize", fnfe);
        } catch (IOException ioe) {
            Log.e(TAG, "An unexpected error occurred while trying to deserialize the object", ioe);
        } catch (ClassNotFoundException cnfe) {
            Log.e(TAG, "The object's class read could not be find", cnfe);
        }
        // Callers get null on any read or class error, including when no progress has ever been
        // saved.
        return null;
    }

    /**
     * Method that verify if any progress has previously made and
     * validates with Google Play Games
     * @param context Context
     * @param signInAccount Google Play Game account
     * @param myGameProgress Game Progress object
     */
    public static void setGameProgress(Context context, GoogleSignInAccount signInAccount, MyGameProgress myGameProgress) {
        // A null result here means no progress file could be read, and then nothing is sent to
        // Google Play Games.
        MyGameProgress currentGameProgress = deserializeMyGameProgress(context);

        // Only a saved score above 1 is submitted, so a score of 0 or 1 is never sent to the
        // leaderboard.
        if (currentGameProgress != null && currentGameProgress.getPlayerScore() > 1) {
            Games.getLeaderboardsClient(context, signInAccount)
                    .submitScore(context.getString(R.string.leaderboard_high_score), currentGameProgress.getPlayerScore());
        }

        if (currentGameProgress != null && currentGameProgress.getListAchievements().size() > 0) {
            // Every saved achievement id is unlocked again on each call, since the list is never
            // cleared after a successful unlock.
            for (String achievement : currentGameProgress.getListAchievements()) {
                Games.getAchievementsClient(context, signInAccount)
                        .unlock(achievement);
            }
        }
    }

    /**
     * Validates if user was previously sign in with Google Play Games
     * @param context Context
     * @return Boolean
     */
    public static boolean isSignedIn(Context context) {
        return GoogleSignIn.getLastSignedInAccount(context) != null;
    }

    /**
     * Start Sign In intent for Google API verification
     * @param activity Current activity
     * @param requestCode Custom request code
     */
    public static void startSignInIntent(AppCompatActivity activity, int requestCode) {
        // DEFAULT_GAMES_SIGN_IN asks for the scopes needed by the Games clients used in this
        // class.
        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity.getApplicationContext(),
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        Intent intent = signInClient.getSignInIntent();
        activity.startActivityForResult(intent, requestCode);
    }
}
