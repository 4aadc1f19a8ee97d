/*
 * Gathers static helpers used across screens and requests: reading gzip-aware reply bodies,
 * downloading files, MD5 hashing, device and version data, per-account gesture lock values, toasts
 * and dialogs, number formatting and share intents. The gesture helpers write to the AppConfig
 * store, so AppConfig.getLockPassword reads the gesture saved here for the logged-in user.
 * isLockEnabled pairs such a gesture with the session token. The class holds no static fields.
 */
package com.jalrovex.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import com.jalrovex.hash.Md5Util;
import com.jalrovex.request.HttpClientWrapper;
import com.jalrovex.ui.PopTextDialog;

/**
 * Helpers shared by the screens and the requests.
 */
public final class AppUtils {

    private AppUtils() {
    }

    // ---- network and files ----

    /** A value the start-up sync saved in prefs "AppStartInfo"; empty when there is none. */
    public static String getConfigValue(Context ctx, String key) {
        // Reads its own store, separate from AppConfig's.
        return ctx.getSharedPreferences("AppStartInfo", Context.MODE_PRIVATE).getString(key, "");
    }

    public static HttpClientWrapper createHttpClient(Context ctx) throws IOException {
        return new HttpClientWrapper(ctx);
    }

    /** The body of a reply, unpacked when the server sent it gzip-compressed. */
    public static InputStream getContentStream(HttpEntity entity) throws IOException {
        InputStream in = entity.getContent();
        Header encoding = entity.getContentEncoding();
        // The header check ignores case and matches substrings, so "GZIP" and "x-gzip" both
        // unwrap.
        if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
            return new GZIPInputStream(in);
        }
        return in;
    }

    /**
     * Leaves the stream open for the caller to close.
     */
    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        // Decoded only once the whole body is in, so a multi-byte character split across two reads
        // stays intact.
        return out.toString("UTF-8");
    }

    /** Saves url under the files dir as fileName; null when it could not be fetched. */
    public static File downloadFile(Context ctx, String fileName, String url) {
        // Overwrites any earlier file of that name once the reply is 200; an IOException anywhere
        // deletes the file.
        File file = new File(ctx.getFilesDir(), fileName);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // 15 seconds each to connect and between reads.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                if (connection.getResponseCode() != 200) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
                out.close();
                in.close();
            } finally {
                // Runs on every path, including the early non-200 return.
                connection.disconnect();
            }
            return file;
        } catch (IOException e) {
            file.delete();
            return null;
        }
    }

    /** Upper-case MD5 hex of the file's bytes; empty when it can't be read. */
    public static String getFileMd5(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
                // The whole file is buffered in memory before hashing.
                return Md5Util.md5Hex(out.toByteArray());
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both read as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The page address with the login token, so the page knows who asks. */
    public static String addTokenToUrl(String url, Context ctx) {
        AppConfig.init(ctx);
        // Appends with & when the address already has a query and with ? otherwise, e.g. page?a=1
        // becomes page?a=1&TOKEN=t; with no session the value is empty.
        return url + (url.contains("?") ? "&" : "?") + "TOKEN=" + AppConfig.getToken();
    }

    /** A relative icon path becomes an address on the server. */
    public static String resolveIcon(String icon, Context ctx) {
        // Empty, null and absolute addresses come back unchanged.
        if (TextUtils.isEmpty(icon) || icon.startsWith("http://") || icon.startsWith("https://")) {
            return icon;
        }
        AppConfig.init(ctx);
        // One leading slash is dropped before joining, so "/img/a.png" becomes the base followed
        // by "img/a.png".
        return AppConfig.getBaseUrl() + (icon.startsWith("/") ? icon.substring(1) : icon);
    }

    // ---- hashing and device ----

    /** MD5 hex of the UTF-8 text, upper or lower case. */
    public static String digest(String text, boolean upperCase) {
        String hex;
        try {
            hex = Md5Util.md5Hex(text.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java runtime supports UTF-8, so this is not expected to be reached.
            throw new RuntimeException(e);
        }
        return upperCase ? hex : hex.toLowerCase();
    }

    public static String hash(String text, boolean upperCase) {
        return digest(text, upperCase);
    }

    /** The trade password as it is sent: never in plain text. */
    public static String encryptPassword(String password) {
        return digest(password, true);
    }

    public static String getImei(Context ctx) {
        // Returns the Settings.Secure ANDROID_ID, not a phone IMEI.
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static PackageInfo packageInfo(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode(Context ctx) {
        PackageInfo info = packageInfo(ctx);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersion(Context ctx) {
        PackageInfo info = packageInfo(ctx);
        return info == null ? "" : info.versionName;
    }

    // ---- gesture lock, per account ----

    private static SharedPreferences lockPrefs(Context ctx) {
        // The same store name as AppConfig's settings, so gesture keys sit beside the session
        // keys.
        return ctx.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
    }

    public static String getGesturePwd(Context ctx, String account) {
        return lockPrefs(ctx).getString("gesture_" + account, "");
    }

    public static void saveGesturePwd(Context ctx, String account, String encoded) {
        // Saving a new gesture also drops the try counter, so it starts again at the default.
        lockPrefs(ctx).edit().putString("gesture_" + account, encoded).remove("tries_" + account).commit();
    }

    public static void clearGesturePwd(Context ctx, String account) {
        lockPrefs(ctx).edit().remove("gesture_" + account).remove("tries_" + account).commit();
    }

    public static void setLockPwdTries(Context ctx, String account, int tries) {
        lockPrefs(ctx).edit().putInt("tries_" + account, tries).commit();
    }

    /** Tries left to draw the gesture: 5 when none were used. */
    public static int getLockPwdTries(Context ctx, String account) {
        // The default 5 returns after saveGesturePwd or clearGesturePwd removes the counter.
        return lockPrefs(ctx).getInt("tries_" + account, 5);
    }

    /** The lock applies while someone is logged in. */
    public static boolean isLockEnabled(Context ctx, String lockPassword) {
        AppConfig.init(ctx);
        // Both a stored gesture and a session token are needed; logout blanks the token and so
        // turns the lock off.
        return !TextUtils.isEmpty(lockPassword) && !TextUtils.isEmpty(AppConfig.getToken());
    }

    // ---- screen ----

    public static void showToast(Context ctx, String text) {
        // Null or empty text shows nothing.
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showTip(Context ctx, String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
        }
    }

    /** A message the user closes with the confirm button. */
    public static void showMessage(Context ctx, String text) {
        // The confirm button only dismisses the dialog.
        new PopTextDialog.Builder(ctx).setMessage(text)
                .setPositiveButton(com.eastday.finance.R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /** A shown, uncancellable "loading" dialog. */
    public static ProgressDialog createProgressDialog(Context ctx) {
        ProgressDialog dialog = new ProgressDialog(ctx);
        dialog.setMessage("加载中...");
        dialog.setCancelable(false);
        // Already showing when returned; the caller must dismiss it, since the back key can't
        // cancel it.
        dialog.show();
        return dialog;
    }

    /** Points at view with a tip, the first time the screen shows it. */
    public static void showGuide(Activity activity, View view) {
        SharedPreferences prefs = activity.getSharedPreferences("Guide", Context.MODE_PRIVATE);
        // Keyed by the activity's class name, so each screen shows its tip once until its data is
        // cleared.
        String key = activity.getClass().getSimpleName();
        if (view != null && !prefs.getBoolean(key, false)) {
            prefs.edit().putBoolean(key, true).commit();
            // The view must be a TextView; its text names the thing to tap.
            Toast toast = Toast.makeText(activity, "点击「" + ((android.widget.TextView) view).getText() + "」参与", Toast.LENGTH_LONG);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Offset from the screen top to one view height above the view, e.g. a 40-pixel view
            // at y 300 puts the toast at 260.
            toast.setGravity(android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL, 0,
                    location[1] - view.getHeight());
            toast.show();
        }
    }

    public static void hideKeyboard(Context ctx, View view) {
        InputMethodManager manager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static float getDotSize(Context ctx) {
        // 12 dp in pixels, truncated by dipToPx to an int before widening to float.
        return dipToPx(ctx, 12f);
    }

    public static int dipToPx(Context ctx, float dip) {
        // Truncates toward zero: 10 dp at density 1.5 is 15, while 3 dp at 1.5 is 4.5 and returns
        // 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                ctx.getResources().getDisplayMetrics());
    }

    /**
     * An amount with two decimals; mode 1 groups the thousands ("1,234.50"), mode 0 does not.
     * Throws NumberFormatException on a value that is not a number.
     */
    public static String formatAmount(String amount, int mode) {
        // Commas and surrounding spaces are stripped first, so " 1,234.5" is read as 1234.5 and
        // mode 1 prints "1,234.50".
        BigDecimal value = new BigDecimal(amount.replace(",", "").trim());
        // Any mode other than 1 uses the plain pattern; DecimalFormat rounds half-even, so 2.345
        // gives "2.34".
        return new DecimalFormat(mode == 1 ? "#,##0.00" : "0.00").format(value);
    }

    // ---- sharing ----

    public static void share(Activity activity, String title, String content, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The address follows the text after a space, or is left out when empty.
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(url) ? content : content + " " + url);
        // The chooser's title is the same as the subject.
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public static void shareWebPage(Activity activity, String content, String url) {
        share(activity, "分享", content, url);
    }

    public static void shareInvite(Activity activity, String content, String url) {
        share(activity, "邀请好友", content, url);
    }
}
