/*
 * Splits a payment between the account balance and a bank card, and lets the user switch which of
 * the two is used first. The chosen priority is stored in the default shared preferences.
 * calcPayMoneyByType reads that priority to fill yuePay and bankPay, and those fields stay -1
 * until the first calculation. changePayType shows a PopTextDialog whose two rows toggle check
 * marks and store a new priority, and every dismissal of that dialog recomputes the split from the
 * stored priority and passes it to the listener.
 */
package com.jalrovex.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eastday.finance.R;
import com.jalrovex.util.AppUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PayTypeDialog {
    public static final int PAY_TYPE_YUE_PRIORITY = 0;
    public static final int PAY_TYPE_BANK_PRIORITY = 1;
    private static final String SP_PAY_TYPE_PRIORITY = "SP_PAY_TYPE_PRIORITY";
    double yuePay = -1.0D;
    double bankPay = -1.0D;
    PayTypeChangeListener mListener;

    public PayTypeDialog setPayTypeChangeListener(PayTypeChangeListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * When nothing is stored yet, balance-first is assumed.
     */
    public static int getPayTypePriority(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(SP_PAY_TYPE_PRIORITY, PAY_TYPE_YUE_PRIORITY);
    }

    public static void setPayTypePriority(Context context, int priorityType) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(SP_PAY_TYPE_PRIORITY, priorityType).commit();
    }

    /**
     * In balance-first mode, a balance of 30 against 100 due gives yuePay 30 and bankPay 70, and a
     * balance of 120 gives 100 and 0. In card-first mode the card always pays the whole amount: 0
     * and 100.
     */
    public void calcPayMoneyByType(Context context, double yuePay, double payMoney) {
        if(getPayTypePriority(context) == PAY_TYPE_YUE_PRIORITY) {
            if(yuePay >= payMoney) {
                this.yuePay = payMoney;
                this.bankPay = 0.0D;
            } else {
                this.yuePay = yuePay;
                this.bankPay = payMoney - yuePay;
            }
        } else {
            this.yuePay = 0.0D;
            this.bankPay = payMoney;
        }

    }

    /**
     * bname and bdesc are shown unchanged in the card row; yuePay is the available balance and
     * payMoney the total due.
     */
    public void changePayType(final Context context, double yuePay, double payMoney, String bname, String bdesc) {
        final double yue = yuePay;
        final double moneyPay = payMoney;
        final PopTextDialog dialog = (new PopTextDialog.Builder(context)).setTitle("更换支付方式").setView(R.layout.view_pay_type).create();
        // Any dismissal, whether from a row click, a zero-balance tap or a tap outside the dialog,
        // recomputes the split from the priority stored at that moment. Without a listener, the
        // result is only kept in the fields.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                PayTypeDialog.this.calcPayMoneyByType(context, yue, moneyPay);
                if(PayTypeDialog.this.mListener != null) {
                    PayTypeDialog.this.mListener.onPayTypeChange(PayTypeDialog.this.yuePay, PayTypeDialog.this.bankPay);
                }

            }
        });
        TextView yueView = (TextView)dialog.findViewById(R.id.yue);
        TextView cardView = (TextView)dialog.findViewById(R.id.card);
        TextView cardDesc = (TextView)dialog.findViewById(R.id.cardDesc);
        final ImageView yueCheck = (ImageView)dialog.findViewById(R.id.yueCheck);
        final ImageView cardCheck = (ImageView)dialog.findViewById(R.id.cardCheck);
        dialog.findViewById(R.id.yueGroup).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A zero balance cannot be selected: the dialog closes with the priority
                // unchanged, so the dismiss listener recomputes using the old priority.
                if(yue == 0.0D) {
                    dialog.dismiss();
                    Toast.makeText(context, "账户余额为0", Toast.LENGTH_SHORT).show();
                } else {
                    // Tapping a checked balance row stores card priority, and tapping an unchecked
                    // one stores balance priority. The card mark is flipped the other way only
                    // when the balance covers the whole amount; otherwise the card is still needed
                    // to pay the rest.
                    boolean isChecked = yueCheck.getVisibility() == View.VISIBLE;
                    yueCheck.setVisibility(isChecked? View.INVISIBLE:View.VISIBLE);
                    if(yue >= moneyPay) {
                        cardCheck.setVisibility(isChecked? View.VISIBLE:View.INVISIBLE);
                    }

                    PayTypeDialog.setPayTypePriority(context, isChecked?PAY_TYPE_BANK_PRIORITY:PAY_TYPE_YUE_PRIORITY);
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.cardGroup).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When the balance is short, card payment cannot be switched off.
                if(yue < moneyPay) {
                    Toast.makeText(context, "账户余额不足，无法取消", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    boolean isChecked = cardCheck.getVisibility() == View.VISIBLE;
                    cardCheck.setVisibility(isChecked?View.INVISIBLE:View.VISIBLE);
                    if(yue >= moneyPay) {
                        yueCheck.setVisibility(isChecked? View.VISIBLE:View.INVISIBLE);
                    }

                    PayTypeDialog.setPayTypePriority(context, isChecked?PAY_TYPE_YUE_PRIORITY:PAY_TYPE_BANK_PRIORITY);
                    dialog.dismiss();
                }
            }
        });
        yueView.setText(this.formatYueText(context, yue));
        cardView.setText(bname);
        cardDesc.setText(bdesc);
        if(yue == 0.0D) {
            yueView.setTextColor(context.getResources().getColor(R.color.text_grey));
        }

        // In balance-first mode, the card mark is cleared only when the balance covers the total;
        // otherwise it keeps the visibility the layout gives it, because the card pays the
        // remainder.
        if(getPayTypePriority(context) == PAY_TYPE_YUE_PRIORITY) {
            yueCheck.setVisibility(yue == 0.0D?View.INVISIBLE:View.VISIBLE);
            if(yue >= moneyPay) {
                cardCheck.setVisibility(View.INVISIBLE);
            }
        } else {
            yueCheck.setVisibility(View.INVISIBLE);
            cardCheck.setVisibility(View.VISIBLE);
        }

        dialog.show();
    }

    private CharSequence formatYueText(Context context, double yue) {
        String yueText = AppUtils.formatAmount(String.valueOf(yue), 0) + "元";
        SpannableString yueTxt = new SpannableString("活期余额(剩余" + yueText + ")");
        // Only the amount inside the parentheses is coloured.
        yueTxt.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_red)), "活期余额(剩余".length(), "活期余额(剩余".length() + yueText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return yueTxt;
    }

    public double getYuePay() {
        return this.yuePay;
    }

    public double getBankPay() {
        return this.bankPay;
    }

    public interface PayTypeChangeListener {
        void onPayTypeChange(double yuePay, double bankPay);
    }

    /**
     * This annotation has source-only retention and no members, so it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayTypePriority {
    }
}
