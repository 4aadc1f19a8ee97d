/*
 * Handler callback for the product list. It reports errors, stores the paging record count and the
 * status array, and feeds loaded items to the adapter. The record count message must arrive before
 * the list message, because the list branch reads its page number to decide whether to replace or
 * append the items and whether to end a refresh or a load-more. While the fragment is detached or
 * has no activity, nothing is handled.
 */
package com.jalrovex.finance;

import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.eastday.finance.R;
import com.jalrovex.adapter.ProductInfoAdapter;
import com.jalrovex.data.RecordCount;

import java.util.ArrayList;

final class ProductsMessageCallback
        implements android.os.Handler.Callback {

    @Override
    public final boolean handleMessage(Message message) {
        if ((products.getActivity() != null) && (!products.isDetached())) {
            switch (message.what) {
                case 1048576: {
                    if (message.obj != null) {
                        if (TextUtils.isEmpty(message.obj.toString())) {
                            this.products.showToast(this.products.getString(R.string.friendly_error_toast));
                        } else {
                            this.products.showToast(message.obj.toString());
                        }
                    }

                    // An error ends whichever operation is running: a pull-to-refresh if one is
                    // active, otherwise the load-more footer is put into its error state.
                    if (this.products.ptrFrame.isRefreshing()) {
                        this.products.ptrFrame.refreshComplete(null);
                    } else {
                        this.products.ptrFrame.loadMoreError(-1, "");
                    }
                    break;
                }
                case 1048577: {
                    this.products.recordCount = ((RecordCount) message.obj);
                    break;
                }
                case 1048585: {
                    if (this.products.recordCount == null) {
                        // Without a record count, the list is dropped and the message is reported
                        // as unhandled.
                        return false;
                    }

                    ArrayList loadMoreList = (ArrayList) message.obj;
                    ProductInfoAdapter adapter = this.products.adapter;
                    RecordCount mRecordCount = this.products.recordCount;
                    boolean isLoadMore;
                    // Page 1 replaces the list and ends the refresh; page 3 appends and ends the
                    // load-more. A page number of 0 or less replaces the list but still ends a
                    // load-more.
                    if (mRecordCount.getPn() > 1) {
                        isLoadMore = true;
                    } else {
                        isLoadMore = false;
                    }
                    adapter.updateData(loadMoreList, isLoadMore);

                    if (this.products.recordCount.getPn() == 1) {
                        this.products.ptrFrame.refreshComplete(this.products.recordCount);
                    } else {
                        this.products.ptrFrame.loadMoreFinish(this.products.recordCount);
                    }
                    break;
                }
                case 1048594: {
                    if (message.obj != null) {
                        // A null obj keeps the previous status array.
                        this.products.statusArray = ((SparseArray) message.obj);
                    }
                    break;
                }
                default: {
                    break;
                }
            }

            return true;
        }

        return false;
    }

    ProductsMessageCallback(FragmentProducts products) {
        super();
        this.products = products;
    }

    final FragmentProducts products;
}
