/*
 * Resolves named colour resources through the application held by Controller, so callers need no
 * Context.
 */
package net.caldetra.mea.util;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;

/**
 * The app's colours, from colors.xml.
 */
public class MeaColor {
    private static final MeaColor INSTANCE = new MeaColor();

    public static MeaColor getInstance() {
        return INSTANCE;
    }

    private int color(int id) {
        // Resolved against the application's theme; an unknown id throws
        // Resources.NotFoundException, and Controller.currentApplication must already be set.
        return Controller.getInstance().getCurrentApplication().getColor(id);
    }

    public int getFontColor() {
        return color(R.color.fontColor);
    }

    public int getLighterFontColor() {
        return color(R.color.lighterFontColor);
    }

    public int getLighterBackgroundColor() {
        return color(R.color.lighterBackgroundColor);
    }

    public int getCorporateLinkColor() {
        return color(R.color.corporateLinkColor);
    }
}
