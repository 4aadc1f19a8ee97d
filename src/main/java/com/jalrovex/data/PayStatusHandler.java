/*
 * Android Handler that turns a payment result into a user notice or a delayed refresh. A message
 * with code 1048587 carries the result as a JSON string in obj; on success it posts an empty
 * code-2000 message to itself two seconds later, which calls the listener and sends two refresh
 * broadcasts.
 */
package com.jalrovex.data;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jalrovex.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值支付状态处理
 */
public final class PayStatusHandler extends Handler {

    /**
     * 支付状态监听
     */
    public interface RefreshListener {
        /**
         * 支付成功后刷新
         */
        public void onRefresh();
    }

    private Context context;
    private RefreshListener listener;

    public PayStatusHandler(Context context, RefreshListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        String resultInfo = (String) msg.obj;
        switch (msg.what) {
            case 1048587: // 充值结果返回
                // An unparsable string yields an empty object, so optString returns empty strings
                // and the flow falls through to the final notice with a blank code.
                JSONObject jsonObject = parseJson(resultInfo);
                String ret_code = jsonObject.optString("ret_code");
                String ret_msg = jsonObject.optString("ret_msg");
                // Example: ret_code 0000 with result_pay success, in any letter case, waits 2000
                // ms and then refreshes; 0000 with any other result_pay only shows the message and
                // code.
                if ("0000".equals(ret_code)) {
                    // 支付成功，需检查交易状态
                    if ("SUCCESS".equalsIgnoreCase(jsonObject.optString("result_pay"))) {
                        // 延迟两秒后刷新
                        this.sendEmptyMessageDelayed(2000, 2 * 1000);
                    } else {
                        AppUtils.showMessage(context, ret_msg + "\u4ea4\u6613\u72b6\u6001\u7801\uff1a" + ret_code);
                    }
                } else if ("2008".equals(ret_code)) {
                    // 交易处理中时提示
                    if ("PROCESSING".equalsIgnoreCase(jsonObject.optString("result_pay"))) {
                        // Under 2008, only a PROCESSING result_pay shows a notice; any other value
                        // is silent.
                        AppUtils.showMessage(context, ret_msg + "\u4ea4\u6613\u72b6\u6001\u7801\uff1a" + ret_code);
                    }
                } else {
                    AppUtils.showMessage(context, ret_msg + "\u4ea4\u6613\u72b6\u6001\u7801\uff1a" + ret_code);
                }
                break;
            // The obj of this message is null; the cast above still succeeds and the value goes
            // unused.
            case 2000: // 刷新资产与用户信息
                listener.onRefresh();
                context.sendBroadcast(new Intent("com.jinding.PROPERTY_REFRESH_BCAST"));
                context.sendBroadcast(new Intent("com.jinding.USERINFO_REFRESH_BCAST"));
                break;
        }
        super.handleMessage(msg);
    }

    private static JSONObject parseJson(String resultInfo) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(resultInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }
}
