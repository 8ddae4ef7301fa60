/*
 * Publishes the process-wide application object and the latest resumed activity into Controller's
 * static fields, which the rest of the app reads instead of being handed a context.
 * Application.onCreate runs before any activity is created, so the application reference and the
 * screen width are set before other code can ask for them.
 */
package net.caldetra.mea;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.settings.AppSettings;

/**
 * Hands the application and the resumed activity to the Controller and stores the screen width.
 */
public class MeaApplication extends Application implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onCreate() {
        super.onCreate();
        Controller.currentApplication = this;
        AppSettings.screenWidth = getResources().getDisplayMetrics().widthPixels;
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only AppCompatActivity instances are recorded; any other resumed activity leaves the
        // previous one in Controller.currentActivity.
        if (activity instanceof AppCompatActivity) {
            Controller.currentActivity = (AppCompatActivity) activity;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override
    public void onActivityStarted(Activity activity) {}
    @Override
    public void onActivityPaused(Activity activity) {}
    @Override
    public void onActivityStopped(Activity activity) {}
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override
    public void onActivityDestroyed(Activity activity) {}
}
