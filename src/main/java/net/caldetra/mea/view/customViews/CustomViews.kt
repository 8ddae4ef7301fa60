/*
 * Custom view classes used from layouts. Most add nothing to their framework parents, and two set
 * their look in the constructor.
 */
package net.caldetra.mea.view.customViews

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout

import net.caldetra.mea.util.MeaColor

/**
 * The (Context, AttributeSet?) constructor is the one layout inflation calls, which lets these
 * classes be named in XML.
 */
class MeaButton(context: Context, attrs: AttributeSet?) : Button(context, attrs)

/** A thin line in the app's lighter font colour. */
class MeaDivider(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    init {
        // The colour is read once, at construction.
        setBackgroundColor(MeaColor.getInstance().lighterFontColor)
    }
}

class MeaIconImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs)

/** The row of a goods group. */
class GoodsGroupView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs)

/** An image view that shows the image Glide loads into it as a circle. */
class RoundedImageViewGlide(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    init {
        outlineProvider = object : ViewOutlineProvider() {
            // The oval fills the view's current size, so a square view shows a circle and any
            // other shape shows an ellipse.
            override fun getOutline(view: View, outline: Outline) = outline.setOval(0, 0, view.width, view.height)
        }
        // Keeps all drawing, including the image, inside the oval.
        clipToOutline = true
    }
}
