/*
 * Lists the current convention's exhibitors as plain text rows, one per name. newInstance and
 * setName set every option before the view exists. onCreateView then builds one greenDAO query
 * from those options and reads it once, so changing them later doesn't change a list already
 * shown.
 */
package net.caldetra.mea.view.fragments.exhibitors.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.fragment.app.Fragment

import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.model.greenDao.ExhibitorDao
import net.caldetra.mea.model.greenDao.ExhibitorGoodsGroups
import net.caldetra.mea.model.greenDao.ExhibitorGoodsGroupsDao
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.TypeFaces

/**
 * The current convention's exhibitors by name.
 */
class ExhibitorsFragment : Fragment() {
    private var nameFilter: String? = null
    private var goodsGroupId: Long? = null
    private var showTitle = false
    private var sortDescending = false
    private var title: String? = null

    fun setName(name: String?) {
        title = name
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val query = DatabaseController.getDaoSession().exhibitorDao.queryBuilder()
            .where(ExhibitorDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionString))
        // The join keeps only exhibitors that have a link row for that goods group. Example: with
        // links (1, 4), (2, 2) and (3, 4), group 4 keeps exhibitors 1 and 3.
        goodsGroupId?.let {
            query.join(ExhibitorGoodsGroups::class.java, ExhibitorGoodsGroupsDao.Properties.Exhibitor_id)
                .where(ExhibitorGoodsGroupsDao.Properties.GoodsGroup_id.eq(it))
        }
        // The pattern matches the text anywhere in the name, and SQLite's LIKE ignores ASCII case.
        nameFilter?.let { query.where(ExhibitorDao.Properties.Name.like("%$it%")) }
        if (sortDescending) query.orderDesc(ExhibitorDao.Properties.Name) else query.orderAsc(ExhibitorDao.Properties.Name)

        return ListView(activity).apply {
            if (showTitle) {
                // The header is added with null data and false, so it can't be selected and
                // doesn't count as an exhibitor row. It shows title, which stays null unless
                // setName was called.
                addHeaderView(TextView(activity).apply { text = title; typeface = TypeFaces.bold }, null, false)
            }
            adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, query.list().map { it.name })
        }
    }

    companion object {
        /**
         * @param nameFilter only exhibitors whose name contains it; null for all.
         * @param goodsGroupId only the exhibitors of that goods group; null for all.
         * @param showTitle the name given with setName stands above the list.
         * @param sortDescending names from Z to A instead of A to Z.
         */
        @JvmStatic
        fun newInstance(nameFilter: String?, goodsGroupId: Long?, showTitle: Boolean, sortDescending: Boolean) =
            ExhibitorsFragment().also {
                it.nameFilter = nameFilter
                it.goodsGroupId = goodsGroupId
                it.showTitle = showTitle
                it.sortDescending = sortDescending
            }
    }
}
