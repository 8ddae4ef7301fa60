/*
 * Checks the notes screen: which notes it lists and in what order, the long date each row shows
 * under default and under month-first German settings, the row's description, and saving an edit
 * from the note's detail screen. notesList stores the settings before opening the screen and binds
 * lunchTime as the Lunch note's TIME, so a test can make that time unparseable.
 */
package net.caldetra.mea

import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView

import java.util.Date
import java.util.Locale

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import net.caldetra.mea.constants.Format

@RunWith(RobolectricTestRunner::class)
class NotesTest {
    private fun notesList(settings: Map<String, String> = emptyMap(), lunchTime: String = "2026-03-04 14:30:00"): ListView {
        storeSettings(settings)
        return openScreen("notes", "INSERT INTO EVENT (_id, NAME) VALUES (1, 'Talk'), (2, 'Lunch'), (3, 'Gone');" +
            "INSERT INTO NOTE (CONVENTION_ID, TEXT, TIME, DELETED, EVENT_ID) VALUES " +
            "('c1', '<b>Old</b> note', '2026-01-02 09:05:00', 0, 1), ('c1', 'Newer', ?, 0, 2), " +
            "('c1', 'Deleted', '2026-05-01 10:00:00', 1, 3), ('c2', 'Other', '2026-06-01 10:00:00', 0, 1)", lunchTime) as ListView
    }

    private fun ListView.rows() = (0 until childCount).map { texts(getChildAt(it)) }

    @Test
    fun currentConventionsNotesNewestChangeFirstWithTimeInTheDateFormat() {
        val list = notesList()
        // The deleted note and the c2 note are left out; Lunch, changed in March, comes before
        // Talk from January.
        assertEquals(listOf(listOf("Lunch", "Newer", "Wednesday, 4. March 2026, 14:30"),
            listOf("Talk", "Old note", "Friday, 2. January 2026, 09:05")), list.rows())
        assertEquals("Lunch, Newer, Wednesday, 4. March 2026, 14:30", list.getChildAt(0).contentDescription)
    }

    @Test
    fun monthFirstFormatInTheLanguageAndParseErrorForBadTime() {
        // 'soon' cannot be parsed, so that row is expected to show the parse error's message
        // instead of a date.
        val list = notesList(mapOf("dateFormat" to "MDY", "currentLanguage" to "de"), lunchTime = "soon")
        assertEquals(listOf(listOf("Lunch", "Newer", "Unparseable date: \"soon\""),
            listOf("Talk", "Old note", "Freitag, Januar 2. 2026, 9:05 AM")), list.rows())
    }

    @Test
    fun tapOpensTheNoteWhoseEditIsSavedAsNewestChange() {
        notesList().getChildAt(1).performClick()
        idle()
        val note = activity().screen() as ViewGroup
        assertEquals(listOf("Talk", "Old note", "Save"), texts(note))
        (note.getChildAt(1) as EditText).setText("Edited")
        val format = Format.createSimpleDateFormat("EEEE, d. MMMM yyyy, HH:mm", Locale.ENGLISH)
        val before = format.format(Date())
        note.getChildAt(2).performClick()
        // Both the time before the save and the time after it are accepted, so a minute boundary
        // between them cannot fail the test.
        val changeTimes = setOf(before, format.format(Date()))
        back()
        val first = (activity().screen() as ListView).rows()[0]
        assertEquals(listOf("Talk", "Edited"), first.take(2))
        assertTrue(first[2] in changeTimes)
    }
}
