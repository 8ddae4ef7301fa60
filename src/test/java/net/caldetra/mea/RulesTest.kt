/*
 * Unit checks of single rules: times for today versus dates for other days, the text a TextView
 * visibly shows, the alphabetical section index, and the newest-first order of notes.
 */
package net.caldetra.mea

import android.widget.TextView

import java.util.Date

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import net.caldetra.mea.constants.Format
import net.caldetra.mea.model.greenDao.Note
import net.caldetra.mea.util.AlphabeticalIndexerForStringLists
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.comparators.NoteTimeEditedComparator
import net.caldetra.mea.view.adapter.NewsListViewAdapter

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Test
    fun timeOnlyForTodayElseTheDate() {
        // The first ten characters are the date part, as 2025-02-03 is in 2025-02-03 08:15:00.
        val today = Format.ORIGIN_DATE_TIME_FORMAT.format(Date()).substring(0, 10)
        assertEquals("08:15", Utils.changeTimeformatForToday("$today 08:15:00", false))
        assertEquals("03.02.2025", Utils.changeTimeformatForToday("2025-02-03 08:15:00", false))
        // The true flag appends ", HH:mm" to the date.
        assertEquals("03.02.2025, 08:15", Utils.changeTimeformatForToday("2025-02-03 08:15:00", true))
    }

    @Test
    fun visibleTextEndsWithTheLastAllowedLine() {
        val view = TextView(app())
        assertNull(NewsListViewAdapter.getVisibleText(view))
        view.text = "one\ntwo\nthree\nfour"
        // Without a measure there is no layout yet, so the result is null even with text set.
        assertNull(NewsListViewAdapter.getVisibleText(view))
        view.maxLines = 2
        view.measure(100, 500)
        val lines = view.layout
        assertEquals(4, lines.lineCount)
        assertEquals(view.text.substring(0, lines.getLineEnd(1)), NewsListViewAdapter.getVisibleText(view))
        view.maxLines = Int.MAX_VALUE
        view.measure(100, 500)
        assertEquals(view.text.toString(), NewsListViewAdapter.getVisibleText(view))
        view.maxLines = 0
        view.measure(100, 500)
        // Zero lines give an empty string, not null.
        assertEquals("", NewsListViewAdapter.getVisibleText(view))
    }

    @Test
    fun indexerSectionsByFirstLetterDigitsAndNullUnderHash() {
        val indexer = AlphabeticalIndexerForStringLists(listOf(null, "3D print", "apples", "Avocados", "beans"))
        // null and the entry that starts with a digit fall under #, and letters group
        // case-insensitively.
        assertArrayEquals(arrayOf<Any>("#", "A", "B"), indexer.sections)
        assertEquals(listOf(0, 2, 4), (0..2).map { indexer.getPositionForSection(it) })
        assertEquals(listOf(0, 0, 1, 1, 2), (0..4).map { indexer.getSectionForPosition(it) })
    }

    @Test
    fun notesNewestChangeFirst() {
        val notes = listOf("2026-01-02 09:05:00", "2026-03-04 14:30:00", "2025-12-31 23:59:59").map { Note().apply { time = it } }
        // The sorted order is index 1 (March 2026), then 0 (January 2026), then 2 (December 2025).
        assertEquals(listOf(1, 0, 2), notes.sortedWith(NoteTimeEditedComparator()).map { notes.indexOf(it) })
    }
}
