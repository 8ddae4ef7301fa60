/*
 * Helpers shared by the tests and AppStart. They drive Robolectric's main looper by hand, so each
 * step that clicks or starts something idles before its result is read. Data goes in through
 * SharedPreferences and raw SQL on the app's database, and screens are reached through the main
 * menu.
 */
package net.caldetra.mea

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.view.activities.MainActivity

/* Steps shared by the tests and the start: settings, data, the app's screens and what they show. */

fun app(): Application = RuntimeEnvironment.getApplication()

/** Stores settings as the server would deliver them; "true" and "false" are stored as booleans. */
fun storeSettings(settings: Map<String, String>) {
    val editor = app().getSharedPreferences(GlobalPreferences.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
    settings.forEach { (name, value) ->
        if (value == "true" || value == "false") editor.putBoolean(name, value.toBoolean()) else editor.putString(name, value)
    }
    // commit writes at once, so the values are in place before the next line runs.
    editor.commit()
}

/**
 * Runs SQL statements, each ended by ";", on the app's database; lines of "--" are comments. The args
 * are bound to the statements' "?" in turn.
 */
fun runSql(sql: String, vararg args: Any) {
    val values = args.iterator()
    // Comment lines are removed before the split on semicolons, and blank pieces are skipped. Each
    // statement takes as many args as it has question marks. For example, openScreen's two marks
    // take key twice, and any further args go to its extra SQL. Too few args make the iterator
    // throw.
    sql.lines().filterNot { it.startsWith("--") }.joinToString("\n").split(";").filter { it.isNotBlank() }.forEach { statement ->
        DatabaseController.getDaoSession().database.execSQL(statement, Array(statement.count { it == '?' }) { values.next() })
    }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until the condition holds, while background work (Glide, coroutines) goes on. */
fun idleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        // After ten seconds without the condition holding, check throws IllegalStateException with
        // the message "timed out".
        check(System.currentTimeMillis() < end) { "timed out" }
        idle()
        // The short sleep gives background threads time to post their results to the main looper.
        Thread.sleep(10)
    }
}

fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

/** The screen shown in the main view. */
fun Activity.screen(): View = findViewById<ViewGroup>(R.id.mainView).getChildAt(0)

/** With current convention "c1" and the data, starts MainActivity and opens the menu item with that key. */
fun openScreen(key: String, sql: String = "", vararg args: Any): View {
    storeSettings(mapOf("currentConventionString" to "c1"))
    // The item gets position 9 and uses the key as both its key and its name, so openMenu can find
    // it by the key.
    runSql("INSERT INTO MENU_ITEM (CONVENTION_ID, KEY, NAME, POSITION) VALUES ('c1', ?, ?, 9);$sql", key, key, *args)
    return startMain().openMenu(key)
}

/** The shown screen's activity. */
fun activity(): Activity = Controller.getInstance().currentActivity

/** What the back key does on a phone: the screen before comes back. */
fun back() {
    activity().fragmentManager.popBackStackImmediate()
    idle()
}

/** Taps the main menu's item with that name and returns the screen it opens. */
fun MainActivity.openMenu(name: String): View {
    val menu = screen() as ListView
    // Takes the first row whose adapter item equals the name, and first throws when no row
    // matches.
    val position = (0 until menu.count).first { menu.adapter.getItem(it) == name }
    menu.performItemClick(menu.getChildAt(position), position, 0)
    idle()
    return screen()
}

/** The texts of the shown text views, in layout order. */
fun texts(view: View): List<String> = when {
    // A hidden view hides its whole subtree. TextView is tested before ViewGroup, so buttons and
    // edit texts count with their text.
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
