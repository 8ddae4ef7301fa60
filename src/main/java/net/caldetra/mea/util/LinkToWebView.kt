/*
 * A LinkMovementMethod that, when a finger lifts over a URL span, pushes a ScreenFragment holding
 * a WebView that loads the span's URL.
 */
package net.caldetra.mea.util

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.webkit.WebView
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import net.caldetra.mea.R
import net.caldetra.mea.view.fragments.ScreenFragment

/**
 * Opens a tapped link of the text in the web view screen, in the main view of the given manager.
 */
class LinkToWebView(private val fragmentManager: FragmentManager) : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // Turns touch coordinates into text-layout coordinates by removing the padding and
            // adding the scroll, because the layout places text from its own origin.
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val line = widget.layout.getLineForVertical(y)
            val offset = widget.layout.getOffsetForHorizontal(line, x.toFloat())
            // A zero-length range at the offset finds the spans that cover that character; when
            // several overlap, the first one wins.
            val link = buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
            if (link != null) {
                // Added to the back stack so that Back returns to the text.
                fragmentManager.beginTransaction().replace(R.id.mainView, ScreenFragment { WebView(it).apply { loadUrl(link.url) } }).addToBackStack(null).commit()
                // Returning true consumes the lift, so the superclass never sees it and the span's
                // own click does not run.
                return true
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
