/*
 * Shows the news feed as a list whose first row can be a large image banner. refreshData loads the
 * NewsQueries list; when the first news has a photo, it puts that news in front a second time.
 * Position 0 then holds only the photo and position 1 repeats the same news as a normal row.
 * getView picks the banner or the normal layout inside one shared cell layout, sets the row
 * height, and for normal rows sets markers, thumbnail, date, title, text, tap handling and a
 * divider inset that depends on the next row. getVisibleText is a standalone helper that returns a
 * TextView's text up to its line limit.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.NewsQueries;
import net.caldetra.mea.model.greenDao.News;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.NewsDetailsFragment;

public class NewsListViewAdapter extends MeaBaseAdapter {

    /**
     * Rows as displayed, including the duplicated first news when it has a photo, so positions
     * here can be one ahead of positions in the query result.
     */
    private List<News> mNewsList;
    private Activity mActivity;
    private MeaColor mColors;
    /**
     * Banner height is two thirds of the screen width with the division done first: a width of
     * 1080 gives 360 * 2 = 720, and 1000 gives 333 * 2 = 666.
     */
    private int mMaxHeight;

    public NewsListViewAdapter(Activity _activity) {
        this.mActivity = _activity;
        mColors = MeaColor.getInstance();
        mNewsList = new ArrayList<>();
        mMaxHeight = (2 * (AppSettings.screenWidth / 3));
        refreshData();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final News currentNews = mNewsList.get(position);

        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_news, parent, false);
            holder = new ViewHolder();

            holder.stickyIcon = convertView.findViewById(R.id.stickyIcon);
            holder.unreadIcon = convertView.findViewById(R.id.unreadIcon);
            holder.newsImage = convertView.findViewById(R.id.newsImage);
            holder.dateTime = convertView.findViewById(R.id.dateTime);
            holder.newsTitle = convertView.findViewById(R.id.newsTitle);
            holder.newsText = convertView.findViewById(R.id.newsText);
            holder.newsEntry = convertView.findViewById(R.id.newsListEntry);
            holder.newsDivider = convertView.findViewById(R.id.newsDivider);
            holder.newsFullCellImage = convertView.findViewById(R.id.fullCellImage);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // One layout params object is edited in both branches and applied at the end, so every
        // bind sets the height; otherwise a recycled banner cell would keep its tall height.
        final AbsListView.LayoutParams entryLayoutParams = (AbsListView.LayoutParams) holder.newsEntry.getLayoutParams();

        // A photo path counts only when it is neither the literal text "null" nor empty; position
        // 0 without a photo falls through to a normal row.
        if (position == 0 && !currentNews.getPhotoPath().equals("null") && !currentNews.getPhotoPath().isEmpty() ) {
            //Do this on first Item
            entryLayoutParams.height = mMaxHeight;
            holder.newsFullCellImage.setVisibility(View.VISIBLE);

            // These sections are looked up by id on each bind rather than kept in the holder;
            // hiding them leaves only the full-cell image.
            convertView.findViewById(R.id.indicatorLayout).setVisibility(View.GONE);
            convertView.findViewById(R.id.newsLayout).setVisibility(View.GONE);
            convertView.findViewById(R.id.newsDivider).setVisibility(View.GONE);

            //photopath is actually the big one and only image
            MeaGlide.with(convertView.getContext())
                    .load(currentNews.getPhotoPath())
                    .apply(new RequestOptions()
                            .dontAnimate()
                            .placeholder(R.drawable.placeholder_image))
                    .into(holder.newsFullCellImage);

            // The banner is not clickable, and clearing the listener also drops one left by a
            // normal row this cell showed before.
            holder.newsEntry.setOnClickListener(null);
        } else {
            //Do this on other list items
            entryLayoutParams.height = (int) Utils.convertDpToPixel(120);
            holder.newsFullCellImage.setVisibility(View.GONE);

            convertView.findViewById(R.id.indicatorLayout).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.newsLayout).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.newsDivider).setVisibility(View.VISIBLE);

            // Sticky and unread markers are tinted with the corporate link colour using SRC_ATOP,
            // which keeps each drawable's shape and replaces its colour.
            if (currentNews.getIsSticky()) {
                holder.stickyIcon.setVisibility(View.VISIBLE);
                holder.stickyIcon.getDrawable().setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
            } else {
                holder.stickyIcon.setVisibility(View.GONE);
            }

            if (!currentNews.getIsRead()) {
                holder.unreadIcon.setVisibility(View.VISIBLE);
                holder.unreadIcon.getBackground().setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
            } else {
                holder.unreadIcon.setVisibility(View.GONE);
            }

            // && binds before ||, so this reads (position 1, an id different from position 0, and
            // a thumbnail) or (any other position and a thumbnail); the id check hides the
            // thumbnail on the row that repeats the banner's news.
            if (position == 1 && mNewsList.get(0).getId() != currentNews.getId() && !currentNews.getThumbnailPath().equals("null") && !currentNews.getThumbnailPath().isEmpty() || position != 1 && !currentNews.getThumbnailPath().equals("null") && !currentNews.getThumbnailPath().isEmpty()) {
                holder.newsImage.setVisibility(View.VISIBLE);

                MeaGlide.with(convertView.getContext())
                        .load(currentNews.getThumbnailPath())
                        .apply(new RequestOptions().dontAnimate())
                        .into(holder.newsImage);
            } else {
                holder.newsImage.setVisibility(View.GONE);
            }

            //set News date
            String dateTime = Utils.changeTimeformatForToday(Format.ORIGIN_DATE_TIME_FORMAT.format(new Date(currentNews.getUnix_ts())),
                    false);
            holder.dateTime.setText(dateTime);
            holder.dateTime.setTextColor(mColors.getLighterFontColor());

            //set News title
            holder.newsTitle.setTypeface(TypeFaces.bold);
            holder.newsTitle.setText(currentNews.getTitle());
            holder.newsTitle.setTextColor(mColors.getFontColor());

            // Title and text share four lines: after the title is laid out, the text gets 4 minus
            // the title's line count, so a one-line title leaves three text lines and a four-line
            // title hides the text.
            holder.newsTitle.setOnLayoutListener(new MeaRegularTextView.OnLayoutListener() {
                @Override
                public void onLayouted(TextView _textView) {
                    int max = 4 - _textView.getLineCount();
                    holder.newsText.setMaxLines(max);
                    holder.newsText.setEllipsize(TextUtils.TruncateAt.END);
                    if(max == 0){
                        holder.newsText.setVisibility(View.GONE);
                    } else {
                        holder.newsText.setVisibility(View.VISIBLE);
                    }
                }
            });

            //set News text
            holder.newsText.setLinkTextColor(mColors.getCorporateLinkColor());
            
            holder.newsText.setText(Utils.prepareContent(currentNews.getText()));
            holder.newsText.setTextColor(mColors.getLighterFontColor());
            // With accessibility services on, the text view is handed to
            // setEllipsizedTextToContentDescription; otherwise its layout listener is cleared so a
            // recycled cell keeps none from an earlier bind.
            if (AccessibilityHelper.Companion.isAccessibilityEnabled(mActivity)) {
                AccessibilityHelper.Companion.setEllipsizedTextToContentDescription(holder.newsText);
            } else {
                holder.newsText.setOnLayoutListener(null);
            }

            holder.newsEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsDetailsFragment newsDetailsFragment = new NewsDetailsFragment(currentNews);
                    ViewController.getInstance().changeFragment(newsDetailsFragment, true, true, false);

                }
            });

            // The divider below the last sticky news, where a non-sticky news follows, has margin
            // 0 and runs full width to close the sticky block; every other divider starts 32 dp
            // in.
            final RelativeLayout.LayoutParams dividerLayoutParams = (RelativeLayout.LayoutParams) holder.newsDivider.getLayoutParams();
            // The last-position check keeps get(position + 1) inside the list.
            if (currentNews.getIsSticky() && position != mNewsList.size() - 1) {
                final News nextNews = mNewsList.get(position + 1);

                if (!nextNews.getIsSticky()) {
                    dividerLayoutParams.setMargins(0, 0, 0, 0);
                } else {
                    dividerLayoutParams.setMargins((int) Utils.convertDpToPixel(32), 0, 0, 0);
                }


            } else {
                dividerLayoutParams.setMargins((int) Utils.convertDpToPixel(32), 0, 0, 0);
            }
            holder.newsDivider.setLayoutParams(dividerLayoutParams);

            // The last row has no divider below it.
            if (position != mNewsList.size() - 1) {
                holder.newsDivider.setVisibility(View.VISIBLE);
            } else {
                holder.newsDivider.setVisibility(View.GONE);
            }
        }

        holder.newsEntry.setLayoutParams(entryLayoutParams);
        // The base adapter's getView runs after binding and its result is ignored; convertView is
        // returned either way.
        super.getView(position, convertView, parent);
        return convertView;
    }

    public void refreshData() {
        mNewsList.clear();
        List<News> rawSourceNewsList = NewsQueries.getInstance().getNewsList();

        // A null or empty result skips the banner check, so get(0) runs only when an item exists.
        if(rawSourceNewsList != null && rawSourceNewsList.size() != 0) {
            if (!rawSourceNewsList.get(0).getPhotoPath().equals("null") && !rawSourceNewsList.get(0).getPhotoPath().isEmpty()) {
                mNewsList.add(rawSourceNewsList.get(0));
            }
        }

        // Adds every news after the optional banner copy: news A with a photo followed by B gives
        // rows A, A, B; without the photo it gives A, B.
        mNewsList.addAll(rawSourceNewsList);

        //notify the adapter, that there is new data available
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mNewsList != null) {
            return mNewsList.size();
        } else {
            return 0;
        }


    }

    static class ViewHolder {
        ImageView stickyIcon;
        View unreadIcon;
        ImageView newsImage;
        MeaRegularTextView dateTime;
        MeaRegularTextView newsTitle;
        MeaRegularTextView newsText;
        RelativeLayout newsEntry;
        View newsDivider;
        ImageView newsFullCellImage;
    }

    /**
     * Returns the text up to the end of the last allowed line. With maxLines 3 that is the end of
     * line index 2, or all of a shorter text. Returns null for empty text or before the first layout.
     */
    public static String getVisibleText(TextView tv) {
        if(tv == null || TextUtils.isEmpty(tv.getText())) {
            return null;
        }
        final Layout layout = tv.getLayout();
        if(layout == null) {
            return null;
        }
        int lines = Math.min(tv.getMaxLines(), layout.getLineCount());
        // With zero lines the end is 0 and the result is an empty string.
        int end = lines > 0 ? layout.getLineEnd(lines - 1) : 0;
        return tv.getText().toString().substring(0, end);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
