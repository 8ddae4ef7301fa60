/*
 * Checks the goods groups screen: one row per current-convention group in case-insensitive order,
 * the alphabet index after a reload, and the tap that opens a group's exhibitors under the
 * exhibitors menu name.
 */
package net.caldetra.mea

import android.widget.Button
import android.widget.ListView

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import net.caldetra.mea.view.adapter.GoodsGroupsListViewAdapter

@RunWith(RobolectricTestRunner::class)
class GoodsGroupsTest {
    private fun groupsList(sql: String = "") = openScreen("goodsgroups",
        "INSERT INTO GOODS_GROUPS (_id, CONVENTION_ID, NAME) VALUES " +
            "(1, 'c1', 'cherries'), (2, 'c1', 'Bananas'), (3, 'c2', 'Avocados'), (4, 'c1', 'apples');$sql") as ListView

    @Test
    fun currentConventionsGroupsSortedCaseInsensitivelyAsButtons() {
        val list = groupsList()
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // A case-sensitive sort would put Bananas first, so this order shows that case is ignored.
        assertEquals(listOf("apples", "Bananas", "cherries"), rows.map { texts(it).single() })
        assertEquals(listOf("apples", "Bananas", "cherries"), rows.map { it.contentDescription })
        assertEquals(Button::class.java.name, rows[0].createAccessibilityNodeInfo().className)
    }

    @Test
    fun refreshDataReloadsAndIndexesTheNewNames() {
        val adapter = groupsList().adapter as GoodsGroupsListViewAdapter
        runSql("INSERT INTO GOODS_GROUPS (CONVENTION_ID, NAME) VALUES ('c1', 'beans')")
        adapter.refreshData()
        assertEquals(4, adapter.count)
        // After beans is added the names are apples, Bananas, beans and cherries. Section C starts
        // at position 3, and position 2, beans, lies in section B, index 1.
        assertArrayEquals(arrayOf<Any>("A", "B", "C"), adapter.indexer.sections)
        assertEquals(3, adapter.indexer.getPositionForSection(2))
        assertEquals(1, adapter.indexer.getSectionForPosition(2))
    }

    @Test
    fun tapOpensTheGroupsExhibitorsTitledWithTheMenuName() {
        val list = groupsList("INSERT INTO MENU_ITEM (CONVENTION_ID, KEY, NAME, POSITION) VALUES ('c1', 'exhibitors', 'Exhibitors', 2);" +
            "INSERT INTO EXHIBITOR (_id, CONVENTION_ID, NAME) VALUES (1, 'c1', 'Orchard'), (2, 'c1', 'Tropics'), (3, 'c1', 'Farm');" +
            "INSERT INTO EXHIBITOR_GOODS_GROUPS (EXHIBITOR_ID, GOODS_GROUP_ID) VALUES (1, 4), (2, 2), (3, 4)")
        // Row 0 is apples, id 4, which links to exhibitors 1 and 3. They show sorted by name after
        // the title.
        list.getChildAt(0).performClick()
        idle()
        assertEquals(listOf("Exhibitors", "Farm", "Orchard"), texts(activity().screen()))
    }
}
