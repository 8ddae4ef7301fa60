/*
 * A host activity with a single container, built in code rather than from an XML layout.
 */
package net.caldetra.mea.view.activities

import android.os.Bundle
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import net.caldetra.mea.R
import net.caldetra.mea.view.fragments.MainMenuFragment

/**
 * Holds the screens in its mainView container, starting with the main menu.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container gets R.id.mainView so that ViewController and the screens can replace
        // fragments in it.
        setContentView(FrameLayout(this).apply { id = R.id.mainView })
        // After recreation the fragment manager restores the fragments itself, so replacing here
        // again would swap the restored screen for a new menu.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.mainView, MainMenuFragment()).commit()
        }
    }
}
