/*
 * Exposes to a WebView's JavaScript a password keypad and a way to close the activity. A keypad
 * request parses a JSON option string, inflates a fresh keypad layout, configures its
 * PassGuardEdit, optionally registers it in KeyBoardInit.passMap, and adds the layout to the
 * window on the UI thread. Confirm or cancel then calls the named JavaScript callback with a
 * pipe-separated result. The editTextpassword1, jianpanview and windowManager fields are shared by
 * every step and by hideKeyBoard, and each new request overwrites them.
 */
package cn.com.dorreto.sys;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.cmbc.passguard.PassGuardEdit;
import cn.cmbc.passguard.doAction;
import cn.com.dorreto.util.KeyBoardInit;
import cn.com.dorreto.util.MyJsonObject;

import com.lorvatix.mobile.sipcryptor.CryptorException;

public class SysClientJsImpl {
	Activity activity;
	WebView webView;

	/**
	 * Replaced on each new keypad request, so earlier fields stay reachable only through
	 * KeyBoardInit.passMap.
	 */
	PassGuardEdit editTextpassword1;
	/**
	 * Null until showPWdPadView1 first runs, which is why every removeView call checks it.
	 */
	WindowManager windowManager = null;
	private LayoutInflater factory;
	LinearLayout jianpanview;

	public SysClientJsImpl(Activity ctx, WebView web) {
		this.activity = ctx;
		this.webView = web;
	}

	// 弹出标准密码键盘
	@JavascriptInterface
	public void showAddDialog(String json) {
		showSecurityKeyboard(json, 0);
	}

	// 弹出数字密码键盘
	@JavascriptInterface
	public void showAddDigitDialog(String json) {
		showSecurityKeyboard(json, 1);
	}

	// 弹出密码键盘
	private void showSecurityKeyboard(String json, final int type) {
		// A new keypad is built only when none exists or the current one is hidden, so calls made
		// while a keypad is showing are ignored.
		if (editTextpassword1 == null || !editTextpassword1.isKeyBoardShowing()) {

			// 获得填充器对象
			factory = LayoutInflater.from(this.activity);
			jianpanview = (LinearLayout) factory.inflate(MResource.getIdByName(this.activity, "layout", "password_keypad"), null);

			// 获取输入框对象
			editTextpassword1 = (PassGuardEdit) jianpanview.findViewById(MResource.getIdByName(this.activity, "id", "editTextpassword"));

			// Any failure from here on, including a non-numeric min or max, falls into the empty
			// catch below, so nothing is shown and JavaScript gets no callback.
			try {
				MyJsonObject obj = new MyJsonObject(json);
				final String randomNumber = obj.getString("randomNumber");
				String min = obj.getString("min");
				String max = obj.getString("max");
				final String errorMsg = obj.getString("errorMsg");
				final String nullMsg = obj.getString("nullMsg");
				String state = obj.getString("state");
				final String callback = obj.getString("callback");
				String id = obj.getString("id");
				String signature = obj.getString("signature");
				final String matchId = obj.getString("matchId");

				// 加密
				editTextpassword1.setEncrypt(true);
				// 按键声音
				editTextpassword1.setButtonPress(true);
				int minLen = Integer.parseInt(min);
				int maxLen = Integer.parseInt(max);
				editTextpassword1.setMaxLength(maxLen);
				editTextpassword1.setInputRegex("[0-9a-zA-Z]");
				// Example: min "6" and max "12" give the pattern "[0-9a-zA-Z]{6,12}", which
				// checkMatch tests on confirm; the input regex limits each typed character.
				editTextpassword1.setMatchRegex("[0-9a-zA-Z]{" + minLen + "," + maxLen + "}");

				if (type == 1) {
					editTextpassword1.useNumberPad(true);
				}

				editTextpassword1.setCipherKey(randomNumber);
				if (!state.equals("") && state != null) {// 指定证书
					editTextpassword1.setPublicKey(0, state, signature);
				}
				// 初始化键盘控件
				editTextpassword1.initPassGuardKeyBoard();

				// Registering under id lets a later keypad whose matchId names this id compare its
				// input against this one.
				if (isNotEmpty(id))
				{
					KeyBoardInit.passMap.put(id, editTextpassword1);
				}
				
				editTextpassword1.setFocusable(true);
				final LinearLayout layout_pass = (LinearLayout) jianpanview.findViewById(MResource.getIdByName(this.activity, "id", "layout_pass"));

				final LinearLayout layout = (LinearLayout) jianpanview.findViewById(MResource.getIdByName(this.activity, "id", "jianpan"));

				// 改变框的高度
				int keyBoardHeight = editTextpassword1.getKeyBoardHeight();
				final ViewGroup.LayoutParams passParams = layout_pass.getLayoutParams();
				// Example: a 600 keyboard height and a 80 jianpan height give 600 + 80 + 10 = 690
				// for the outer layout.
				passParams.height = keyBoardHeight + layout.getLayoutParams().height + 10;

				// JavascriptInterface methods run on a WebView background thread, so changes to
				// the view are posted to the UI thread.
				this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						layout_pass.setLayoutParams(passParams);
					}
				});

