/*
 * Runs the account tab: it shows login state, name, card-bind status and invite code read from
 * AppConfig, sends each menu row to its screen, and refreshes through pull-to-refresh, broadcasts
 * and a background user-center request. onCreateView gives every row in MENU this fragment's
 * onClick, registers the receiver for three actions and posts a first refresh. onDestroyView
 * unregisters that receiver and empties the handler's queue, so the two methods must stay paired.
 * UserCenterMessageHandler, UserCenterPtrHandler, UserCenterReceiver and UserCenterRefreshRunnable
 * are each given this fragment. Every login check here goes through loggedIn, which looks only at
 * whether AppConfig holds a non-empty token.
 */
package com.jalrovex.finance;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eastday.finance.R;
import com.jalrovex.request.BindWayRequest;
import com.jalrovex.request.UserCenterThread;
import com.jalrovex.ui.loadMore.AutoLoadMoreLayout;
import com.jalrovex.util.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The account tab: who is logged in, their card and invite code, and the account screens.
 */
public class FragmentUserCenter extends Fragment implements View.OnClickListener {

    AutoLoadMoreLayout ptrFrame;
    /**
     * Created in onCreateView and passed to each background request started here; onDestroyView
     * drops its pending messages.
     */
    Handler handler;
    String avatarUrl;
    /**
     * Reset to the default photo when logged out; the logged-in path of updateUserViews leaves it
     * as it is.
     */
    ImageView avatarView;
    private TextView nameView;
    private TextView infoView;
    private View loginRow;
    private View logoutRow;
    private UserCenterReceiver receiver;

