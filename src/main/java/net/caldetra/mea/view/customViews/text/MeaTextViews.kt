/*
 * Text view subclasses for the app's layouts.
 */
package net.caldetra.mea.view.customViews.text

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * The app's text view: dims while pressed unless disableColorChange() was called, and tells its
 * OnLayoutListener after each layout.
 */
class MeaRegularTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    /**
     * Starts as true, so every instance dims until disableColorChange is called; nothing turns it
     * back on.
     */
    private var colorChange = true
    private var onLayoutListener: OnLayoutListener? = null

    /**
     * A fun interface, so Kotlin callers can pass a lambda, as AccessibilityHelper does.
     */
    fun interface OnLayoutListener {
        fun onLayouted(textView: TextView)
    }

    fun disableColorChange() {
        colorChange = false
    }

    fun setOnLayoutListener(listener: OnLayoutListener?) {
        onLayoutListener = listener
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        if (colorChange) {
            // Half opacity while pressed and full opacity otherwise; with colour change off, alpha
            // stays as it was set elsewhere.
            alpha = if (pressed) 0.5f else 1f
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Called after super.onLayout, so the listener sees the state that follows this layout
        // pass.
        super.onLayout(changed, left, top, right, bottom)
        onLayoutListener?.onLayouted(this)
    }
}

/** Text in a light weight. */
class MeaLightTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs)

/** A text view for icon glyphs. */
class MeaIcoMoonTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs)
