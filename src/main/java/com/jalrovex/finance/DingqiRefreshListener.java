package com.jalrovex.finance;

final class DingqiRefreshListener extends in.srain.cube.views.ptr.a_2 {
	final DingqiActivity activity;

	DingqiRefreshListener(DingqiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a() {
		activity.loadData(activity.pager.getNowPageId() == 0, false);
	}

}
