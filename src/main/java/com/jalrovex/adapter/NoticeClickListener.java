/*
 * Opens a tapped notice in the in-app web screen. The URL is a fixed CMS host with the notice's
 * title field appended, and the amount field becomes the page title.
 */
package com.jalrovex.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.jalrovex.data.OrderData;
import com.jalrovex.finance.WebActivity;

final class NoticeClickListener implements View.OnClickListener {

    final NoticeAdapter owner;

    final OrderData item;

    NoticeClickListener(NoticeAdapter owner, OrderData item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // A null or empty title leaves no page path, so the tap is ignored.
        if (!TextUtils.isEmpty(item.getTitle())) {
            Intent intent = new Intent(owner.context, WebActivity.class);
            intent.putExtra("WEBPAGE_URL", "http://cms.wealthapp.example"
                    + item.getTitle());
            intent.putExtra("WEBPAGE_TITLE", item.getAmount());
            owner.context.startActivity(intent);
        }
    }

}
