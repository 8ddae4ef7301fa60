/*
 * Wraps a view-making function in a fragment, so a screen built in code can stand where a fragment
 * is expected. The host must be an AppCompatActivity, or the cast fails.
 */
package net.caldetra.mea.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * A screen whose view the given function makes for the activity.
 */
class ScreenFragment(private val content: (AppCompatActivity) -> View) : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        content(activity as AppCompatActivity)
}
