/*
 * Static holder for a display value that MeaApplication fills in at start.
 */
package net.caldetra.mea.settings;

public class AppSettings {
    /** Width of the screen in pixels, set when the app starts. */
    public static int screenWidth;
}
