/*
 * Opens the news screen over seeded NEWS rows and checks its rows: order, time or date, bold
 * unread titles, links, marks, thumbnails, the photo header, dividers, tap-through and
 * accessibility text. The seven ? markers in newsList take its trailing arguments in order, and
 * only the c1 rows are expected on screen.
 */
package net.caldetra.mea

import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import net.caldetra.mea.settings.AppSettings
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.adapter.NewsListViewAdapter

@RunWith(RobolectricTestRunner::class)
class NewsTest {
    /**
     * A real PNG from the app's resources, so a thumbnail load yields a drawable the tests can
     * wait for.
     */
    private val image = File("src/main/res/drawable/pw_visible.png").absolutePath
    private val now = System.currentTimeMillis()
    /**
     * 86,400,000 ms is one day, so this falls on an earlier date and the row shows dd.MM.yyyy, not
     * HH:mm.
     */
    private val threeDaysAgo = now - 3 * 86_400_000L

    /** The news list with Sticky (photo as given), New (read), Old (with a link) and another convention's news. */
    private fun newsList(stickyPhoto: String = "null", stickyTitle: String = "Sticky") = openScreen("news",
        "INSERT INTO NEWS (_id, CONVENTION_ID, TITLE, TEXT, PHOTO_PATH, THUMBNAIL_PATH, IS_STICKY, IS_READ, UNIX_TS) VALUES " +
            "(1, 'c1', 'Old', 'See <a href=\"https://example.com/old\">this</a>', 'null', ?, 0, 0, ?), " +
            "(2, 'c1', ?, 'Halls open', ?, ?, 1, 0, 1000), (3, 'c1', 'New', 'Hall B', '', 'null', 0, 1, ?), " +
            "(4, 'c2', 'Other', 'Elsewhere', 'null', 'null', 1, 0, ?)", image, threeDaysAgo, stickyTitle, stickyPhoto, image, now, now) as ListView

    private fun ListView.row(position: Int) = getChildAt(position)

    private fun View.text(id: Int) = findViewById<TextView>(id)

    @Test
    fun rowsOfCurrentConventionStickyThenNewestWithDateTitleTextMarksAndThumbnail() {
        val list = newsList()
        // Three rows: the c2 news is left out, and Sticky's photo is the string 'null', so there
        // is no header row.
        assertEquals(3, list.count)
        // Sticky leads despite its timestamp of 1000; the rest run newest first, New before Old.
        assertEquals(listOf("Sticky", "New", "Old"), (0..2).map { list.row(it).text(R.id.newsTitle).text.toString() })
        val old = list.row(2)
        assertEquals(SimpleDateFormat("HH:mm").format(Date(now)), list.row(1).text(R.id.dateTime).text)
        assertEquals(SimpleDateFormat("dd.MM.yyyy").format(Date(threeDaysAgo)), old.text(R.id.dateTime).text)
        assertEquals(TypeFaces.bold, old.text(R.id.newsTitle).typeface)
        // The anchor in Old's TEXT becomes a URLSpan over "See this" that carries its href.
        assertEquals("https://example.com/old", (old.text(R.id.newsText).text as Spanned).getSpans(0, 9, URLSpan::class.java)[0].url)
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), (0..2).map { list.row(it).findViewById<View>(R.id.stickyIcon).visibility })
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE), (0..2).map { list.row(it).findViewById<View>(R.id.unreadIcon).visibility })
        // New's PHOTO_PATH is empty and its THUMBNAIL_PATH is the string 'null', so no image is
        // shown.
        assertEquals(View.GONE, list.row(1).findViewById<View>(R.id.newsImage).visibility)
        idleUntil { old.findViewById<ImageView>(R.id.newsImage).drawable != null }
    }

    @Test
    fun rowOfAFourLineTitleHidesItsTextAndShowsTheNextOnesWhenReused() {
        val list = newsList(stickyTitle = "1\n2\n3\n4")
        val row = list.row(0)
        assertEquals(View.GONE, row.text(R.id.newsText).visibility)
        // Rebinding this view for New, whose title is one line, checks that reuse makes the text
        // visible again.
        list.adapter.getView(1, row, list)
        idle()
        assertEquals(View.VISIBLE, row.text(R.id.newsText).visibility)
    }

    @Test
    fun firstNewsWithPhotoIsAlsoTheHeaderRow() {
        val list = newsList(stickyPhoto = image)
        assertEquals(4, list.count)
        val header = list.row(0)
        // The header height is two thirds of the screen width, with the integer division done
        // first: a width of 1000 gives 2 * 333 = 666.
        assertEquals(2 * (AppSettings.screenWidth / 3), header.layoutParams.height)
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.fullCellImage).visibility)
        assertEquals(View.GONE, header.findViewById<View>(R.id.newsLayout).visibility)
        assertFalse(header.hasOnClickListeners())
        assertEquals("Sticky", list.row(1).text(R.id.newsTitle).text)
        // Sticky's THUMBNAIL_PATH holds the image, yet its list row is expected without one while
        // its photo heads the list.
        assertEquals(View.GONE, list.row(1).findViewById<View>(R.id.newsImage).visibility)
    }

    @Test
    fun stickyBlockEndsWithFullDividerOthersIndentedLastHasNone() {
        val list = newsList()
        val margins = (0..1).map { (list.row(it).findViewById<View>(R.id.newsDivider).layoutParams as RelativeLayout.LayoutParams).leftMargin }
        // Sticky, the last row of the sticky block, gets a divider from the left edge; New's
        // divider is indented by 32 dp.
        assertEquals(listOf(0, Utils.convertDpToPixel(32f).toInt()), margins)
        assertEquals(View.GONE, list.row(2).findViewById<View>(R.id.newsDivider).visibility)
    }

    @Test
    fun tapOpensDetailsAndMarksReadSoTheDotIsGoneBackInTheList() {
        newsList().row(2).performClick()
        idle()
        assertTrue(texts(activity().screen()).containsAll(listOf("Old", "See this")))
        back()
        // After returning, Old's unread mark is gone, so opening its details marked it read.
        assertEquals(View.GONE, (activity().screen() as ListView).row(2).findViewById<View>(R.id.unreadIcon).visibility)
    }

    @Test
    fun withAccessibilityTheTextsDescriptionIsItsVisibleText() {
        // Turns on accessibility through the Robolectric shadow before the list is built.
        shadowOf(app().getSystemService(AccessibilityManager::class.java)).setEnabled(true)
        val text = newsList().row(0).text(R.id.newsText)
        idle()
        assertEquals(NewsListViewAdapter.getVisibleText(text), text.contentDescription)
        assertEquals("Halls open", text.contentDescription)
    }
}
