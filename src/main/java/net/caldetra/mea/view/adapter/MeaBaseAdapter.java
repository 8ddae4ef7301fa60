/*
 * Abstract list adapter whose getView only colours a row that a subclass has already built.
 */
package net.caldetra.mea.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import net.caldetra.mea.util.MeaColor;

/**
 * Base of the app's lists: subclasses fill the row, then call getView here for what all rows share,
 * the app's row background.
 */
public abstract class MeaBaseAdapter extends BaseAdapter {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView must not be null here, so a subclass must pass the row it built, not a
        // recycled argument that may be null.
        convertView.setBackgroundColor(MeaColor.getInstance().getLighterBackgroundColor());
        return convertView;
    }
}
