package com.jalrovex.finance;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes the banner from the screen width so that it keeps its aspect ratio.
 */
final class MainBannerLayoutTask
        implements Runnable {

    @Override
    public final void run() {
        int sw = main.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = viewBanner.getLayoutParams();
        // Banner keeps a 768x480 aspect ratio at full screen width
        params.height = ((int) (sw * 480 / 768f));
        viewBanner.setLayoutParams(params);
        // The card adapter gets the same width, so its cards keep their own ratio.
        this.main.bannerAdapter.computeItemHeight(sw);
    }

    MainBannerLayoutTask(FragmentMain main, View viewBanner) {
        super();
        this.main = main;
        this.viewBanner = viewBanner;
    }

    final FragmentMain main;
    final View viewBanner;
}
