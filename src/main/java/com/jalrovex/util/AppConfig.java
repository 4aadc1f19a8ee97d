/*
 * Holds the app's settings in one SharedPreferences store. init opens it and reads the default
 * server address from resources, and every getter and setter then goes through get and put, which
 * return empty or do nothing before init. Request addresses are the server address plus a path,
 * and the session fields come from the login reply. resetLoginState and clearLogin remove the
 * user's saved fields, and clearLogin also blanks the session. The real name lives only in memory
 * and is lost with the process.
 */
package com.jalrovex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.eastday.finance.R;
import com.jalrovex.data.UserInfoData;

/**
 * The app's settings, server addresses and login state, kept in SharedPreferences. Static calls
 * read and write the store opened by the last init(ctx); getInstance(ctx) serves the callers that
 * hold an instance.
 */
public final class AppConfig {

    /**
     * The same store name that AppUtils' gesture helpers use, so getLockPassword reads what they
     * save.
     */
    private static final String PREFS = "AppConfig";
    private static final String SOURCE = "android";

    /**
     * Only an instance handle; it carries no state, as all data sits in the static fields.
     */
    private static AppConfig instance;
    /**
     * Null until the first init; until then reads return "" and writes are dropped.
     */
    private static SharedPreferences prefs;
    private static String defaultServerUrl = "";
    private static UserInfoData userInfo;

    private AppConfig() {
    }

    /**
     * Each call reopens the same named store and rereads the default address, so callers may call
     * it repeatedly.
     */
    public static void init(Context ctx) {
        Context appContext = ctx.getApplicationContext();
        prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Used by getServerUrl whenever no address is saved.
        defaultServerUrl = appContext.getString(R.string.server_url);
    }

    public static void load(Context ctx) {
        init(ctx);
    }

