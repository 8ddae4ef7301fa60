/*
 * Holds the application and the resumed activity in static fields that MeaApplication sets. The
 * instance getters read those same static fields, so every caller sees the same values, and both
 * are null until MeaApplication sets them.
 */
package net.caldetra.mea.controll;

import android.app.Application;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The application and the resumed activity, as MeaApplication hands them on.
 */
public class Controller {
    private static final Controller INSTANCE = new Controller();

    public static Application currentApplication;
    public static AppCompatActivity currentActivity;

    public static Controller getInstance() {
        return INSTANCE;
    }

    /**
     * The installed versionName.
     */
    public String getFullVersion() {
        try {
            return currentApplication.getPackageManager()
                    .getPackageInfo(currentApplication.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is installed while it runs, so this turns a checked exception
            // that should not occur into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public Application getCurrentApplication() {
        return currentApplication;
    }

    public AppCompatActivity getCurrentActivity() {
        return currentActivity;
    }
}
