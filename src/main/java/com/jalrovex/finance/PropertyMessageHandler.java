/*
 * Handler for the property fragment. Every message ends the pull-to-refresh. After that, an error
 * shows a toast made of a fixed prefix and the message object, and a property result updates the
 * cached balance and the views.
 */
package com.jalrovex.finance;

import android.os.Handler;
import android.os.Message;

import com.jalrovex.data.PropertyData;

final class PropertyMessageHandler extends Handler {

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // Messages are skipped while the fragment is detached or before its refresh frame is set.
        if ((!this.property.isDetached()) && (this.property.ptrFrame != null)) {
            this.property.ptrFrame.refreshComplete(null);

            switch (message.what) {
                case 1048576: {
                    this.property.showToast(("\u51fa\u95ee\u9898\u5566," + message.obj));
                    break;
                }
                case 1048590: {
                    PropertyData propertyData = (PropertyData) message.obj;
                    if (propertyData != null) {
                        // The balance is cached before the views are redrawn from the same data.
                        this.property.balance = propertyData.getIbalance();
                        this.property.showProperty(propertyData);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    PropertyMessageHandler(FragmentProperty propertyArg) {
        super();
        this.property = propertyArg;
    }

    final FragmentProperty property;
}
