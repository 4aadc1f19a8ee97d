/*
 * Pull-to-refresh callback that reloads the main fragment's data when the user pulls down.
 */
package com.jalrovex.finance;

final class MainPtrHandler
        extends in.srain.cube.views.ptr.PtrDefaultHandler {

    MainPtrHandler(FragmentMain main) {
        super();
        this.main = main;
    }

    @Override
    public final void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        this.main.loadData();
    }

    final FragmentMain main;
}
