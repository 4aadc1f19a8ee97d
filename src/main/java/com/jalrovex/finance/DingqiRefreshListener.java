/*
 * Pull-to-refresh handler that reloads the page the pager now shows. It passes true for page 0 and
 * false as the second argument, where DingqiLoadMoreListener passes true.
 */
package com.jalrovex.finance;

final class DingqiRefreshListener extends in.srain.cube.views.ptr.PtrDefaultHandler {
	final DingqiActivity activity;

	DingqiRefreshListener(DingqiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
		activity.loadData(activity.pager.getNowPageId() == 0, false);
	}

}
