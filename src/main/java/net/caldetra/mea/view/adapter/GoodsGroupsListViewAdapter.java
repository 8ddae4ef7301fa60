/*
 * Lists the goods groups of the current convention, sorted by name without regard to case, and
 * opens the exhibitors screen for a group when its row is tapped. The constructor loads the data
 * at once through refreshData. refreshData also rebuilds the alphabetical indexer from the same
 * ordered names, so indexer sections line up with list positions. getView binds each row from the
 * cached list and reuses inflated rows through a ViewHolder kept in the view tag.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.MenuQueries;
import net.caldetra.mea.model.greenDao.GoodsGroups;
import net.caldetra.mea.model.greenDao.GoodsGroupsDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.AlphabeticalIndexerForStringLists;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.GoodsGroupView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.exhibitors.overview.ExhibitorsFragment;

/**
 * Adapter to display goodsGroups.
 */

public class GoodsGroupsListViewAdapter extends BaseAdapter {

    /**
     * Row layout inflated for each new cell; it must contain goodsGroupItem, goodsGroupName and
     * goodsArrowText, or the holder fields are null and binding fails.
     */
    private int mLayoutResourceId;
    /**
     * Rebuilt from the group names in list order on every refreshData call, replacing any indexer
     * set through setIndexer.
     */
    protected AlphabeticalIndexerForStringLists mGoodsGroupIndexer;

    private List<GoodsGroups> mGoodsGroupsList;
    private LayoutInflater mInflater;

    private Activity mActivity;

    private GlobalPreferences mGlobalPreferences;
    private MeaColor mColors;


    /**
     * @param _activity from current Context.
     * @param _resourceId of cell Layout.
     */
    public GoodsGroupsListViewAdapter(Activity _activity, int _resourceId) {
        this.mLayoutResourceId = _resourceId;
        this.mGlobalPreferences = GlobalPreferences.getInstance();
        this.mColors = MeaColor.getInstance();
        this.mActivity = _activity;
        mInflater = mActivity.getLayoutInflater();
        mGoodsGroupsList = new ArrayList<>();

        refreshData();
    }

    /**
     * Reads the current convention at call time, so a convention switch shows only after another
     * call.
     */
    public void refreshData() {
        mGoodsGroupsList.clear();
        // lower(name) in the raw ORDER BY sorts "apple" before "Banana"; SQLite's default binary
        // collation on plain name would put all upper case first.
        mGoodsGroupsList.addAll(DatabaseController.getDaoSession().getGoodsGroupsDao().queryBuilder()
                .where(GoodsGroupsDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString()))
                .orderRaw(" lower(" + GoodsGroupsDao.Properties.Name.columnName + ")") // sort case insensitive from a to z
                .build().list());
        mGoodsGroupIndexer = new AlphabeticalIndexerForStringLists(getGoodsGroupsNameListForIndexer(mGoodsGroupsList));

        notifyDataSetChanged();
    }

    /**
     * Copies names one to one, so index i in the result is the group at position i.
     */
    private List<String> getGoodsGroupsNameListForIndexer(List<GoodsGroups> _source){
        List<String> toReturn = new ArrayList<>();

        for(GoodsGroups pojo : _source){
            toReturn.add(pojo.getName());
        }

        return toReturn;
    }

    public AlphabeticalIndexerForStringLists getIndexer() {
        return this.mGoodsGroupIndexer;
    }

    /**
     * The replacement lasts only until the next refreshData, which builds a new indexer.
     */
    public void setIndexer(AlphabeticalIndexerForStringLists _indexer) {
        this.mGoodsGroupIndexer = _indexer;
    }

    @Override
    public int getCount() {
        if (this.mGoodsGroupsList != null) {
            return this.mGoodsGroupsList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        final GoodsGroups currentGoodsGroup = mGoodsGroupsList.get(position);

        // Inflation and view lookups happen once per cell; later binds reuse the holder stored in
        // the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(mLayoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.listEntry = convertView.findViewById(R.id.goodsGroupItem);
            holder.listTextView = convertView.findViewById(net.caldetra.mea.mirc.R.id.goodsGroupName);
            holder.listArrow = convertView.findViewById(net.caldetra.mea.mirc.R.id.goodsArrowText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.listTextView.setText(currentGoodsGroup.getName());

        // The arrow's right margin is reset on every bind to 40 dp converted to pixels and
        // truncated to int; the cast requires the arrow's parent to be a RelativeLayout.
        final RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) holder.listArrow.getLayoutParams();
        iconLayoutParams.setMargins(0, 0, (int) Utils.convertDpToPixel(40), 0);
        holder.listArrow.setLayoutParams(iconLayoutParams);


        // The group name is also the spoken label of the whole row.
        holder.listEntry.setContentDescription(currentGoodsGroup.getName());
        // Replaced on every bind so a recycled row opens its current group, not the one it showed
        // before; the group id goes in with the flags true and false, and the screen is titled
        // with the menu name stored under "exhibitors".
        holder.listEntry.setOnClickListener(view -> {
            ExhibitorsFragment exhibitorsFragment = ExhibitorsFragment.newInstance(null, currentGoodsGroup.getId() ,true, false);
            exhibitorsFragment.setName(MenuQueries.getInstance().getMenuItemNameByKey("exhibitors"));
            ViewController.getInstance().changeFragment(exhibitorsFragment, true, true);
        });

        AccessibilityHelper.Companion.setViewButtonRole(holder.listEntry);
        return convertView;
    }

    static class ViewHolder {
        GoodsGroupView listEntry;
        MeaRegularTextView listTextView;
        ImageView listArrow;
    }
}
