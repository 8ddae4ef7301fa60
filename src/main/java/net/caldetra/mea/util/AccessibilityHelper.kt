/*
 * Static helpers that change how views take focus and how they are described to accessibility
 * services.
 */
package net.caldetra.mea.util

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button

import net.caldetra.mea.view.adapter.NewsListViewAdapter
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class AccessibilityHelper {
    companion object {
        /** Moves the focus to the view, so that a screen reader reads it next. */
        fun requestFocus(view: View) {
            // Both flags are set first because requestFocus does nothing on a view that cannot
            // take focus, and in touch mode it also needs focusableInTouchMode.
            view.isFocusable = true
            view.isFocusableInTouchMode = true
            view.requestFocus()
            // Announces the new focus to accessibility services.
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }

        /** Screen readers announce the view as a button. */
        fun setViewButtonRole(view: View) {
            // Replaces any delegate set on the view before; only the class name reported to
            // services changes, and clicks and drawing stay as they were.
            view.accessibilityDelegate = object : View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.className = Button::class.java.name
                }
            }
        }

        /**
         * True when AccessibilityManager reports at least one accessibility service as enabled.
         */
        fun isAccessibilityEnabled(context: Context): Boolean =
            (context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).isEnabled

        /**
         * After each layout the content description is the text as far as it is shown. A layout pass in
         * which the text's layout was dropped (setEllipsize, setMaxLines) is followed by another one.
         */
        fun setEllipsizedTextToContentDescription(textView: MeaRegularTextView) {
            // Replaces any listener the text view already had, and runs again on every later
            // layout.
            textView.setOnLayoutListener {
                // A null layout cannot say which text is visible. Posting requestLayout asks for a
                // new pass after the current one ends, instead of requesting one during it.
                if (it.layout == null) {
                    it.post { it.requestLayout() }
                } else {
                    it.contentDescription = NewsListViewAdapter.getVisibleText(it)
                }
            }
        }
    }
}
