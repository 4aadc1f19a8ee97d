/*
 * Handler for the user centre fragment that turns server results into stored settings, view
 * updates and navigation. Every message first ends the pull-to-refresh. The what code then selects
 * one of: an error toast, a logout on session expiry, a delayed auto-refresh, a user-info update
 * that writes many AppConfig fields before redrawing the views, or the start of card binding
 * through one of three payment flows. Messages are ignored while the fragment is detached or
 * before its refresh frame exists.
 */
package com.jalrovex.finance;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.eastday.finance.R;
import com.jalrovex.util.AppConfig;
import com.jalrovex.data.RechargeTypeData;
import com.jalrovex.data.UserInfoData;

final class UserCenterMessageHandler extends Handler {

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if ((!this.center.isDetached()) && (this.center.ptrFrame != null)) {
            this.center.ptrFrame.refreshComplete(null);

            switch (message.what) {
                case 1048576: {
                    this.center.showToast(("\u51fa\u95ee\u9898\u5566," + message.obj));
                    break;
                }
                // Session expiry clears the login data, shows a toast and broadcasts the exit
                // action. That is the same action string the main fragment's receiver handles by
                // removing the stored income.
                case 10000: {
                    AppConfig.init(this.center.getActivity());
                    AppConfig.clearLogin();

                    this.center.showToast(this.center.getString(R.string.login_outoftime));
                    this.center.getActivity().sendBroadcast(new Intent("Constants.MSG_EXIT"));
                    break;
                }
                // The user centre receiver sends this code with a 180000 ms (three-minute) delay;
                // handling it starts the refresh again.
                case 1048601: {
                    this.center.ptrFrame.autoRefresh();
                    break;
                }
                case 1048589: {
                    UserInfoData infoData = (UserInfoData) message.obj;
                    if (infoData != null) {
                        String str = infoData.getUserName();
                        String bCard = infoData.getBindCardFlag();

                        AppConfig.init(this.center.getActivity());
                        // The pay password is stored even when it is empty, but the
                        // pay-password-set broadcast is sent only for a non-empty value.
                        AppConfig.setPayPwd(infoData.getPayPwd());
                        if (!TextUtils.isEmpty(infoData.getPayPwd())) {
                            LocalBroadcastManager.getInstance(this.center.getActivity()).sendBroadcast(new Intent("ACTION_PAY_PWD_SET"));
                        }
                        // The name and the invitation value are updated together, and only when a
                        // name is present.
                        if (!TextUtils.isEmpty(str)) {
                            AppConfig.setUserName(str);
                            AppConfig.setInvitedValue(infoData.getInvitedValue());
                        }
                        if (!TextUtils.isEmpty(infoData.getUserLevel())) {
                            try {
                                // The level text is trimmed before parsing, so " 3 " gives 3; text
                                // that cannot be parsed is logged and the stored level stays as it
                                // was.
                                AppConfig.setUserLevel(Integer.parseInt(infoData.getUserLevel().trim()));
                            } catch (NumberFormatException e) {
                                Log.e("FragmentUserCenter", e.toString());
                            }
                        }
                        if (!TextUtils.isEmpty(infoData.getIdNum())) {
                            AppConfig.setIdNum(infoData.getIdNum());
                        }
                        AppConfig.init(this.center.getActivity());
                        AppConfig.setUserInfo(infoData);
                        String strOld = infoData.getUserPic();
                        // A non-empty picture path is joined to the image base URL, loaded into
                        // the avatar view and saved. Otherwise the URL is cleared and the default
                        // drawable is shown.
                        if (!TextUtils.isEmpty(strOld)) {
                            FragmentUserCenter centerCur = this.center;
                            AppConfig.init(this.center.getActivity());
                            centerCur.avatarUrl = AppConfig.getImageBaseUrl() + strOld;
                            FragmentUserCenter.loadAvatar(this.center.avatarView, this.center.avatarUrl);
                            AppConfig.init(this.center.getActivity());
                            AppConfig.setAvatarUrl(this.center.avatarUrl);
                        } else {
                            this.center.avatarUrl = "";
                            this.center.avatarView.setImageResource(R.drawable.photo_default);
                        }
                        AppConfig.init(this.center.getActivity());
                        AppConfig.setBindCardFlag(bCard);
                        // This runs last so the views read the values written above.
                        this.center.updateUserViews();
                    }
                    break;
                }
                case 1048599: {
                    RechargeTypeData typeData = (RechargeTypeData) message.obj;
                    if (typeData != null) {
                        // The payment way picks the screen: llzf and ebatong open binding screens
                        // with the stored real name, and ldys builds an intent from the bank name,
                        // number and limit.
                        Intent bindCardIntent = new Intent();
                        if ("llzf".equals(typeData.getWay())) {
                            bindCardIntent.setClass(this.center.getActivity(), BindingCardActivity.class);
                            AppConfig.init(this.center.getActivity());
                            bindCardIntent.putExtra("BindingCardActivity_REALNAME", AppConfig.getRealName());
                        } else if ("ebatong".equals(typeData.getWay())) {
                            bindCardIntent.setClass(this.center.getActivity(), EBatBindActivity.class);
                            AppConfig.init(this.center.getActivity());
                            bindCardIntent.putExtra("BindingCardActivity_REALNAME", AppConfig.getRealName());
                        } else if ("ldys".equals(typeData.getWay())) {
                            bindCardIntent = LianDongChargeActivity.newIntent(this.center.getActivity(), typeData.getBankName(), typeData.getBankNum(), typeData.getBankLimit());
                        } else {
                            this.center.showToast("\u7531\u4e8e\u7cfb\u7edf\u5347\u7ea7\uff0c\u8bf7\u60a8\u4e0b\u8f7d\u6700\u65b0\u7248\u8fdb\u884c\u64cd\u4f5c");
                            // An unknown way shows an upgrade notice; this break leaves the
                            // switch, so no activity is started.
                            break;
                        }
                        this.center.startActivity(bindCardIntent);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    UserCenterMessageHandler(FragmentUserCenter center) {
        super();
        this.center = center;
    }

    final FragmentUserCenter center;
}
