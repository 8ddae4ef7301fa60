/*
 * A plain EditText subclass with the constructor used when it is inflated from layouts.
 */
package net.caldetra.mea.view.customViews.editText

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

class MeaRegularEditText(context: Context, attrs: AttributeSet?) : EditText(context, attrs)
