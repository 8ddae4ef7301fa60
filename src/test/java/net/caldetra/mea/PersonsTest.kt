/*
 * Checks the persons screen over persons seeded in two conventions: names with their titles,
 * pictures, the meta fields picked by PERSON_LIST_CONFIGURATION, chat icons and tap-through to
 * details. In the data, Ada has values for fields 1 and 2 and allows chat; Tom has an empty field
 * 1 value and does not allow chat.
 */
package net.caldetra.mea

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import java.io.File

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.view.activities.MainActivity

@RunWith(RobolectricTestRunner::class)
class PersonsTest {
    private val image = File("src/main/res/drawable/pw_visible.png").absolutePath

    private fun personsList() = openScreen("persons",
        "INSERT INTO PERSON (_id, CONVENTION_ID, TITLE, FIRSTNAME, LASTNAME, THUMBNAIL_PATH) VALUES " +
            "(1, 'c1', 'Prof', 'Ada', 'Berg', ?), (2, 'c1', '', 'Tom', 'Lind', ''), (3, 'c2', '', 'Other', 'One', '');" +
            "INSERT INTO PERSON_LIST_CONFIGURATION (CONVENTION_ID, PRIMARY_ID, SECOND_ID) VALUES ('c1', 1, 2);" +
            "INSERT INTO PERSON_META_FIELDS (PERSON_ID, FIELD_ID, DATA_VALUE) VALUES (1, 1, 'Planning'), (1, 2, 'Room 12'), (2, 1, '');" +
            "INSERT INTO CONVENTION_PROFILE (CONVENTION_ID, PERSON_ID, CHAT_ALLOWED) VALUES ('c1', 1, 'yes'), ('c1', 2, 'no')", image) as ViewGroup

    private fun ViewGroup.row(position: Int) = getChildAt(position)

    private fun View.visibility(id: Int) = findViewById<View>(id).visibility

    @Test
    fun onePersonARowWithBoldNameAndPicture() {
        val list = personsList()
        // The c2 person is left out.
        assertEquals(2, list.childCount)
        val name = list.row(0).findViewById<TextView>(R.id.name)
        // The title is prepended only when it is non-empty, so Tom's name has no leading space.
        assertEquals(listOf("Prof Ada Berg", "Tom Lind"), (0..1).map { texts(list.row(it))[0] })
        assertEquals(TypeFaces.bold, name.typeface)
        val picture = list.row(0).findViewById<ImageView>(R.id.image)
        val placeholder = app().getDrawable(R.drawable.profile_placeholder)!!.intrinsicWidth
        // Waits until the picture's width differs from the placeholder's, which shows that the
        // bound thumbnail has replaced it.
        idleUntil { picture.drawable.intrinsicWidth != placeholder }
    }

    @Test
    fun configuredMetaFieldsShowTheirValuesAndHideOtherwise() {
        val list = personsList()
        assertEquals(listOf("Prof Ada Berg", "Planning", "Room 12"), texts(list.row(0)))
        // Tom's field 1 value is empty and he has no field 2 value, so both fields are hidden.
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.primaryField, R.id.secondaryField).map { list.row(1).visibility(it) })
        runSql("DELETE FROM PERSON_LIST_CONFIGURATION")
        back()
        // With the configuration deleted, reopening the menu hides Ada's fields too, although her
        // values remain.
        val unconfigured = (activity() as MainActivity).openMenu("persons") as ViewGroup
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.primaryField, R.id.secondaryField).map { unconfigured.row(0).visibility(it) })
    }

    @Test
    fun chatIconForSignedInUserWherePersonAllowsChat() {
        UserManager.signIn("visitor", "visitor@example.com", false)
        val list = personsList()
        // Only Ada's profile has CHAT_ALLOWED 'yes', so only her row shows the icon.
        assertEquals(listOf(View.VISIBLE, View.GONE), (0..1).map { list.row(it).visibility(R.id.chatIcon) })
    }

    @Test
    fun tapOpensPersonDetails() {
        personsList().row(0).performClick()
        idle()
        assertEquals(listOf("Prof Ada Berg", "Planning", "Room 12"), texts(activity().screen()))
    }
}