    /**
     * Runs init on each call; the first call also creates the instance.
     */
    public static AppConfig getInstance(Context ctx) {
        init(ctx);
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private static String get(String key) {
        return prefs == null ? "" : prefs.getString(key, "");
    }

    private static void put(String key, String value) {
        if (prefs != null) {
            // commit writes synchronously, so the value is on disk when put returns.
            prefs.edit().putString(key, value).commit();
        }
    }

    // ---- server addresses ----

    /** The server's address, ending in "/"; the app's resources give its default. */
    public static String getServerUrl() {
        String url = get("serverUrl");
        // An empty or missing saved address falls back to the resource default, which is "" before
        // init.
        return TextUtils.isEmpty(url) ? defaultServerUrl : url;
    }

    public static void setServerUrl(Context ctx, String url) {
        init(ctx);
        // Adds a missing trailing slash, so "host/api" is saved as "host/api/".
        put("serverUrl", url.endsWith("/") ? url : url + "/");
    }

    public static String getBaseUrl() {
        // The base and image addresses are the server address itself.
        return getServerUrl();
    }

    public static String getImageBaseUrl() {
        return getServerUrl();
    }

    /**
     * Each request address below is the server address followed by a path with no leading slash,
     * leaning on the trailing slash that setServerUrl adds to saved values; several methods share
     * the query path.
     */
    public static String getLoginUrl() {
        return getServerUrl() + "login";
    }

    public static String getRegisterUrl() {
        return getServerUrl() + "register";
    }

    public static String getSmsCodeUrl() {
        return getServerUrl() + "smscode";
    }

    public static String getResetCodeUrl() {
        return getServerUrl() + "resetcode";
    }

    public static String getVoiceCodeUrl() {
        return getServerUrl() + "voicecode";
    }

    public static String getChangePwdUrl() {
        return getServerUrl() + "changepwd";
    }

    public static String getBankCardUrl() {
        return getServerUrl() + "bankcard";
    }

    public static String getChargeCodeUrl() {
        return getServerUrl() + "chargecode";
    }

    public static String getChargeConfirmUrl() {
        return getServerUrl() + "chargeconfirm";
    }

    public static String getWithdrawUrl() {
        return getServerUrl() + "withdraw";
    }

    public static String getAssetUrl() {
        return getServerUrl() + "asset";
    }

    public static String getUserCenterUrl() {
        return getServerUrl() + "usercenter";
    }

    public static String getBindWayUrl() {
        return getServerUrl() + "bindway";
    }

    public static String getProductQueryUrl() {
        return getServerUrl() + "products";
    }

    public static String getProductGroupUrl() {
        return getServerUrl() + "productgroups";
    }

    public static String getServerTimeUrl() {
        return getServerUrl() + "servertime";
    }

    public static String getBuyUrl() {
        return getServerUrl() + "buy";
    }

    public static String getInvestDetailUrl() {
        return getServerUrl() + "investdetail";
    }

    public static String getConsumerInfoUrl() {
        return getServerUrl() + "query";
    }

    public static String getCouponListUrl() {
        return getServerUrl() + "query";
    }

    public static String getCouponProductsUrl() {
        return getServerUrl() + "couponproducts";
    }

    public static String getPushListUrl() {
        return getServerUrl() + "pushlist";
    }

    public static String getArticleListUrl() {
        return getServerUrl() + "articles";
    }

    public static String getHuoqiUrl() {
        return getServerUrl() + "huoqi";
    }

    public static String getInviteUrl() {
        return getServerUrl() + "invites";
    }

    public static String getWithdrawWayUrl() {
        return getServerUrl() + "cardcheck";
    }

    public static String getBindCardUrl() {
        return getServerUrl() + "bindcard";
    }

    public static String getBindConfirmUrl() {
        return getServerUrl() + "bindconfirm";
    }

    public static String getBankListUrl() {
        return getServerUrl() + "banks";
    }

    public static String getBindCardInfoUrl() {
        return getServerUrl() + "cardinfo";
    }

    public static String getEbatCodeUrl() {
        return getServerUrl() + "ebatcode";
    }

    public static String getRechargeUrl() {
        return getServerUrl() + "recharge";
    }

    public static String getStartUrl() {
        return getServerUrl() + "start";
    }

    public static String getQueryUrl() {
        return getServerUrl() + "query";
    }

    public static String getIncomeUrl() {
        return getServerUrl() + "income";
    }

    public static String getCouponUrl() {
        return getServerUrl() + "paycoupon";
    }

    public static String getSignRecordUrl() {
        return getServerUrl() + "signrecord";
    }

    public static String getScoreCheckingUrl() {
        return getServerUrl() + "signin";
    }

    public static String getScoreUrl() {
        return getServerUrl() + "score";
    }

    public static String getTradePwdUrl() {
        return getServerUrl() + "tradepwd";
    }

    public static String getTodayEarnUrl() {
        return getServerUrl() + "todayearn";
    }

    public static String getTradeRecordUrl() {
        return getServerUrl() + "query";
    }

    public static String getDrawMoneyUrl() {
        return getServerUrl() + "query";
    }

    // ---- session and device ----

    /** Kept from the login reply; the requests send it back. */
    public static void setSession(String token, String appId, String userId) {
        // Each field is a separate commit; an empty string saves an empty value rather than
        // removing the key.
        put("token", token);
        put("appId", appId);
        put("userId", userId);
    }

    public static String getToken() {
        return get("token");
    }

    public static String getLoginToken() {
        return getToken();
    }

    public static String getAppId() {
        return get("appId");
    }

    /** Empty when nobody is logged in. */
    public static String getUserId() {
        // This id also keys the stored gesture in getLockPassword.
        return get("userId");
    }

    public static String getSource() {
        return SOURCE;
    }

    public static String getInstallationId() {
        // Empty until setInstallationId is called.
        return get("installationId");
    }

    public static void setInstallationId(String id) {
        put("installationId", id);
    }

    // ---- login state ----

    /** Forgets the last user's data, keeping the session the login reply just gave. */
    public static void resetLoginState() {
        // The in-memory user data goes with the saved keys, so getRealName returns "" until
        // setUserInfo runs again.
        userInfo = null;
        if (prefs != null) {
            // One commit for all nine keys; token, appId, userId, installationId, signFlag,
            // serverUrl and the gesture keys stay.
            prefs.edit().remove("userName").remove("payPwd").remove("invitedValue")
                    .remove("userLevel").remove("idNum").remove("avatarUrl")
                    .remove("bindCardFlag").remove("bankCardState").remove("riskLevel").commit();
        }
    }

    /** Logs out: the session and the user's data go. */
    public static void clearLogin() {
        resetLoginState();
        // Blanks the session after the user fields, leaving getUserId and getToken empty.
        setSession("", "", "");
    }

    public static void clearLoginState() {
        clearLogin();
    }

    public static void clearUserInfo() {
        clearLogin();
    }

    // ---- user data ----

    public static void setUserName(String name) {
        put("userName", name);
    }

    public static String getUserName() {
        return get("userName");
    }

    public static void setPayPwd(String payPwd) {
        put("payPwd", payPwd);
    }

    public static String getPayPwd() {
        return get("payPwd");
    }

    public static void setInvitedValue(String value) {
        put("invitedValue", value);
    }

    /**
     * Reads the key that setInvitedValue writes.
     */
    public static String getInviteCode() {
        return get("invitedValue");
    }

    public static void setUserLevel(int level) {
        // Numbers are stored as text, e.g. level 3 as "3".
        put("userLevel", String.valueOf(level));
    }

    public static void setIdNum(String idNum) {
        put("idNum", idNum);
    }

    public static void setUserInfo(UserInfoData info) {
        userInfo = info;
    }

    /** The real name from the last user data the server sent. */
    public static String getRealName() {
        // Reads the in-memory copy only, so it is "" after a restart until setUserInfo is called.
        return userInfo == null ? "" : userInfo.getUserName();
    }

    public static void setAvatarUrl(String url) {
        put("avatarUrl", url);
    }

    public static void setBindCardFlag(String flag) {
        put("bindCardFlag", flag);
    }

    public static String getBindCardFlag() {
        return get("bindCardFlag");
    }

    public static void setBankCardState(String state) {
        put("bankCardState", state);
    }

    /** The invite page with this user's invite code, to share. */
    public static String getShareUrl() {
        // The invite code is appended unescaped after yqm=, and is empty when none is saved.
        return "http://www.wealth-app.example/static/share/welcome.html?yqm=" + getInviteCode();
    }

    public static String getShareContent() {
        // Built from the saved invite code on each call.
        return "我在用理财，邀请码 " + getInviteCode() + "，注册即得新手红包";
    }

    /** "1" once the user has signed in today. */
    public static String getSignFlag() {
        // Stored as given by setSignFlag; logout does not reset it.
        return get("signFlag");
    }

    public static void setSignFlag(String flag) {
        put("signFlag", flag);
    }

    public static void setRiskLevel(int level) {
        put("riskLevel", String.valueOf(level));
    }

    /** The gesture stored for the logged-in account (the login reply's user id is the phone). */
    public static String getLockPassword() {
        // This is the key AppUtils.saveGesturePwd writes when the user id is passed as the
        // account, so this reads that gesture; with no user the key is gesture_ alone.
        return get("gesture_" + getUserId());
    }
}
