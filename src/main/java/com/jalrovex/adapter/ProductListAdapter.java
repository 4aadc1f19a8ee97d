/*
 * Binds home-page cards. Each background is a placeholder colour, a parsed colour or a loaded
 * image, and each card shows a tag, a title, and either a description or a snap-up countdown.
 * Server-corrected time comes from a time delta stored in default shared preferences; both
 * updateData and updateCountDown compute it. updateData uses it to record whether any snap-up
 * exists and whether all have ended. Item height follows screen width and is computed on first
 * inflation or through computeItemHeight. Taps are handled by ProductClickListener, and images
 * load through ImageBackgroundTarget.
 */
package com.jalrovex.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eastday.finance.R;
import com.jalrovex.data.MainData;
import com.jalrovex.util.AppConfig;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public final class ProductListAdapter extends BaseListAdapter<MainData> {

    /**
     * Set by updateData: true when any item has type "0".
     */
    private boolean hasSnapUp = false;

    /**
     * Set by updateData: true for an empty list, or when no snap-up item is still within one
     * minute after its end time.
     */
    private boolean allEnded = false;

    /**
     * Stays zero until first computed; getView treats zero as the signal to compute it from the
     * display width.
     */
    private int itemHeight;

    /**
     * Three colours cycled by position, used when there is no background and while an image loads.
     */
    private Drawable[] placeholderColors;
    
    /**
     * Only splits countdown milliseconds into minutes and seconds; the UTC zone keeps the split
     * free of local offsets.
     */
    Calendar calendar = Calendar.getInstance();

    public ProductListAdapter(LayoutInflater inflater) {
        super(inflater);
        this.placeholderColors = new Drawable[] { new ColorDrawable(0xFF45B0E8), new ColorDrawable(0xFFEDD322),
                new ColorDrawable(0xFFFF7D59) };
        // With a GMT zone, treating a duration as epoch millis yields its minute and second fields
        // directly.
        this.calendar.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    @Override
    public final void updateData(List<MainData> newDatas, boolean append) {
        // The list is stored first, so the scan below sees the merged data when appending.
        super.updateData(newDatas, append);

        Date curTime = new Date();
        // Long.MAX_VALUE marks a missing delta, which is then treated as zero.
        long offset = PreferenceManager.getDefaultSharedPreferences(getContext()).getLong("SP_SERVER_TIME_DELTA",
                Long.MAX_VALUE);
        // Local time minus the stored delta gives the estimated server time.
        offset = curTime.getTime() - (offset == Long.MAX_VALUE ? 0 : offset);
        boolean allEnded = true;
        hasSnapUp = false;
        for (MainData data : getAllDatas()) {
            if ("0".equals(data.getType())) {
                hasSnapUp = true;

                // A snap-up counts as ended only one minute after its end time; with an end time
                // of 1,000,000, it is ended at 1,060,000 but not at 1,050,000.
                if (offset >= data.getEndTime() + 60000) {
                } else {
                    allEnded = false;
                }
            }
        }
        this.allEnded = allEnded;
    }

    public final boolean getHasSnapUp() {
        return hasSnapUp;
    }

    public final boolean getAllEnded() {
        return allEnded;
    }

    public final int computeItemHeight(int screenWidth) {
        // Keeps a 440:768 height-to-width ratio; for example, a width of 1080 gives 1080*440/768 =
        // 618.75, truncated to 618. The notify lets visible rows pick up the new height.
        itemHeight = (int) (screenWidth * 440 / 768f);

        notifyDataSetChanged();

        return itemHeight;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = getInflater().inflate(R.layout.list_main, viewGroup, false);

            // If no height exists yet, the first inflation computes it from the display width,
            // which also calls notifyDataSetChanged.
            if (itemHeight == 0) {
                int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                computeItemHeight(screenWidth);
            }
        }

        // Runs on every bind, so recycled rows also take the current height.
        applyItemHeight(view);
        
        MainData md = getAllDatas().get(i);

        TextView tagText = (TextView) ViewFinder.findView(view, R.id.tag);
        View contentLayout = ViewFinder.findView(view, R.id.content);
        TextView titleText = (TextView) ViewFinder.findView(view, R.id.title);
        TextView descText = (TextView) ViewFinder.findView(view, R.id.desc);
        View countDownLayout = ViewFinder.findView(view, R.id.countDown);

        applyBackground(view, md.getImgUrl(), i);

        if (!TextUtils.isEmpty(md.getTag())) {
            tagText.setVisibility(View.VISIBLE);
            tagText.setText(md.getTag());
        } else {
            tagText.setVisibility(View.GONE);
        }

        // Without a title the whole content block is hidden, and applyAlignment then skips it.
        if (!TextUtils.isEmpty(md.getTitle())) {
            contentLayout.setVisibility(View.VISIBLE);
            titleText.setText(md.getTitle());
        } else {
            contentLayout.setVisibility(View.GONE);
        }

        applyAlignment(contentLayout, md.getPos());

        // Snap-up cards show the countdown instead of the description. updateCountDown swaps them
        // back once the sale is over.
        if ("0".equals(md.getType())) {
            countDownLayout.setVisibility(View.VISIBLE);
            descText.setVisibility(View.GONE);

            updateCountDown(view, md);
        } else {
            countDownLayout.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(md.getDesc())) {
                descText.setVisibility(View.VISIBLE);
                descText.setText(md.getDesc());
            } else {
                descText.setVisibility(View.GONE);
            }
        }

        // The position is captured now and resolved against the data only when the card is
        // clicked.
        view.setOnClickListener(new ProductClickListener(this, i));

        return view;
    }

    private void applyBackground(View view, String bgUrl, int i) {
        // A null or empty URL uses this position's placeholder colour; for example, position 4
        // gets colour index 1.
        if (TextUtils.isEmpty(bgUrl)) {
            view.setBackgroundDrawable(placeholderColors[i % placeholderColors.length]);
        }
        else {
            try {
                // Strings that Color.parseColor accepts are applied directly as colours. Anything
                // else throws IllegalArgumentException and is loaded as an image.
                view.setBackgroundColor(Color.parseColor(bgUrl));
            } catch (IllegalArgumentException e) {
                // not a color value, load it as an image
                ImageBackgroundTarget target = new ImageBackgroundTarget(this, view);

                // The same positional placeholder is shown while loading and for an empty URI,
                // with memory and disc caching enabled.
                Drawable loadingDrawable = placeholderColors[i % placeholderColors.length];
                DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingDrawable).showImageForEmptyUri(loadingDrawable)
                        .cacheInMemory().cacheOnDisc().build();

                ImageLoader.getInstance().displayImage(resolveImageUrl(bgUrl), target, options);
            }
        }
    }

    private String resolveImageUrl(String bgUrl) {
        if (bgUrl == null) {
            bgUrl = "";
        } else if (!bgUrl.startsWith("http://") && !bgUrl.startsWith("https://")) {
            AppConfig.init(getContext());
            bgUrl = AppConfig.getBaseUrl() + bgUrl;
        }

        return bgUrl;
    }

    private void updateCountDown(View view, MainData md) {
        TextView cdDescText = (TextView) ViewFinder.findView(view, R.id.countDownDesc);
        TextView hourText = (TextView) ViewFinder.findView(view, R.id.hour);
        TextView minuteText = (TextView) ViewFinder.findView(view, R.id.minute);
        TextView secondText = (TextView) ViewFinder.findView(view,	R.id.second);

        long cdTime = -1;

        Date curTime = new Date();
        long offset = PreferenceManager.getDefaultSharedPreferences(getContext()).getLong("SP_SERVER_TIME_DELTA",
                Long.MAX_VALUE);
        offset = curTime.getTime() - (offset == Long.MAX_VALUE ? 0 : offset);
        // Before the start time it counts down to the start, and between start and end it counts
        // down to the end. After the end it swaps the countdown for a fixed ended message and
        // leaves cdTime at -1, so the time fields stay untouched.
        if (offset < md.getStartTime()) {
            cdTime = md.getStartTime() - offset;
            cdDescText.setText("\u8ddd\u62a2\u8d2d\u5f00\u59cb\uff1a");
        } else if (offset < md.getEndTime()) {
            cdTime = md.getEndTime() - offset;
            cdDescText.setText("\u8ddd\u62a2\u8d2d\u7ed3\u675f\uff1a");
        } else {
            TextView descText = (TextView) ViewFinder.findView(view, R.id.desc);
            View countDownLayout = ViewFinder.findView(view, R.id.countDown);

            descText.setText("\u62a2\u8d2d\u5df2\u7ed3\u675f");
            countDownLayout.setVisibility(View.GONE);
            descText.setVisibility(View.VISIBLE);
        }

        if (cdTime >= 0) {
            calendar.setTimeInMillis(cdTime);

            // Hours come from plain division, so they aren't capped at 24; minutes and seconds
            // come from the UTC calendar. For example, 5,025,000 ms shows 1, 23 and 45.
            hourText.setText(String.valueOf(cdTime / 3600000));
            minuteText.setText(String.valueOf(calendar.get(Calendar.MINUTE)));
            secondText.setText(String.valueOf(calendar.get(Calendar.SECOND)));
        }
    }

    private void applyItemHeight(View view) {
        // Skips the relayout when the height already matches, and leaves views without layout
        // params alone.
        if (view.getHeight() != itemHeight) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.height = itemHeight;
                view.setLayoutParams(params);
            }
        }
    }

    private static void applyAlignment(View textLayout, String align) {
        // The cast needs the layout to sit in a RelativeLayout; hidden layouts are skipped
        // entirely.
        if (textLayout.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textLayout.getLayoutParams();
            if ("bottom".equals(align)) {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                // Setting a rule to 0 removes it, which clears whatever alignment a recycled view
                // still carried.
                params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            }

            textLayout.setLayoutParams(params);
        }
    }

}
