package com.jalrovex.finance;

/**
 * Pull-to-refresh reloads the user center data.
 */
final class UserCenterPtrHandler extends in.srain.cube.views.ptr.a_2 {

    @Override
    public final void a() {
        this.center.loadData();
    }

    UserCenterPtrHandler(FragmentUserCenter center) {
        super();
        this.center = center;
    }

    final FragmentUserCenter center;
}
