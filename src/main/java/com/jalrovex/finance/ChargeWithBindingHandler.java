/*
 * Handles replies for the binding charge screen through card check, submission and confirmation.
 * Card type and card check replies set cardCheckState, store the space-free card number, re-run
 * checkInputs and, if a submit is pending, refresh card info and submit. A bind reply either shows
 * its message or saves bankCardData to AppState and closes, and a reply carrying channel and
 * request number opens RegisterConfirmActivity in place of this screen.
 */
package com.jalrovex.finance;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalrovex.data.RechargeTypeData;
import com.jalrovex.util.AppState;
import com.jalrovex.util.AppUtils;

import java.util.Map;

final class ChargeWithBindingHandler extends Handler
{
    final ChargeWithBindingActivity activity;

    ChargeWithBindingHandler(ChargeWithBindingActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Reply to a card check: an arg1 of -9999 sets state 0 and continues as a supported card type
     * does, and any other arg1 takes the path below.
     */
    private void handleCardCheckResult(Message message)
    {
        if (-9999 == message.arg1)
        {
            this.activity.cardCheckState = 0;
            try
            {
                // Strips the grouping spaces the watcher adds, so '1234 5678 9012' is stored as
                // '123456789012'.
                this.activity.cardNumber = this.activity.cardNumberEdit.getText().toString().replace(" ", "").trim();
                this.activity.checkInputs();
                if (this.activity.submitPending)
                {
                    // Only a submit requested earlier continues here, and card info is refreshed
                    // before submitBinding runs.
                    ChargeWithBindingActivity.refreshCardInfo(this.activity);
                    this.activity.submitBinding();
                }
            }
            catch (Exception e)
            {
                Log.e("ChargeWithBindingActivity", e.toString());
            }
            return;
        }
        // State 2 marks the card as rejected, and no checked number stands any more; message.obj
        // must be non-null here.
        this.activity.cardCheckState = 2;
        this.activity.cardNumber = null;
        this.activity.failedCardNumber = this.activity.cardNumberEdit.getText().toString().replace(" ", "").trim();
        this.activity.cardErrorMessage = message.obj.toString().trim();
        AppUtils.showTip(this.activity, this.activity.cardErrorMessage);
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        // Nothing is handled once the activity is finishing, so no tip or new screen comes from a
        // closing activity.
        if (this.activity.isFinishing())
            return;
        switch (message.what)
        {
        default:
            break;
        case 1048583:
            this.activity.cardCheckState = 1;
            ChargeWithBindingActivity chargeActivity = this.activity;
            RechargeTypeData rechargeType = (RechargeTypeData)message.obj;
            chargeActivity.bankName = rechargeType.getBankName();
            // An unsupported card keeps the previous cardNumber and skips checkInputs;
            // bankCardData, when present, is marked nosupport.
            if (!rechargeType.getSupport())
            {
                AppUtils.showTip(this.activity, "您好，暂时不支持这张卡，您可以换一张哟!");
                if (this.activity.bankCardData != null)
                    this.activity.bankCardData.setChannel(AppState.Channel.nosupport);
            }
            else
            {
                try
                {
                    // Any exception in this chain is logged and the rest of the chain is skipped.
                    ChargeWithBindingActivity.applyCardType(this.activity, (RechargeTypeData)message.obj);
                    this.activity.cardNumber = this.activity.cardNumberEdit.getText().toString().replace(" ", "").trim();
                    this.activity.checkInputs();
                    if (this.activity.submitPending)
                    {
                        ChargeWithBindingActivity.refreshCardInfo(this.activity);
                        this.activity.submitBinding();
                    }
                }
                catch (Exception e)
                {
                    Log.e("ChargeWithBindingActivity", e.toString());
                }
            }
            break;
        case 1048576:
            this.activity.dismissProgress();
            // message.obj must be non-null here, since toString is called on it.
            AppUtils.showTip(this.activity, message.obj.toString());
            break;
        case 1048577:
            this.activity.dismissProgress();
            handleCardCheckResult(message);
            break;
        case 1048580:
            this.activity.dismissProgress();
            // A message means failure and the screen stays open; null means success, so the card
            // data is saved before finishing.
            if (message.obj != null)
            {
                this.activity.showToast((String)message.obj);
            }
            else
            {
                AppState.lastBankCardData = this.activity.bankCardData;
                this.activity.finish();
            }
            break;
        case 1048581:
            // bankCardData is saved before RegisterConfirmActivity starts, and that activity also
            // receives it as ADD_BANK_RESEND_DATA.
            AppState.lastBankCardData = this.activity.bankCardData;
            Map result = (Map)message.obj;
            String channel = (String)result.get("channel");
            String requestNo = (String)result.get("requestNo");
            Intent intent = new Intent(this.activity, RegisterConfirmActivity.class);
            // Without bankCardData the phone number is read from phoneEdit as typed.
            String phoneNumber = this.activity.bankCardData == null ? this.activity.phoneEdit.getText().toString() : this.activity.bankCardData.getPhoneNumber();
            intent.putExtra("REG_PHONE_NUM", phoneNumber);
            intent.putExtra("ADD_BANK_CHANNEL", channel);
            intent.putExtra("ADD_BANK_REQUEST_NO", requestNo);
            intent.putExtra("ADD_BANK_RESEND_DATA", this.activity.bankCardData);
            intent.putExtra("Constants.MSG_TYPE", 4);
            this.activity.startActivity(intent);
            // Finishing right after the start leaves RegisterConfirmActivity in place of this
            // screen.
            this.activity.finish();
            break;
        }
    }
}
