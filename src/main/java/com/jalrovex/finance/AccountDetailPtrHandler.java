package com.jalrovex.finance;

/**
 * Pulling down reloads account details; false is passed each time.
 */
final class AccountDetailPtrHandler
        extends in.srain.cube.views.ptr.a_2 {

    @Override
    public final void a() {
        this.activity.loadDetails(false);
    }

    AccountDetailPtrHandler(AccountDetailActivity activity) {
        super();
        this.activity = activity;
    }

    final AccountDetailActivity activity;
}
