/*
 * Looks up the app's texts by an enum key.
 */
package net.caldetra.mea.util.localization;

import android.content.Context;

import net.caldetra.mea.controll.Controller;

/**
 * The app's texts, from the string resource named like the key.
 */
public class L {
    public static String get(LKey key) {
        Context context = Controller.getInstance().getCurrentApplication();
        // The key's enum name must match a string resource name. Otherwise getIdentifier returns 0
        // and getString throws Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(key.name(), "string", context.getPackageName()));
    }
}
