/*
 * Entry point for image loading in the app: every request manager it returns comes from Glide for
 * an application context.
 */
package net.caldetra.mea.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import net.caldetra.mea.controll.Controller;

/**
 * Glide for the application context (of the given context, or the app when it is null), so image
 * loads do not depend on an activity's lifecycle.
 */
public class MeaGlide {
    public static RequestManager with(Context context) {
        // A null context falls back to Controller's application, which must then be set.
        return Glide.with(context != null ? context.getApplicationContext() : Controller.getInstance().getCurrentApplication());
    }
}
