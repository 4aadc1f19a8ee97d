/*
 * Starts the image loader with its default settings unless it is already running, then registers
 * this device's push installation and saves it in the background, with the result sent to
 * MoneyMoreSaveCallback.
 */
package com.jalrovex.finance;

import android.app.Application;

import com.avos.avoscloud.AVInstallation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: registers this device for push and readies the image loader once.
 */
public class MoneyMore extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        AVInstallation.initialize(this);
        AVInstallation.getCurrentInstallation().saveInBackground(new MoneyMoreSaveCallback(this));
    }
}
