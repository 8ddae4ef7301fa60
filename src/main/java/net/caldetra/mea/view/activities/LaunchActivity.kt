/*
 * Runs the launch screen. It picks a status text for a first start, an update or a normal start,
 * and shows it with a tinted progress bar. It then opens or creates a PKCS12 key store and the
 * database off the main thread before handing over to MainActivity. onCreate chooses the text and
 * onAttachedToWindow applies it, so update() reads the saved version before onAttachedToWindow
 * overwrites it with the current one. If the stored key store can't be loaded, a dialog offers to
 * wipe user data and relaunch. A result with request code 1000 reruns the same init path.
 */
package net.caldetra.mea.view.activities

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.ActivityManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.os.Bundle
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.joshdholtz.sentry.Sentry

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import java.io.File
import java.security.KeyStore
import javax.crypto.KeyGenerator

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.Log
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class LaunchActivity : AppCompatActivity() {
    private val TAG = LaunchActivity::class.java.simpleName
    /**
     * String resource id chosen in onCreate and applied to the text view in onAttachedToWindow.
     */
    private var mTextId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "Update App")
        // When another activity already roots this task, this instance closes before choosing a
        // text or inflating a layout.
        if (!isTaskRoot) {
            finish()
            return
        }

        // firstStart is tested first, so update() runs only on later starts, and always before the
        // stored version is replaced.
        mTextId = when {
            GlobalPreferences.getInstance().firstStart -> R.string.initializeText
            update() -> {
                R.string.updateText
            }
            else -> {
                R.string.appStart
            }
        }

        setContentView(R.layout.activity_update)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        /* set local app version to installed app version
        if app gets updated, we can compare with saved version */
        GlobalPreferences.getInstance().lastInstalledAppVersion = Controller.getInstance().fullVersion

        //set text
        findViewById<MeaRegularTextView>(R.id.text).setText(mTextId)

        //set progressbar color
        findViewById<ProgressBar>(R.id.progressBar).indeterminateDrawable.setColorFilter(ContextCompat.getColor(this, R.color.pebbleGrey), PorterDuff.Mode.MULTIPLY)

        // Moves accessibility focus to the status text so screen readers announce it.
        findViewById<MeaRegularTextView>(R.id.text).let { AccessibilityHelper.requestFocus(it) }

        // Starts on Main; initDataAndRedirect moves the key store work to IO itself and returns to
        // Main to navigate.
        GlobalScope.launch(Dispatchers.Main) {
            initDataAndRedirect()
        }
    }


    private suspend fun initDataAndRedirect() {

        var keyStoreInit = false
        // The IO block reports its result through the captured var; await() guarantees it is
        // written before it is read below.
        val initCheck = GlobalScope.async(Dispatchers.IO) {
            keyStoreInit = initDataAndRedirectDef()
        }
        initCheck.await()

        if (keyStoreInit) {
            Sentry.addBreadcrumb("KeyStore", "KeyStore initialized")
            // CLEAR_TOP plus NEW_TASK starts MainActivity, and this screen is finished so it is
            // not left behind it.
            val intent = Intent(this@LaunchActivity, MainActivity().javaClass).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            finish()
            startActivity(intent)

        } else {
            // A false result only comes from a key store that exists but can't be loaded, so the
            // user is offered a wipe and restart.
            Sentry.addBreadcrumb("KeyStore", "KeyStore corrupted - Delete app-content and start re-init")
            doCleanUpAndRestart()
        }
    }

    /**
     * Opens the app's key store (created with one AES key on the first start, loaded on every later
     * start) and the database. On success the first start is over. False when the stored key store
     * can't be loaded.
     */
    private fun initDataAndRedirectDef(): Boolean {
        // The file lives in the app's private files directory; the package name serves as the
        // password for both the store and the key entry.
        val keyStoreFile = File(filesDir, "mea.keystore")
        val password = packageName.toCharArray()
        val keyStore = KeyStore.getInstance("PKCS12")
        try {
            if (keyStoreFile.exists()) {
                // A wrong password or a damaged file throws here and leads to the false return.
                keyStoreFile.inputStream().use { keyStore.load(it, password) }
            } else {
                // load(null) creates an empty store, which then gets a new 256-bit AES key under
                // the alias "mea" and is written to the file.
                keyStore.load(null, password)
                val key = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
                keyStore.setEntry("mea", KeyStore.SecretKeyEntry(key), KeyStore.PasswordProtection(password))
                keyStoreFile.outputStream().use { keyStore.store(it, password) }
            }
        } catch (ex: Exception) {
            Log.e(TAG, "KeyStore could not be opened: " + ex.message)
            return false
        }
        // The database is opened and firstStart cleared only after the key store succeeded, so a
        // failed run shows the initialize text again next time.
        DatabaseController.getDaoSession()
        GlobalPreferences.getInstance().firstStart = false
        return true
    }

    /**
     * Shows a non-cancelable dialog; confirming schedules a relaunch through AlarmManager, clears
     * the app's user data and ends the process with status 2.
     */
    fun doCleanUpAndRestart() {

        // Each missing piece (application, package manager, launch intent) is only logged, and
        // then no dialog appears.
        val currentApplication = Controller.getInstance().currentApplication

        try {


            if (currentApplication != null) {
                val pm : PackageManager? = currentApplication.packageManager

                if (pm != null) {
                    val mStartActivity = pm.getLaunchIntentForPackage(currentApplication.packageName)

                    if (mStartActivity != null) {
                        AlertDialog.Builder(this)
                                .setTitle(currentApplication.getString(R.string.decryption_error_title))
                                .setMessage(currentApplication.getString(R.string.decryption_error_text))
                                .setCancelable(false)
                                .setPositiveButton(currentApplication.getString(R.string.decryption_error_btn)
                                ) { _, _ ->
                                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)


                                    // Fixed request code; with FLAG_CANCEL_CURRENT, any earlier
                                    // pending intent with this id is replaced rather than reused.
                                    val mPendingIntentId = 223344
                                    val mPendingIntent = PendingIntent
                                            .getActivity(currentApplication, mPendingIntentId, mStartActivity,
                                                    PendingIntent.FLAG_CANCEL_CURRENT)
                                    val mgr = currentApplication.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                                    // The RTC alarm fires the launch intent 100 ms from now, so
                                    // the app is started again after this process ends.
                                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent)

                                    // Clear app user data
                                    (currentApplication.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).clearApplicationUserData()
                                    // Ends the process with status 2 right after requesting the
                                    // data wipe.
                                    System.exit(2)

                                }.create().show()
                    } else {
                        Log.e(TAG, "Was not able to restart application, mStartActivity null")
                    }
                } else {
                    Log.e(TAG, "Was not able to restart application, PM null")
                }
            } else {
                Log.e(TAG, "Was not able to restart application, Context null")
            }
        } catch (ex: Exception) {
            Log.e(TAG, "Was not able to restart application")
            ex.printStackTrace()
        }
    }

    private fun update(): Boolean {
        val lastInstalledVersion = GlobalPreferences.getInstance().lastInstalledAppVersion
        // Stored "0" counts as an update on its own; the number comparison below can only add more
        // cases.
        var currentVersion = Controller.getInstance().fullVersion

        //simple update check mechanism:
        //compare installed software version with local stored app verions
        //works only on first start after update
        var update = lastInstalledVersion == "0"

        //handle strings containing dots (.)
        currentVersion = currentVersion.replaceFirst(".","")
        // Only the first dot is removed, turning the rest into a decimal. Example: current "1.2.3"
        // becomes "12.3" and stored "1.2" becomes "12".
        var lastInstalledVersionFixed = lastInstalledVersion.replaceFirst(".","")

        //fix different length of version strings
        while (currentVersion.length > lastInstalledVersionFixed.length) {
            // Pads the shorter string with one dot and then zeros until the lengths match.
            // Example: "12" becomes "12." and then "12.0", the same length as "12.3".
            if (!lastInstalledVersionFixed.contains("."))
                lastInstalledVersionFixed += "."
            lastInstalledVersionFixed += "0"
        }
        // Same padding when the stored version is the longer one.
        while (currentVersion.length < lastInstalledVersionFixed.length) {
            if (!currentVersion.contains("."))
                currentVersion += "."
            currentVersion += "0"
        }

        //convert strings into float for comparison
        var currentVersionFloat = -1.0f
        // -1 marks a failed parse; a failure leaves the stored-"0" check as the only signal.
        var lastInstalledVersionFloat = -1.0f
        try {
            currentVersionFloat = currentVersion.toFloat()
            lastInstalledVersionFloat = lastInstalledVersionFixed.toFloat()
        } catch (ex: Exception) {
            //unexpected string found
            //seems to be not an update
        }

        //last update check: number comparison
        update = when {
            currentVersionFloat == -1f -> update
            lastInstalledVersionFloat == -1f -> update
            // Only a strictly greater current version counts. Example: 12.3 > 12.0 gives true,
            // while an equal or lower version keeps the earlier result.
            currentVersionFloat > lastInstalledVersionFloat -> true
            else -> update
        }

        // return true if update detected by different mechanisms
        return when {
            update -> true
            else -> false
        }
    }

    /**
     * Als Activity-Result einfangen:
     *
     * onActivityResult
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.e(TAG, "get called")
        // request code of the encryption request
        if (requestCode == 1000){
            Log.d(TAG, "onActivityResult - Requested Encryption")
            GlobalScope.launch(Dispatchers.Main) {
                initDataAndRedirect()
            }
        }



    }

}
