package br.com.garberia.taketheninja.utils;

/**
 * Class that represents the key use on SharedPreferences
 */
public class GamePreferencesUtils {

    /**
     * Represent a key to control sound on or off
     */
    public static final String PREF_SOUND_ON = "PREF_SOUND_ON";

    /**
     * Represents the SharedPreferences name for this app in particular
     */
    public static final String SH_PREF = "TAKE_NINJA_PREF";

    /**
     * Represents a preference key to save the "do not show again" option
     */
    public static final String PREF_DO_NOT_SHOW_AGAIN = "PREF_DO_NOT_SHOW_AGAIN";


}
