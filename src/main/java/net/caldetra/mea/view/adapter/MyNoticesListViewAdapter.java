/*
 * Lists the user's notes for the current convention that are not flagged deleted, ordered by
 * NoteTimeEditedComparator. Each row shows the event name, the note text with HTML removed and a
 * localized time of last change. The list is read once in the constructor through getNoteList and
 * is not reloaded anywhere in this class, so showing later edits takes a new adapter. getView
 * binds rows through a ViewHolder in the view tag and builds one spoken description per row. A tap
 * swaps in a NoteFragment for the note's event through the supplied FragmentManager.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import java.text.ParseException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Note;
import net.caldetra.mea.model.greenDao.NoteDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.comparators.NoteTimeEditedComparator;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.text.MeaLightTextView;
import net.caldetra.mea.view.fragments.NoteFragment;

public class MyNoticesListViewAdapter extends BaseAdapter {

    private int mLayoutResourceId;
    private List<Note> mNoticesList;
    private MeaColor mColors;
    private Activity mActivity;
    /**
     * Holds the time text of the row being bound; each bind that displays it first overwrites it,
     * so nothing carries over between rows.
     */
    private String mTimeText;

    /**
     * Used to replace the container R.id.mainView, which must exist in the hosting activity's
     * layout.
     */
    private FragmentManager mFragmentManager;

    public MyNoticesListViewAdapter(Activity _activity, int _layoutResourceId, FragmentManager _fragmentManager) {
        this.mActivity = _activity;
        this.mColors = MeaColor.getInstance();
        this.mTimeText = Utils.replaceInFormat(L.get(LKey.NOTES_LBL_LAST_CHANGE_DATE),
                "%1s");
        this.mLayoutResourceId = _layoutResourceId;
        this.mFragmentManager = _fragmentManager;
        mNoticesList = getNoteList();
    }

    @Override
    public int getCount() {
        if (mNoticesList != null) {
            return mNoticesList.size();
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
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;

        final Note currentNote = mNoticesList.get(position);

        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(mLayoutResourceId, parent, false);
            // Background colour and button role are set only when a cell is inflated; recycled
            // cells keep them, so they must stay the same for every row.
            convertView.setBackgroundColor(mColors.getLighterBackgroundColor());
            holder = new ViewHolder();

            holder.eventTextView = convertView.findViewById(R.id.eventTextView);
            holder.noticeTextView = convertView.findViewById(R.id.descriptionTextView);
            holder.timeTextView = convertView.findViewById(R.id.timeTextView);
            holder.listEntry = convertView.findViewById(R.id.noticesListEntry);
            holder.arrowIcon = convertView.findViewById(net.caldetra.mea.mirc.R.id.arrowIcon);
            AccessibilityHelper.Companion.setViewButtonRole(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.eventTextView.setText(currentNote.getEvent().getName());
        holder.eventTextView.setTextColor(mColors.getLighterFontColor());

        // Html.fromHtml turns markup into styled text and String.valueOf keeps only its
        // characters, so tags vanish, entities such as &amp; become plain characters, and links
        // and styles are dropped.
        String htmlText = String.valueOf(Html.fromHtml(currentNote.getText()));

        holder.noticeTextView.setText(htmlText);
        holder.noticeTextView.setTextColor(mColors.getFontColor());


        // The spoken label starts as "event, text" and gets ", time" appended only when the time
        // view was filled.
        StringBuilder contentDescriptionBuilder =
                new StringBuilder()
                .append(currentNote.getEvent().getName())
                .append(", ")
                .append(htmlText);


        try {
            // The locale comes from the app's language preference, so weekday and month names
            // follow it rather than the device language.
            Locale locale = new Locale(GlobalPreferences.getInstance().getCurrentLanguage());

            try {
                // The stored time is parsed with ORIGIN_DATE_TIME_FORMAT; with date order "DMY" it
                // is shown day before month on a 24-hour clock, otherwise month first on a 12-hour
                // clock with an AM/PM marker.
                if (GlobalPreferences.getInstance().getDateFormat().equals("DMY")) {
                    mTimeText = Format.createSimpleDateFormat(
                            "EEEE, d. MMMM yyyy, HH:mm", locale)
                            .format(Format.ORIGIN_DATE_TIME_FORMAT.parse(
                                    currentNote.getTime()));
                } else {
                    mTimeText = Format.createSimpleDateFormat(
                            "EEEE, MMMM d. yyyy, h:mm a", locale)
                            .format(Format.ORIGIN_DATE_TIME_FORMAT.parse(
                                    currentNote.getTime()));
                }
            } catch (ParseException e) {
                e.printStackTrace();
                // An unparseable stored time shows, and is read out as, the exception message in
                // place of the date.
                mTimeText = e.getMessage();
            }

            holder.timeTextView.setText(mTimeText);
            holder.timeTextView.setTextColor(mColors.getLighterFontColor());

            contentDescriptionBuilder.append(", ").append(mTimeText);
        } catch (Exception e) {
            // Any other failure, for example a null date format string, hides the time view and
            // leaves the time out of the spoken label.
            holder.timeTextView.setVisibility(View.GONE);
        }

        // A new listener on each bind ties the tap to this row's note rather than to one shown
        // earlier in the recycled cell.
        holder.listEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoteFragment noteFragment = new NoteFragment(currentNote.getEvent().getId());
                // Adding the replacement to the back stack under "NOTE_DETAIL" lets Back return to
                // this list.
                mFragmentManager.beginTransaction().replace(R.id.mainView, noteFragment).addToBackStack("NOTE_DETAIL").commit();
            }
        });

        holder.arrowIcon.setColorFilter(mColors.getCorporateLinkColor());
        convertView.setContentDescription(contentDescriptionBuilder.toString());

        return convertView;
    }

    /**
     * Filters on the current convention at call time and excludes notes flagged deleted;
     * Collections.sort then orders the query result in place.
     */
    private List<Note> getNoteList() {
        List<Note> list = DatabaseController.getDaoSession().getNoteDao().queryBuilder().where(
                NoteDao.Properties.Convention_id.eq(
                        GlobalPreferences.getInstance().getCurrentConventionString()),
                NoteDao.Properties.Deleted.eq(false)).list();
        //sort by time edited
        Collections.sort(list, new NoteTimeEditedComparator());
        return list;
    }

    static class ViewHolder {
        MeaLightTextView eventTextView;
        MeaLightTextView noticeTextView;
        MeaLightTextView timeTextView;
        LinearLayout listEntry;
        ImageView arrowIcon;
    }
}
