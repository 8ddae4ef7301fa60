/*
 * Starts the app once the way a device would, with the files under stubs/ as its data. It prints
 * the texts of the first two screens instead of asserting on them.
 */
package net.caldetra.mea

import java.io.File
import java.util.Properties

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import net.caldetra.mea.user.UserManager
import net.caldetra.mea.view.activities.LaunchActivity
import net.caldetra.mea.view.activities.MainActivity

/**
 * Starts the app in its host, Robolectric (README: mvn -q test -Dtest=AppStart): loads the stub data
 * of stubs/ as the server would deliver it, starts LaunchActivity from the package's launch intent,
 * starts MainActivity when LaunchActivity hands over, and prints what the menu screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val settings = Properties().apply { File("stubs/server-settings.properties").reader().use { load(it) } }
        // Keys that begin with account. describe the signed-in user and go to UserManager. Every
        // other key is stored as a setting.
        storeSettings(settings.stringPropertyNames().filterNot { it.startsWith("account.") }.associateWith { settings.getProperty(it) })
        UserManager.signIn(settings.getProperty("account.username"), settings.getProperty("account.email"),
            settings.getProperty("account.samlUser").toBoolean())
        runSql(File("stubs/sample-convention.sql").readText())

        val launchIntent = app().packageManager.getLaunchIntentForPackage(app().packageName)
        val launchActivity = Robolectric.buildActivity(LaunchActivity::class.java, launchIntent).setup().get()
        println("Launch screen: " + texts(launchActivity.window.decorView))
        // LaunchActivity hands over by starting another activity. MainActivity is built from that
        // intent, so it gets the same extras and flags.
        idleUntil { shadowOf(launchActivity).peekNextStartedActivity() != null }

        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(launchActivity).nextStartedActivity).setup().get()
        // Lets the menu's pending main-thread work finish before its texts are read.
        idle()
        println("Main menu: " + texts(main.screen()))
    }
}