    /**
     * Every clickable row gets the same listener, so a new row needs its id here and a case in
     * onClick. R.id.user_login has no case: a logged-out user is sent to LoginActivity by the
     * check at the top of onClick, and for a logged-in user it does nothing.
     */
    private static final int[] MENU = {R.id.user_login, R.id.user_card, R.id.user_trade_pwd,
            R.id.user_forget_trade_pwd, R.id.user_modify_pwd, R.id.user_info, R.id.user_records, R.id.user_flow, R.id.user_coupons,
            R.id.user_messages, R.id.user_notices, R.id.user_invite, R.id.user_sign_in,
            R.id.user_feedback, R.id.user_logout};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_user_center, container, false);
        root.findViewById(R.id.header_back).setVisibility(View.GONE);
        ((TextView) root.findViewById(R.id.header_title)).setText("我的账户");
        ptrFrame = (AutoLoadMoreLayout) root.findViewById(R.id.user_ptr);
        avatarView = (ImageView) root.findViewById(R.id.user_avatar);
        nameView = (TextView) root.findViewById(R.id.user_name);
        infoView = (TextView) root.findViewById(R.id.user_detail);
        // Every id in MENU must exist in fragment_user_center, or findViewById returns null and
        // setOnClickListener throws.
        for (int id : MENU) {
            root.findViewById(id).setOnClickListener(this);
        }
        // These two rows are always shown one at a time, chosen by login state in updateUserViews.
        loginRow = root.findViewById(R.id.user_login);
        logoutRow = root.findViewById(R.id.user_logout);
        handler = new UserCenterMessageHandler(this);
        ptrFrame.setPtrHandler(new UserCenterPtrHandler(this));
        receiver = new UserCenterReceiver(this);
        // All three actions reach the same receiver; RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps out.
        IntentFilter filter = new IntentFilter("com.jinding.USERINFO_REFRESH_BCAST");
        filter.addAction("com.jinding.USERINFO_REFRESH_BCAST_DEALY");
        filter.addAction("ACTION_NEW_PUSH_MSG");
        getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        // Fills the header from stored values at once, before any network answer.
        updateUserViews();
        // Posted rather than run now, so it runs after the view is attached and laid out.
        ptrFrame.post(new UserCenterRefreshRunnable(this));
        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the tab again redraws from AppConfig without a network call.
        if (!hidden) {
            updateUserViews();
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration in onCreateView; clearing the handler keeps queued messages from
        // reaching views that are gone.
        getActivity().unregisterReceiver(receiver);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    static void loadAvatar(ImageView view, String url) {
        // Uses the shared ImageLoader instance, which must be initialised before the first call.
        ImageLoader.getInstance().displayImage(url, view);
    }

    private boolean loggedIn() {
        // AppConfig.init runs before every token read; a null or empty token counts as logged out.
        AppConfig.init(getActivity());
        return !TextUtils.isEmpty(AppConfig.getToken());
    }

    void loadData() {
        // Stored values are shown first; a logged-in user then gets UserCenterThread, which
        // reports to handler.
        updateUserViews();
        if (!loggedIn()) {
            // No request runs when logged out, so the refresh has to be closed here or its
            // indicator would stay open.
            ptrFrame.refreshComplete(null);
            return;
        }
        new UserCenterThread(getActivity(), handler, AppConfig.getUserCenterUrl()).start();
    }

    /** Shows what AppConfig holds about the user. */
    void updateUserViews() {
        boolean in = loggedIn();
        // With a token, loginRow hides and logoutRow shows; without one it is the reverse, and the
        // fields below fall back to placeholders.
        loginRow.setVisibility(in ? View.GONE : View.VISIBLE);
        logoutRow.setVisibility(in ? View.VISIBLE : View.GONE);
        if (!in) {
            nameView.setText("未登录");
            infoView.setText("");
            avatarView.setImageResource(R.drawable.photo_default);
            return;
        }
        String name = AppConfig.getRealName();
        // Falls back to the user id when no real name is stored.
        nameView.setText(TextUtils.isEmpty(name) ? AppConfig.getUserId() : name);
        // Only bind flag "1" reads as bound; null or any other value reads as unbound. Flag "1"
        // and invite code "AB12" give "已绑卡  邀请码 AB12".
        infoView.setText(("1".equals(AppConfig.getBindCardFlag()) ? "已绑卡" : "未绑卡") + "  邀请码 "
                + AppConfig.getInviteCode());
    }

    @Override
    public void onClick(View v) {
        // Notices and feedback open without login; any other row sends a logged-out user to
        // LoginActivity and stops.
        if (v.getId() != R.id.user_notices && v.getId() != R.id.user_feedback && !loggedIn()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        Class<?> target = null;
        switch (v.getId()) {
            case R.id.user_card:
                // A bound card opens its view. Otherwise BindWayRequest asks the server how to
                // bind, its answer goes to handler, and target stays null.
                if ("1".equals(AppConfig.getBindCardFlag())) {
                    target = BankCardViewActivity.class;
                } else {
                    new BindWayRequest(getActivity(), handler, AppConfig.getBindWayUrl()).start();
                }
                break;
            case R.id.user_trade_pwd:
                // newSet when no pay password is stored, reset otherwise; this case starts its own
                // intent, so target stays null.
                startActivity(SetupPayPwdActivity.newIntent(getActivity(), TextUtils.isEmpty(AppConfig.getPayPwd())
                        ? SetupPayPwdActivity.OperationType.newSet : SetupPayPwdActivity.OperationType.reset));
                break;
            case R.id.user_forget_trade_pwd:
                target = ForgetModifyPwdActivity.class;
                break;
            case R.id.user_modify_pwd:
                target = ModifyPwdActivity.class;
                break;
            case R.id.user_info:
                target = UserMsgActivity.class;
                break;
            case R.id.user_records:
                target = TradeRecordActivity.class;
                break;
            case R.id.user_flow:
                target = AccountDetailActivity.class;
                break;
            case R.id.user_coupons:
                target = LiQuanActivity.class;
                break;
            case R.id.user_messages:
                target = MsgCenterActivity.class;
                break;
            case R.id.user_notices:
                target = NoticeListActivity.class;
                break;
            case R.id.user_invite:
                target = MyInviteActivity.class;
                break;
            case R.id.user_sign_in:
                target = SignInActivity.class;
                break;
            case R.id.user_feedback:
                target = FeedBackActivity.class;
                break;
            case R.id.user_logout:
                // Login is cleared first, so updateUserViews below finds no token and draws the
                // logged-out rows.
                AppConfig.clearLogin();
                getActivity().sendBroadcast(new Intent("Constants.MSG_EXIT"));
                updateUserViews();
                break;
            default:
                break;
        }
        // Cases that started their own screen or request left target null and stop here.
        if (target != null) {
            startActivity(new Intent(getActivity(), target));
        }
    }

    void showToast(String text) {
        // Null or empty text shows nothing.
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
