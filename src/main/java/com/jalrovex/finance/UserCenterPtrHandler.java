/*
 * Pull-to-refresh callback that reloads the user centre fragment's data whenever a refresh begins.
 */
package com.jalrovex.finance;

final class UserCenterPtrHandler extends in.srain.cube.views.ptr.PtrDefaultHandler {

    @Override
    public final void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        this.center.loadData();
    }

    UserCenterPtrHandler(FragmentUserCenter center) {
        super();
        this.center = center;
    }

    final FragmentUserCenter center;
}
