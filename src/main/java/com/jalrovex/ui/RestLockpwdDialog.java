/*
 * Asks for a password in a dialog and hands non-empty input to a ResetLockpwdIntf callback.
 * showDialog builds the dialog on its first call and reuses it afterward; a call while it is
 * showing dismisses it instead. Cancel clears the input, and confirm hides the keyboard and
 * validates through gotoCheckPwd.
 */
package com.jalrovex.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.eastday.finance.R;
import com.jalrovex.util.AppUtils;

public class RestLockpwdDialog implements OnClickListener {

	private Context mContext;
	private Dialog mDialog;

	private EditText mInputView;
	
	private ResetLockpwdIntf mCb;
	
	public RestLockpwdDialog(Context context,ResetLockpwdIntf cb) {
		mContext = context;
		mCb = cb;
	}
	
	public void showDialog() {
		// The view and dialog are created once, so mInputView keeps its text between showings
		// unless it is cleared.
		if(mDialog == null) {
			View v = LayoutInflater.from(mContext).inflate(R.layout.reset_lockpwd_dialog, null);
			mInputView = (EditText) v.findViewById(R.id.pop_pwd);
			
			v.findViewById(R.id.pop_cancel).setOnClickListener(this);
			v.findViewById(R.id.pop_confirm).setOnClickListener(this);
			
			mDialog = new Dialog(mContext, R.style.dialog);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.setContentView(v);
		} else if(mDialog.isShowing()) {
			mDialog.dismiss();
			return;
		}
		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_cancel:
			mDialog.dismiss();
			mInputView.setText("");
			break;
		case R.id.pop_confirm:
			AppUtils.hideKeyboard(mContext, v);
			gotoCheckPwd();
			break;
		}

	}

	/**
	 * 提交输入的密码
	 * 如果没输入密码
	 * 提示
	 */
	private void gotoCheckPwd() {
		
		String pwd = mInputView.getEditableText().toString();
		if(TextUtils.isEmpty(pwd)) {
			// Empty input keeps the dialog open and skips the callback.
			Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// Cleared before the callback, so the next showing starts empty.
			mInputView.setText("");
			mDialog.dismiss();
			
			mCb.resetLockpwdCallBack(pwd);
		}
		
	}
	
	public interface ResetLockpwdIntf {
		public void resetLockpwdCallBack(String password);
	}

}
