/*
 * Builds a full-screen filter popup with five tabs, each backed by its own option list, and turns
 * the user's choice into a query-string fragment. The constructor wires the tabs, the option list
 * and dismissal. showAsDropDown shows the popup, highlights the current tab through filterType and
 * starts listening to the adapter. Dismissing the popup stops that listening and forwards to the
 * caller's listener. Choices reach mSelectedParams through filterType on a tab switch or through
 * mObserver on an adapter change, and getFilterParam reads them back.
 */
package com.jalrovex.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.adapter.FilterListAdapter;

import java.util.List;

import org.apache.http.NameValuePair;

public class ProductFilterPop implements OnClickListener{
	
	private static final boolean DEBUG = false;
	private static final String TAG = "ProductFilterPop";
	/**
	 * parseBoolean("false") is false, so every save clears earlier ones and at most one filter
	 * parameter is kept at a time.
	 */
	public static final boolean CAN_FILTER_MULTI_TYPE = Boolean.parseBoolean("false");
	static final int TYPE_COUNT = 5;
	/**
	 * Option lists keyed by tab index 0 to 4; the constructor accepts only exactly TYPE_COUNT
	 * entries.
	 */
	private SparseArray<List<NameValuePair>> mParams;
	/**
	 * Chosen value per tab index; this is the only source getFilterParam reads.
	 */
	private SparseArray<String> mSelectedParams = new SparseArray<String>(TYPE_COUNT);
	private TextView[] mTypes = new TextView[TYPE_COUNT];
	PopupWindow mPopup;
	FilterListAdapter mAdapter;
	/**
	 * 当前选择的哪种参数  
	 */
	int mSelectedType;

	public ProductFilterPop(final LayoutInflater inflater, SparseArray<List<NameValuePair>> orgi,  final OnDismissListener listener) {
		mSelectedType = 0;
		// On null or wrongly sized input the constructor stops here and builds no views, so mPopup
		// and mAdapter stay null.
		if(orgi == null || orgi.size() != TYPE_COUNT) {
			return;
		}
		mParams = orgi;
		final View content = inflater.inflate(R.layout.product_filter_popup, null);
		// The order of these ids fixes the tab indices, and it must match the keys array in
		// getFilterParam; the bank tab is last, at index TYPE_COUNT - 1, which filterType checks.
		int[] ids = {R.id.rate,R.id.cycle,R.id.lowestAmount,R.id.incomeType,R.id.bank};
		for (int i=0; i<TYPE_COUNT;i++){
			mTypes[i] = (TextView) content.findViewById(ids[i]);
			mTypes[i].setOnClickListener(this);
		}
		content.findViewById(R.id.empty).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopup.dismiss();
			}
		});
		ListView list = (ListView) content.findViewById(R.id.list);
		mAdapter = new FilterListAdapter(inflater);
		list.setAdapter(mAdapter);
		// Focusable and outside-touchable with a transparent background, so a touch outside the
		// content closes the popup.
		mPopup = new PopupWindow(content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
		mPopup.setOutsideTouchable(true);
		mPopup.setBackgroundDrawable(new ColorDrawable(0));
		mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Pairs with the registration in showAsDropDown, so each showing has exactly one
				// registration.
				mAdapter.unregisterDataSetObserver(mObserver);
				if(listener != null) {
					listener.onDismiss();
				}
			}
		});
	}
	
	public void showAsDropDown(View v) {
		mPopup.showAsDropDown(v);
		// 初始化
		filterType(v.getContext(), -1, mSelectedType);
		// Registered after the initial filterType call, so changes the adapter reports during that
		// call reach no observer here.
		mAdapter.registerDataSetObserver(mObserver);
	}
	
	public String getFilterParam() {
		StringBuilder sb = new StringBuilder();
		// Indexed by tab index, so {1:"30"} gives "&cycle=30". The leading "&" means the result is
		// meant to be appended to an existing query, and an empty map yields "".
		String[] keys = {"rate","cycle","lowestAmount","incomeType","bankcode"};
		for (int i = 0; i < mSelectedParams.size(); i++) {
			String value = mSelectedParams.valueAt(i);
			if(!TextUtils.isEmpty(value)) {
				sb.append("&").append(keys[mSelectedParams.keyAt(i)]).append("=").append(value);
			}
		}
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		// A view that matches no tab leaves mSelectedType unchanged, so filterType does nothing.
		int old = mSelectedType;
		for (int i = 0; i < TYPE_COUNT; i++) {
			if(mTypes[i] == v) {
				mSelectedType = i;
				break;
			}
		}
		
		//check and filter params
		filterType(v.getContext(), old, mSelectedType);
	}

	private void filterType(Context c, int old, int selected) {
		// Clicking the tab that is already active changes nothing.
		if(old != selected) {
			int grey = c.getResources().getColor(R.color.text_primary);
			int green = c.getResources().getColor(R.color.text_green);
			if(old >=0) {
				mTypes[old].setTextColor(grey);
				mTypes[old].setBackgroundResource(R.drawable.grey_card_selector);
			}
			mTypes[selected].setTextColor(green);
			mTypes[selected].setBackgroundColor(Color.WHITE);
			// Bank mode is on only for index 4.
			mAdapter.setBankMode(selected == TYPE_COUNT -1);
			// The adapter receives the tab's options and its saved value, which is null if none
			// was saved.
			String selectedValue = mAdapter.resolveSelected(mParams.get(selected), mSelectedParams.get(selected));
			if(old >= 0) {
				// Saves the value resolved for the newly chosen tab under its own index, and only
				// when it is non-empty.
				saveSelectedVal(selected, selectedValue, false);
			}
		}
		
	}

	/**
	 * 保存当前选定的参数 NOTE: 传入的selected可能对应一个空值item
	 * @param selected 当前选择了哪个参数
	 * @param selectedValue 当前选择或初始化成的参数
	 */
	final void saveSelectedVal(int selected, String selectedValue, boolean allowEmptyValue) {
		// An empty value is stored only when allowEmptyValue is true; in that case it still clears
		// the others and is then skipped by getFilterParam.
		if(allowEmptyValue || !TextUtils.isEmpty(selectedValue)) {
			if(!CAN_FILTER_MULTI_TYPE) {
				mSelectedParams.clear();
			}
			mSelectedParams.put(selected, selectedValue);
		}
	}
	
	DataSetObserver mObserver = new DataSetObserver() {
		
		@Override
		public void onChanged() {
			// With tab 0 saved as "5" and tab 1 active, choosing an empty item clears the map and
			// stores {1:""}, so getFilterParam returns "".
			saveSelectedVal(mSelectedType, mAdapter.getSelectedValue(), !CAN_FILTER_MULTI_TYPE);
		}
	};

}