				// 添加事件
				Button queding = (Button) jianpanview.findViewById(MResource.getIdByName(this.activity, "id", "queding"));
				queding.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 隐藏键盘
						editTextpassword1.StopPassGuardKeyBoard();
						editTextpassword1.getOutput3();
						// A non-positive getOutput3 value counts as empty input. The field is
						// cleared, nullMsg is shown, and the callback gets '||||', the five-field
						// result with every field empty.
						if (editTextpassword1.getOutput3() <= 0) {
							editTextpassword1.clear();
							Toast.makeText(activity, nullMsg, Toast.LENGTH_LONG).show();
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									webView.loadUrl("javascript:" + callback + "('||||')");
								}
							});
							return;
						}

						// Input that fails the match pattern is cleared and reported with errorMsg
						// and the same empty result.
						if (!editTextpassword1.checkMatch()) {
							editTextpassword1.clear();
							Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									webView.loadUrl("javascript:" + callback + "('||||')");
								}
							});
							return;
						}

						// Stays empty when no matchId was given. It becomes Y or N when the input
						// is compared with the registered field, and N when that id is missing or
						// the comparison throws.
						String isMatch = "";

						try {
							if (isNotEmpty(matchId)) {
								if (KeyBoardInit.passMap.containsKey(matchId)) {
									boolean equal = KeyBoardInit.passMap.get(matchId).inputEqualsWith(editTextpassword1);
									if (equal) {
										isMatch = "Y";
									} else {
										isMatch = "N";
									}
								} else {
									isMatch = "N";
								}
							}
						} catch (CryptorException e) {
							isMatch = "N";
							e.printStackTrace();
						}

						String hou1 = editTextpassword1.getOutput1();
						int[] passLevel = editTextpassword1.getPassLevel();

						// passLevel[0]为密码强度
						final String hou = hou1 + "|" + "hello" + "|" + Integer.toString(editTextpassword1.getOutput3()) + "|" + passLevel[0] + "|" + isMatch;

						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The callback name and the single-quoted result are built into a
								// javascript: URL that the WebView runs.
								webView.loadUrl("javascript:" + callback + "('" + hou + "')");
							}
						});

					}
				});

				// 添加事件
				Button quxiao = (Button) jianpanview.findViewById(MResource.getIdByName(this.activity, "id", "quxiao"));
				// Cancel hides the keypad and reports the empty result without clearing the input.
				quxiao.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 隐藏键盘
						editTextpassword1.StopPassGuardKeyBoard();
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								webView.loadUrl("javascript:" + callback + "('||||')");
							}
						});
					}
				});

				editTextpassword1.setKeyBoardHideAction(new doAction() {
					@Override
					public void doActionFunction() {
						jianpanview.setVisibility(LinearLayout.GONE);
						editTextpassword1.hideSecurityKeyBoard();
						// The next request inflates a new view, so this one leaves the window.
						if (null != windowManager && null != jianpanview.getParent()) {
							// Checking the parent keeps removeView from running on a layout that
							// is not attached to the window.
							windowManager.removeView(jianpanview);
						}

					}
				});

				// Called only after all listeners are set, so the keypad never shows without its
				// handlers.
				showPWdPadView1();
			} catch (Exception e) {

			}

		}
	}

	/**
	 * On the UI thread, starts the keyboard and adds jianpanview as a full-screen, non-focusable
	 * sub-window placed at the bottom; any failure to add it is swallowed.
	 */
	private void showPWdPadView1() {
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				editTextpassword1.StartPassGuardKeyBoard();
				try {
					windowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);

					WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FIRST_SUB_WINDOW, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
					params.gravity = Gravity.BOTTOM;

					// 显示键盘视图
					if (jianpanview.getVisibility() == LinearLayout.GONE) {
						jianpanview.setVisibility(LinearLayout.VISIBLE);
					}

					windowManager.addView(jianpanview, params);

				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Only the empty string counts as empty, and the argument must not be null, since equals is
	 * called on it.
	 */
	final boolean isNotEmpty(String string) {
		return !string.equals("");
	}

	@JavascriptInterface
	public void goBackClientFromDirect() {
		// Lets page script close the hosting activity.
		activity.finish();
	}

	/**
	 * Not exposed to JavaScript. Stops the keyboard, empties the layout of its child views, and
	 * detaches it from the window only when it is still attached.
	 */
	public void hideKeyBoard() {
		if (null != editTextpassword1 && null != jianpanview) {
			editTextpassword1.StopPassGuardKeyBoard();
			jianpanview.removeAllViews();
		}
		if (null != windowManager && null != jianpanview && null != jianpanview.getParent()) {
			windowManager.removeView(jianpanview);
		}
	}

}
