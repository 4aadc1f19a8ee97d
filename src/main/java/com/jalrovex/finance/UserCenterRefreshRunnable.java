/*
 * Each time it runs, starts an automatic pull-to-refresh on the user center fragment's ptrFrame.
 */
package com.jalrovex.finance;

/** 用户中心　*/
final class UserCenterRefreshRunnable implements Runnable {


    final FragmentUserCenter fragment;

    UserCenterRefreshRunnable(FragmentUserCenter fragmentUserCenter) {
        fragment = fragmentUserCenter;
    }

    @Override
    public final void run() {
        fragment.ptrFrame.autoRefresh();
    }
}
