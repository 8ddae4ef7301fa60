/*
 * Builds the main menu as a plain list of the names of the current convention's menu items. A tap
 * maps the item's key to a new screen fragment and shows it through ViewController. Each new
 * screen is added to the back stack and committed even after the state was saved, and a key
 * without a mapping does nothing.
 */
package net.caldetra.mea.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListAdapter
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.database.customQueries.MenuQueries
import net.caldetra.mea.model.greenDao.MenuItem
import net.caldetra.mea.view.adapter.GoodsGroupsListViewAdapter
import net.caldetra.mea.view.adapter.MyNoticesListViewAdapter
import net.caldetra.mea.view.adapter.NewsListViewAdapter
import net.caldetra.mea.view.adapter.WOILikeListAdapter
import net.caldetra.mea.view.fragments.exhibitors.overview.ExhibitorsFragment
import net.caldetra.mea.view.fragments.profile.credentials.CredentialsFragment

/**
 * The current convention's menu items by position; a tap opens the screen for the item's key.
 */
class MainMenuFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Read once per view creation, so the list stays the same while it is shown, and click
        // positions index this same list.
        val items = MenuQueries.getInstance().menuItems
        return ListView(activity).apply {
            adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, items.map { it.name })
            setOnItemClickListener { _, _, position, _ ->
                screenFor(items[position])?.let { ViewController.getInstance().changeFragment(it, true, true) }
            }
        }
    }

    /**
     * Every call builds a new fragment, so each tap opens a fresh screen. Any key not listed gives
     * null.
     */
    private fun screenFor(item: MenuItem): Fragment? = when (item.key) {
        "news" -> list { NewsListViewAdapter(it) }
        "goodsgroups" -> list { GoodsGroupsListViewAdapter(it, R.layout.item_goods_group) }
        "exhibitors" -> ExhibitorsFragment.newInstance(null, null, true, false).apply { setName(item.name) }
        "notes" -> list { MyNoticesListViewAdapter(it, R.layout.item_note, it.supportFragmentManager) }
        "persons" -> ScreenFragment { RecyclerView(it).apply { setAdapter(WOILikeListAdapter()) } }
        "credentials" -> CredentialsFragment()
        else -> null
    }

    /**
     * Wraps a ListView in a ScreenFragment. The adapter is built from the activity that
     * ScreenFragment passes to the lambda, not when the menu is tapped.
     */
    private fun list(adapter: (AppCompatActivity) -> ListAdapter) = ScreenFragment {
        ListView(it).apply {
            // A null divider also sets the divider height to zero, so rows touch.
            divider = null
            this.adapter = adapter(it)
        }
    }
}
