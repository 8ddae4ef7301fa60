/*
 * Shared typeface constants that views assign directly.
 */
package net.caldetra.mea.util;

import android.graphics.Typeface;

public class TypeFaces {
    public static final Typeface bold = Typeface.DEFAULT_BOLD;
}
