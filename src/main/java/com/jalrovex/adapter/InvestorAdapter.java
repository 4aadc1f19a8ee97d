/*
 * Binds the investor rows of a product. Each row shows a mobile number, a purchase time
 * re-formatted from a full timestamp to a shorter one, and a formatted amount followed by a fixed
 * suffix character.
 */
package com.jalrovex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.data.ProductInvestorData;
import com.jalrovex.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class InvestorAdapter extends BaseListAdapter<ProductInvestorData> {
    // 日期转换
    private SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Parses the full buy-date timestamp. The short pattern above then renders it without the year
     * but keeps the seconds.
     */
    private SimpleDateFormat fullDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public InvestorAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        // A row is inflated only when the list offers no recycled view; recycled rows are simply
        // rebound below.
        if (view == null) {
            view = getInflater().inflate(R.layout.list_product_investor_item,
                    viewGroup, false);
        }

        TextView tv_investor_mobile = (TextView) ViewFinder.findView(view,
                R.id.investor_mobile_txt);
        TextView tv_investor_buydate = (TextView) ViewFinder.findView(view,
                R.id.investor_buydate_txt);
        TextView tv_investor_amount = (TextView) ViewFinder.findView(view,
                R.id.investor_mount_txt);

        ProductInvestorData data = getAllDatas().get(i);
        if (data != null) {
            // 投资人手机号
            tv_investor_mobile.setText(data.getMobile());

            // 格式化下单时间
            String date_txt = "";
            // A null buy date, or one that doesn't match the full pattern, throws inside the try.
            // The row then shows an empty date instead of stale text from a recycled view.
            try {
                date_txt = shortDateFormat.format(fullDateFormat.parse(data
                        .getBuyDate()));
            } catch (Exception ignore) {
            }
            tv_investor_buydate.setText(date_txt);
            // 金额
            String imoney = AppUtils.formatAmount(data.getAmount(), 1) + "\u5143";
            tv_investor_amount.setText(imoney);
        }

        return view;
    }

}
