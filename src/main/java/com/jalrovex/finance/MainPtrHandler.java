package com.jalrovex.finance;

/**
 * Pull-to-refresh on the main fragment reloads all its data.
 */
final class MainPtrHandler
        extends in.srain.cube.views.ptr.a_2 {

    MainPtrHandler(FragmentMain main) {
        super();
        this.main = main;
    }

    @Override
    public final void a() {
        this.main.loadData();
    }

    final FragmentMain main;
}
