/*
 * Hosts a WebView that loads the address from the intent, under a header titled from the intent
 * or, failing that, the app name. The page gets two script bridges: JsBridge as "licaiandroid",
 * which handles sharing, risk-level results, login, register and real-name screens, and
 * recharge-success notices; and SysClientJsImpl as "SysClientJs". When the intent asks for a token
 * and one is stored, the cookies are cleared and one cookie built from version, source, app id and
 * token is set for the URL. Bridge calls that change views or show dialogs hop to the main thread
 * with runOnUiThread.
 */
package com.jalrovex.finance;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.com.dorreto.sys.SysClientJsImpl;

import com.eastday.finance.R;
import com.jalrovex.util.AppConfig;
import com.jalrovex.util.AppUtils;
import com.jalrovex.ui.ContentLoadingSmoothProgressBar;
import com.jalrovex.ui.PopTextDialog;

/**
 * 内嵌Web页面，支持封装给JavaScript的接口
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	/**
	 * Comes from WEBPAGE_TITLE; when it is null or empty the header shows app_name.
	 */
	String title;
	/**
	 * Comes from WEBPAGE_URL. It is loaded once in onCreate, used as the cookie's URL, and is the
	 * host that in-page links must match to stay in the WebView.
	 */
	private String url;
	/**
	 * Comes from WEBPAGE_NEEDTOKEN; when true and a token is stored, onCreate writes the cookie
	 * before loading.
	 */
	private boolean needToken = false;
	/**
	 * Comes from WEBPAGE_ISFIRST_RECHARGE; in the rechargesuccess case it picks the delayed
	 * user-info broadcast and the longer notice.
	 */
	private boolean firstRechargeFlag = false;
	ContentLoadingSmoothProgressBar progressBar;
	/**
	 * Kept as a field so that onDestroy can call hideKeyBoard on it.
	 */
	SysClientJsImpl sysClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// Extras must be read first, because initHeader, the cookie step and loadUrl use title,
		// needToken and url.
		readIntentExtras(getIntent());
		initHeader();
		webView = (WebView) findViewById(R.id.alipay_web_view);
		progressBar = (ContentLoadingSmoothProgressBar) findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.VISIBLE);
		// JavaScript must be on for either bridge to be callable from the page.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.requestFocus();
		// LOAD_NO_CACHE, together with the app cache turned off, makes each load fetch from the
		// network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new PageWebViewClient());
		webView.setWebChromeClient(new WebViewChromeClient(this));
		webView.addJavascriptInterface(new JsBridge(), "licaiandroid");
		// the secure password dialog a page can open
		sysClient = new SysClientJsImpl(this, webView);
		webView.addJavascriptInterface(sysClient, "SysClientJs");

		if (needToken) {
			AppConfig config=AppConfig.getInstance(this);
			if (!TextUtils.isEmpty(config.getToken())) {
				// The cookies of every site are cleared before the single cookie for url is set.
				CookieManager.getInstance().removeAllCookie();
				// The whole "&key=value" string from resetPendingAnimations is passed as the
				// cookie value for url.
				CookieManager.getInstance().setCookie(url, resetPendingAnimations());
			}
		}
		webView.loadUrl(url);

		// Runs after url is known, so that the fixed share pages get a share button.
		isAppForeground();
	}

	/**
	 * Builds the "&key=value" string in this order: appVersion, releaseVersion (the package's
	 * versionName), source, mtype=1, APPID, and TOKEN. Each pair starts with "&", so the result
	 * also begins with "&".
	 */
	private String resetPendingAnimations() {
		StringBuilder builder = new StringBuilder();
		AppConfig config=AppConfig.getInstance(this);
		builder.append("&appVersion=");
		builder.append(AppUtils.getAppVersion(this));
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			String versionCode = info.versionName;
			builder.append("&releaseVersion=");
			builder.append(versionCode);
		} catch (Exception e) {
			Log.e("WebActivity", "get releaseVersion failed");
		}
		builder.append("&source=").append(config.getSource()).append("&mtype=1");
		String appId = config.getAppId();
		builder.append("&APPID=").append(appId);
		String token = config.getToken();
		builder.append("&TOKEN=").append(token);
		return builder.toString();
	}

	/**
	 * When url contains one of three fixed share-page addresses, this shows the header's right
	 * link as a share button routed to onClick; otherwise the link is left as it is.
	 */
	private void isAppForeground() {
		if (!TextUtils.isEmpty(url) && (url.contains("http://www.wealth-app.example/static/share/invite.html") || url.contains("http://www.wealth-app.example/static/share/welcome.html") || url.contains("http://www.wealth-app.example/static/mobile/test/report/index.html"))) {
			TextView shareView = (TextView) findViewById(R.id.header_right_link);
			shareView.setText("分享");
			shareView.setVisibility(View.VISIBLE);
			shareView.setOnClickListener(this);
		}
	}

	/**
	 * A null intent leaves the defaults in place: null title and url, and both flags false.
	 */
	private void readIntentExtras(Intent intent) {
		if (intent != null) {
			title = intent.getStringExtra("WEBPAGE_TITLE");
			url = intent.getStringExtra("WEBPAGE_URL");
			needToken = intent.getBooleanExtra("WEBPAGE_NEEDTOKEN", false);
			firstRechargeFlag = intent.getBooleanExtra("WEBPAGE_ISFIRST_RECHARGE", false);
		}
	}

	/**
	 * Both header views send their clicks to this activity's onClick.
	 */
	private void initHeader() {
		final TextView titleTextView = (TextView) findViewById(R.id.header_title);
		titleTextView.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(title)) {
			titleTextView.setText(getString(R.string.app_name));
		} else {
			titleTextView.setText(title);
		}
		titleTextView.setOnClickListener(this);
		final TextView backTextView = (TextView) findViewById(R.id.header_back);
		backTextView.setVisibility(View.VISIBLE);
		backTextView.setOnClickListener(this);
	}

	public final class JsBridge {

		@JavascriptInterface
		public final void androidShare(String content, String title, String url) {
			// title is passed before content, the reverse of the order in which the page sends
			// them.
			AppUtils.share(WebActivity.this, title, content, url);
		}

		/**
		 * 由当前页面决定是否显示分享按钮
		 */
		@JavascriptInterface
		public final void setAndroidShare(final String shareType, final String title, final String imgUrl) {
			final TextView shareView = (TextView) findViewById(R.id.header_right_link);
			// The bridge calls in on its own thread; the view changes on the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A null or empty shareType hides the button; any other value shows it and
					// binds a WebShareClickListener that carries the page's values.
					if (TextUtils.isEmpty(shareType)) {
						shareView.setVisibility(View.GONE);
					} else {
						shareView.setVisibility(View.VISIBLE);
						shareView.setOnClickListener(new WebShareClickListener(JsBridge.this, shareType, title, imgUrl));
					}
				}
			});
		}

		/**
		 * HTML到客户端的回调函数，type:0风控
		 */
		@JavascriptInterface
		public final void htmlCallBack(int type, String hi) {
			// Only type 0 is handled; other types are ignored.
			switch (type) {
				case 0:
					// An empty hi does nothing: no save, no dialog and no broadcast.
					if (!TextUtils.isEmpty(hi)) {
						AppConfig config=AppConfig.getInstance(WebActivity.this);
						try {
							// The trimmed value is saved as the risk level; a non-number is only
							// logged, and the dialog and broadcast below still run.
							int ti = Integer.valueOf(hi.trim());
							config.setRiskLevel(ti);
						} catch (NumberFormatException nfe) {
							Log.e("WebActivity", nfe.toString());
						}
						// Values "1", "2" and "3" show their risk profile with left set to true;
						// any other text shows the failure notice with false.
						if ("1".equals(hi)) {
							showRiskResultDialog("您的风险承受能力等级为:保守型", true);
						} else if ("2".equals(hi)) {
							showRiskResultDialog("您的风险承受能力等级为:稳健型", true);
						} else if ("3".equals(hi)) {
							showRiskResultDialog("您的风险承受能力等级为:积极型", true);
						} else {
							showRiskResultDialog("抱歉未获取到参数", false);
						}
						Intent intent_refreshView = new Intent("Constants.MSG_TYPE_FENGKONG_SUC");
						// setPackage limits this broadcast to receivers inside this app.
						intent_refreshView.setPackage(getPackageName());
						WebActivity.this.sendBroadcast(intent_refreshView);
					}
					break;
				default:
					break;
			}
		}

		/**
		 * Web页面调用Android函数
		 * 
		 * @param param
		 *            参数
		 * @param msg
		 *            调用的时候传进来的msg参数
		 */
		@JavascriptInterface
		public final void clickAndroid(String param, String msg) {
			// Login and register open their screens flagged PARAM_FROM_WEB_ACTIVITY, and
			// rechargesuccess sends refresh broadcasts and a notice; any other param does nothing.
			if ("login".equals(param)) {
				Intent mainIntent = new Intent(WebActivity.this, LoginActivity.class);
				mainIntent.putExtra("PARAM_FROM_WEB_ACTIVITY", true);
				WebActivity.this.startActivity(mainIntent);
			} else if ("register".equals(param)) {
				Intent mainIntent = new Intent(WebActivity.this, RegisterActivity.class);
				mainIntent.putExtra("PARAM_FROM_WEB_ACTIVITY", true);
				WebActivity.this.startActivity(mainIntent);
			} else if ("realNameAuth".equals(param)) {
				Intent mainIntent = new Intent(WebActivity.this, LianDongChargeActivity.class);
				mainIntent.putExtra("PARAM_FROM_WEB_ACTIVITY", true);
				// The real-name screen alone is started with FLAG_ACTIVITY_NEW_TASK.
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				WebActivity.this.startActivity(mainIntent);
			} else if ("rechargesuccess".equals(param)) {
				// The property refresh is sent for every recharge success, before the
				// first-recharge check.
				WebActivity.this.sendBroadcast(new Intent("com.jinding.PROPERTY_REFRESH_BCAST"));
				// A first recharge sends the delayed user-info refresh along with the longer
				// notice about the wait; later recharges send the immediate refresh.
				if (firstRechargeFlag) {
					WebActivity.this.sendBroadcast(new Intent("com.jinding.USERINFO_REFRESH_BCAST_DEALY"));
					showMessageDialog("充值成功!首次充值验证2分钟左右才能到账哟，请稍后刷新查看。");
				} else {
					WebActivity.this.sendBroadcast(new Intent("com.jinding.USERINFO_REFRESH_BCAST"));
					showMessageDialog("充值成功");
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.header_back:
				finish();
				break;
			// The report page shares fixed text along with its own url; any other page that shows
			// this link shares the invite content and URL from AppConfig.
			case R.id.header_right_link:
				// 测评报告页分享
				if (url.equals("http://www.wealth-app.example/static/mobile/test/report/index.html")) {
					String content = "逐富理财帝，一元钱也能投资;股市跌宕起伏，大妈卖楼;炒股一起吼，但贪婪在背后疯狂吞噬你的财富...且看揭秘→";
					AppUtils.shareWebPage(WebActivity.this, content, url);
					break;
				}
				// 邀请页分享
				AppConfig config=AppConfig.getInstance(WebActivity.this);
				AppUtils.shareInvite(WebActivity.this, config.getShareContent(), config.getShareUrl());
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		super.finish();
		// After super.finish, the decor view's children are removed, which detaches the WebView
		// from the window; any exception is only logged.
		try {
			// 移除所有控件
			((ViewGroup) getWindow().getDecorView()).removeAllViews();
		} catch (Exception e) {
			Log.e("WebActivity", e.toString());
		}
	}

	@Override
	protected void onDestroy() {
		// hideKeyBoard runs first, then super.onDestroy, and webView.destroy comes last.
		sysClient.hideKeyBoard();
		super.onDestroy();
		webView.destroy();
	}

	/** Called from the page's bridge thread too, so the dialog is built on the main thread. */
	private void showMessageDialog(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PopTextDialog.Builder builder = new PopTextDialog.Builder(WebActivity.this);
				builder.setTitle("温馨提示");
				builder.setMessage(message);
				// The confirm button gets WebDialogDismissListener, and any dismissal, including a
				// touch outside, triggers WebDismissListener.
				builder.setPositiveButton(getString(R.string.confirm), new WebDialogDismissListener(WebActivity.this));
				PopTextDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.setOnDismissListener(new WebDismissListener(WebActivity.this));
				dialog.show();
			}
		});
	}

	/** Called from the page's bridge thread, so the dialog is built on the main thread. */
	private void showRiskResultDialog(final String message, final boolean left) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PopTextDialog.Builder builder = new PopTextDialog.Builder(WebActivity.this);
				builder.setTitle("温馨提示");
				builder.setMessage(message);
				// left goes to the button's WebDialogCloseListener, and a touch outside does not
				// close this dialog.
				builder.setPositiveButton(getString(R.string.confirm), new WebDialogCloseListener(WebActivity.this, left));
				PopTextDialog dialog = builder.create();
				// pop_content is looked up after create so that the message can be left-aligned.
				TextView tv = (TextView) dialog.findViewById(R.id.pop_content);
				tv.setGravity(Gravity.LEFT);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});
	}

	/**
	 * Keeps links on this page's host inside the WebView and hands every other link to an outside
	 * app.
	 */
	final class PageWebViewClient extends WebViewClient {
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				// A link to another site opens in the browser, so only this page's site reaches
				// the bridges.
				if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebActivity.this.url).getHost())) {
					webView.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			} catch (Exception e) {
				Log.e("WebActivity", e.toString());
			}
			// Returning true for every link means the WebView never navigates by itself. A parse
			// failure or a missing app is logged, and the click then does nothing.
			return true;
		}

		@Override
		public final void onPageFinished(WebView view, String url) {
		}
	}

}
