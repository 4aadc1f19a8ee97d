/*
 * Lists coupons in a pop-up and records which one the user picks. updateLiquanData must run before
 * show, since it supplies the context that show builds the dialog with, and it drops a remembered
 * pick that is not in the new list. show builds fresh rows on every call, led by a row for using
 * no coupon, and a tap stores the pick, closes the dialog and then tells the listener.
 */
package com.jalrovex.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.data.PayCouponData;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupon chooser of the pay screen: one row per coupon and a row for none; the choice goes
 * to the listener.
 */
public class PayLiquanDialog {

    public interface OnLiquanChangeListener {
        void onLiquanChange(PayCouponData.Coupon coupon);
    }

    private OnLiquanChangeListener listener;
    private final List<PayCouponData.Coupon> coupons = new ArrayList<PayCouponData.Coupon>();
    /**
     * Null means no coupon; the no-coupon row is then the highlighted one.
     */
    private PayCouponData.Coupon selected;
    private Context context;

    public PayLiquanDialog() {
    }

    public void setOnLiquanChangeListener(OnLiquanChangeListener listener) {
        this.listener = listener;
    }

    public void updateLiquanData(Context context, List<PayCouponData.Coupon> list) {
        this.context = context;
        coupons.clear();
        coupons.addAll(list);
        // contains matches by equals, so an equal coupon object in the new list keeps the pick.
        if (selected != null && !coupons.contains(selected)) {
            selected = null;
        }
    }

    public PayCouponData.Coupon getSelectedLiquan() {
        return selected;
    }

    /**
     * The live internal list, not a copy: changing it changes what the next show lists.
     */
    public List<PayCouponData.Coupon> getLiquans() {
        return coupons;
    }

    public void show() {
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        final PopTextDialog dialog = new PopTextDialog.Builder(context).setTitle("选择礼券").setView(rows).create();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Starts at -1 so the first row is the no-coupon row, with a null coupon.
        for (int i = -1; i < coupons.size(); i++) {
            final PayCouponData.Coupon coupon = i < 0 ? null : coupons.get(i);
            TextView row = (TextView) inflater.inflate(R.layout.list_dialog_item, rows, false);
            // For name N, money 10 and minimum 100 this reads "N  10元  满100元可用".
            row.setText(coupon == null ? "不使用礼券" : coupon.getCouponName() + "  " + coupon.getMoney()
                    + "元  满" + coupon.getMinMoney() + "元可用");
            // Identity check against the pick; a null pick highlights the no-coupon row.
            row.setTextColor(context.getResources().getColor(coupon == selected ? R.color.text_green : R.color.text_primary));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = coupon;
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onLiquanChange(coupon);
                    }
                }
            });
            rows.addView(row);
        }
        dialog.show();
    }
}
