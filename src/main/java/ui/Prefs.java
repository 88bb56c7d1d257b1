/*
 * Thin static wrappers over one libGDX Preferences store named "phom". Each getter returns the
 * given default when the key is absent. Each setter stores the value and flushes at once.
 */
package ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * The game's saved settings and progress, in one libGDX Preferences file. Every write is flushed
 * at once, so a value survives the game being closed.
 */
public class Prefs {
    /**
     * The store is opened when the class is loaded, so Gdx.app must already be set by the first
     * use of Prefs.
     */
    public static final Preferences prefs = Gdx.app.getPreferences("phom");

    public static int getInt(String key, int defValue) {
        return prefs.getInteger(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs.putInteger(key, value).flush();
    }

    public static long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs.putLong(key, value).flush();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.putBoolean(key, value).flush();
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs.putString(key, value).flush();
    }
}
