/*
 * Shows a list of strings in a dialog that is built on the first showPop and reused afterwards.
 * Tapping an item passes its position to the callback and then closes the dialog. Calling showPop
 * while the dialog is visible closes it instead, so the method works as a toggle. setData refills
 * the same list object the adapter was given.
 */
package com.jalrovex.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eastday.finance.R;

import java.util.ArrayList;
import java.util.List;

public class ListPopDialog {
	
	public interface ListPopIntf {
		public void listPopCallBack(int position);
	}
	private ArrayList<String> mData;
	private Context mContext;
	Dialog mDialog;
	private ListView mListView;
	private ArrayAdapter mAdapter;
	ListPopIntf mCb;
	public ListPopDialog(Context context , ListPopIntf cb) {
		super();
		this.mContext = context;
		mData = new ArrayList<String>();
		mCb = cb;
	}
	
	public void setData(List<String> data) {
		// The list is filled in place rather than replaced, so the adapter keeps the same list
		// object; a null argument makes addAll throw.
		mData.clear();
		mData.addAll(data);
	}
	
	public void showPop () {
		if (mDialog == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View dig = inflater.inflate(R.layout.list_dialog, null);
			mListView = (ListView) dig.findViewById(R.id.list_dialog_list);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position indexes mData, and the callback runs before the dialog closes.
					mCb.listPopCallBack(position);
					mDialog.dismiss();
				}
			});
			mAdapter = new ArrayAdapter(mContext, R.layout.list_dialog_item, mData);
			mListView.setAdapter(mAdapter);
			
			
			mDialog = new Dialog(mContext, R.style.dialog);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.setContentView(dig);
		} else if (mDialog.isShowing()) {
			mDialog.dismiss();
			return;
		}
		mDialog.show();
	}

}
