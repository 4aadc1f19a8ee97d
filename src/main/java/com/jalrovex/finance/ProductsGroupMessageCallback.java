/*
 * Handler callback for the product group fragment. An error message shows its text as a toast and
 * ends the refresh; a list message hands the items to the adapter and ends the refresh. While the
 * fragment is detached or has no activity, messages are reported as unhandled.
 */
package com.jalrovex.finance;

import android.os.Message;
import android.text.TextUtils;

import com.eastday.finance.R;

import java.util.ArrayList;

final class ProductsGroupMessageCallback
        implements android.os.Handler.Callback {

    @Override
    public final boolean handleMessage(
            Message message) {
        if ((this.group.getActivity() != null) && (!this.group.isDetached())) {
            switch (message.what) {
                case 1048576: {
                    // A null obj ends the refresh silently; an empty text falls back to the
                    // generic error string.
                    if (message.obj != null) {
                        if (TextUtils.isEmpty(message.obj.toString())) {
                            this.group.showToast(this.group.getString(R.string.friendly_error_toast));
                        } else {
                            this.group.showToast(message.obj.toString());
                        }
                    }

                    this.group.ptrFrame.refreshComplete(null);
                    break;
                }
                case 1048585: {

                    ArrayList loadMoreList = (ArrayList) message.obj;
                    // The list is passed with the flag set to false, the same value the products
                    // callback uses for a first page.
                    this.group.adapter.updateData(loadMoreList, false);
                    this.group.ptrFrame.refreshComplete(null);
                    break;
                }
                default: {
                    break;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    ProductsGroupMessageCallback(FragmentProductsGroup group) {
        super();
        this.group = group;
    }

    final FragmentProductsGroup group;
}
