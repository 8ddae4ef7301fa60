/*
 * Covers LaunchActivity: the text it shows on a first start, on later starts and after an update,
 * the hand-over to MainActivity, the recovery from an unreadable key store file, and the menu that
 * follows. Each test starts the activity fresh.
 */
package net.caldetra.mea

import android.app.ActivityManager
import android.app.AlarmManager
import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView

import java.io.File
import java.security.Permission

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.view.activities.LaunchActivity
import net.caldetra.mea.view.activities.MainActivity
import net.caldetra.mea.view.fragments.exhibitors.overview.ExhibitorsFragment

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    /**
     * Thrown by the security manager in place of System.exit, so the test survives the exit and
     * can read its status.
     */
    private class ExitException(val status: Int) : SecurityException()

    private fun launch() = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()

    private fun LaunchActivity.text() = findViewById<TextView>(R.id.text).text.toString()

    private fun LaunchActivity.redirect(): Intent {
        idleUntil { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun textsOfFirstStartOtherStartAndUpdate() {
        val first = launch()
        assertEquals(app().getString(R.string.initializeText), first.text())
        first.redirect()
        // The first start stores the version it ran with, so the next start shows the plain start
        // text. A different stored version, 1.9, brings the update text.
        assertEquals("2.1", GlobalPreferences.getInstance().lastInstalledAppVersion)
        assertEquals(app().getString(R.string.appStart), launch().apply { redirect() }.text())
        storeSettings(mapOf("lastInstalledAppVersion" to "1.9"))
        assertEquals(app().getString(R.string.updateText), launch().apply { redirect() }.text())
    }

    @Test
    fun goodKeyStoreRedirectsToMainActivity() {
        val activity = launch()
        val intent = activity.redirect()
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // The hand-over clears the activities above MainActivity or starts a new task, finishes
        // the launch screen and clears firstStart.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags)
        assertTrue(activity.isFinishing)
        assertFalse(GlobalPreferences.getInstance().firstStart)
    }

    @Test
    fun unreadableKeyStoreShowsDialogThatRestarts() {
        storeSettings(mapOf("firstStart" to "false"))
        // Plain text in the key store file, with firstStart false, makes the launch show a dialog
        // that can't be cancelled.
        File(app().filesDir, "mea.keystore").writeText("not a key store")
        launch()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertFalse(shadowOf(dialog).isCancelable)

        // checkPermission allows everything, so only exit is intercepted. The manager is removed
        // in finally so that later code can exit normally.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw ExitException(status)
        })
        val exit = try {
            runCatching { dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle() }.exceptionOrNull()
        } finally {
            System.setSecurityManager(null)
        }
        // The exit exception may arrive wrapped, so the cause chain is searched. The app must exit
        // with status 2 after it schedules an alarm and clears its user data.
        assertEquals(2, generateSequence(exit) { it.cause }.filterIsInstance<ExitException>().first().status)
        assertNotNull(shadowOf(app().getSystemService(AlarmManager::class.java)).nextScheduledAlarm)
        assertTrue(shadowOf(app().getSystemService(ActivityManager::class.java)).isApplicationUserDataCleared)
    }

    @Test
    fun encryptionResultRunsCheckAndRedirectAgain() {
        val activity = launch()
        activity.redirect()
        // Called by reflection with request code 1000 and result 0. The activity must then hand
        // over to MainActivity again.
        LaunchActivity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
            .apply { isAccessible = true }.invoke(activity, 1000, 0, null)
        assertEquals(MainActivity::class.java.name, activity.redirect().component!!.className)
    }

    @Test
    fun menuShowsCurrentConventionsItemsInOrderAndOpensTheirScreens() {
        storeSettings(mapOf("currentConventionString" to "c1"))
        runSql("INSERT INTO MENU_ITEM (CONVENTION_ID, KEY, NAME, POSITION) VALUES " +
            "('c1', 'exhibitors', 'Exhibitors', 2), ('c2', 'news', 'Other news', 1), ('c1', 'news', 'News', 1)")
        val main = startMain()
        assertEquals(listOf("News", "Exhibitors"), texts(main.screen()))
        main.openMenu("Exhibitors")
        assertTrue(main.fragmentManager.findFragmentById(R.id.mainView) is ExhibitorsFragment)
    }
}
