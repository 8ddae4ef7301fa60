/*
 * Reads and writes named settings in the private shared-preferences file GlobalPreferences, which
 * belongs to the application held by Controller. Each call fetches the preferences again, so
 * Controller.currentApplication must be set, and a missing key yields the default written beside
 * it. Writes use apply, which updates the in-memory values at once and saves them to disk in the
 * background.
 */
package net.caldetra.mea.settings;

import android.content.Context;
import android.content.SharedPreferences;

import net.caldetra.mea.controll.Controller;

/**
 * The app's settings, each under its own name in the app's shared preferences, with plain defaults.
 */
public class GlobalPreferences {
    public static final String PREFERENCES_NAME = "GlobalPreferences";

    private static final GlobalPreferences INSTANCE = new GlobalPreferences();

    public static GlobalPreferences getInstance() {
        return INSTANCE;
    }

    /**
     * Not cached; the Android framework keeps one instance per file name, so repeated lookups
     * return the same object.
     */
    private SharedPreferences preferences() {
        return Controller.getInstance().getCurrentApplication()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** True until the first successful start. */
    public boolean getFirstStart() {
        return preferences().getBoolean("firstStart", true);
    }

    public void setFirstStart(boolean firstStart) {
        preferences().edit().putBoolean("firstStart", firstStart).apply();
    }

    public String getLastInstalledAppVersion() {
        // The text "0" is returned until setLastInstalledAppVersion has stored a version.
        return preferences().getString("lastInstalledAppVersion", "0");
    }

    public void setLastInstalledAppVersion(String version) {
        preferences().edit().putString("lastInstalledAppVersion", version).apply();
    }

    public boolean isTwoFactorAuthEnabled() {
        return preferences().getBoolean("isTwoFactorAuthEnabled", false);
    }

    public boolean isTwoFactorAuthChangeable() {
        return preferences().getBoolean("isTwoFactorAuthChangeable", false);
    }

    public String getPasswordRegex() {
        // The default pattern .{8,} accepts any text of eight or more characters other than line
        // breaks.
        return preferences().getString("passwordRegex", ".{8,}");
    }

    public String getCurrentConventionString() {
        return preferences().getString("currentConventionString", "");
    }

    public String getCurrentLanguage() {
        return preferences().getString("currentLanguage", "en");
    }

    /** "DMY" for day-first dates; any other value gives month-first dates. */
    public String getDateFormat() {
        return preferences().getString("dateFormat", "DMY");
    }
}
