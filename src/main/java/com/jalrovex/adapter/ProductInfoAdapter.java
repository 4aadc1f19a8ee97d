/*
 * Renders each row of a product list, filling a reused or newly inflated row view from the
 * ProductInfo at that position in the base adapter's data. The rate, period and start-date cells
 * each show a large value above a small, tinted caption, built by buildLabeledText. formatDate
 * shortens the start date first. A colored corner triangle appears only on rows flagged hot. The
 * two date formats are instance state reused by every formatDate call.
 */
package com.jalrovex.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.eastday.finance.R;
import com.jalrovex.data.ProductInfo;
import com.jalrovex.util.AppUtils;
import com.jalrovex.ui.ColorTriangle;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class ProductInfoAdapter extends BaseListAdapter<ProductInfo> {

    private String sectionTitle;
    private String sectionSubtitle;

    /**
     * formatDate parses with dateFormat and re-renders with shortDateFormat, so a yyyy-MM-dd input
     * keeps only its month and day.
     */
    private SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM-dd",
            Locale.getDefault());
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
            Locale.getDefault());

    /**
     * ARGB colors that hot rows cycle through by list position.
     */
    final int[] triangleColors = { 0xff1aa48c, 0xfff44e4a, 0xfff8af1a };
    private DecimalFormat rateFormat = new DecimalFormat("0.00");

    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory().cacheOnDisc().build();

    public ProductInfoAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; a new one is inflated without attaching, since the list
        // adds it to the parent itself.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_products, parent,
                    false);
        }

        TextView name = (TextView) ViewFinder.findView(convertView, R.id.name);
        TextView date = (TextView) ViewFinder.findView(convertView, R.id.date);
        TextView rateView = (TextView) ViewFinder.findView(convertView, R.id.rate);
        TextView rangeView = (TextView) ViewFinder.findView(convertView, R.id.range);
        TextView earningView = (TextView) ViewFinder.findView(convertView, R.id.earning);
        ColorTriangle hotView = (ColorTriangle) ViewFinder.findView(convertView,
                R.id.hot);
        ProductInfo product = (ProductInfo) getAllDatas().get(position);
        date.setText(product.getDate());
        name.setText(product.getName());

        // The expected rate is preferred, and the plain rate is shown only when the expected rate
        // is null or empty.
        rateView.setText(buildLabeledText(
                TextUtils.isEmpty(product.getExpectedRate()) ? product.getRate() : product.getExpectedRate(),
                "\n预期年化收益率(%)"));
        rangeView.setText(buildLabeledText(product.getPeriod(), "\n期限(天)"));
        // formatDate returns null for an empty or unparsable date, and buildLabeledText turns that
        // into an empty value, so only the caption shows.
        earningView.setText(buildLabeledText(formatDate(product.getStartDate()), "\n起息日"));
        // Only the exact string "1" counts as hot. The else branch must set VISIBLE again because
        // a recycled row may have been hidden.
        if (!"1".equals(product.getHotFlag())) {
            hotView.setVisibility(View.GONE);
        } else {
            hotView.setVisibility(View.VISIBLE);
            // With three colors, hot rows at positions 0, 1, 2 and 3 take indexes 0, 1, 2 and 0.
            int index = position % triangleColors.length;
            hotView.setTriangleColor(triangleColors[index]);
            String hotStr = TextUtils.isEmpty(product.getHotLabel()) ? "热" : product.getHotLabel();
            // The caption falls back to "热" when the product has none, and its size is 8dp
            // converted to pixels.
            hotView.setText(hotStr, Color.WHITE, AppUtils.dipToPx(getContext(), 8.0f));
        }
        // A new listener is attached on every bind, replacing the one left on a recycled row.
        convertView.setOnClickListener(new ItemClickListener(this, position));
        return convertView;
    }

    // Converts "yyyy-MM-dd" to "MM-dd"; null when empty or unparsable.
    private String formatDate(String str) {
        String result = null;
        if (!TextUtils.isEmpty(str)) {
            // Any parse or format exception is swallowed and leaves the result null.
            try {
                result = shortDateFormat.format(dateFormat.parse(str));
            } catch (Exception e) {
            }
        }
        return result;
    }

    private CharSequence buildLabeledText(String value, String label) {
        if (value == null) {
            value = "";
        }
        // The value occupies the start of the text and the label its tail. For example, value "30"
        // with label "\n期限(天)" (6 chars) gives length 8: chars 0–2 get the 20dp span and chars 2–8
        // get the 10dp span and the color.
        SpannableString spannable = new SpannableString(value + label);
        int color = getContext().getResources().getColor(R.color.licai_sub_title);
        // The value part is enlarged.
        spannable.setSpan(new AbsoluteSizeSpan(20, true), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // An empty label gets no caption spans. A null value has already become "", so its size
        // span covers the empty range 0–0.
        if (!TextUtils.isEmpty(label)) {
            spannable.setSpan(new AbsoluteSizeSpan(10, true),
                    spannable.length() - label.length(), spannable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(color),
                    spannable.length()
                            - label.length(), spannable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public void setSectionSubtitle(String sectionSubtitle) {
        this.sectionSubtitle = sectionSubtitle;
    }


}
