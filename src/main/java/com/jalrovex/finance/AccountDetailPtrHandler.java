/*
 * Pull-to-refresh callback for the account detail screen. When a refresh begins, it reloads the
 * details through the activity, passing false.
 */
package com.jalrovex.finance;

final class AccountDetailPtrHandler
        extends in.srain.cube.views.ptr.PtrDefaultHandler {

    @Override
    public final void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        this.activity.loadDetails(false);
    }

    AccountDetailPtrHandler(AccountDetailActivity activity) {
        super();
        this.activity = activity;
    }

    final AccountDetailActivity activity;
}
