/*
 * Handles a tap on a message-center row by switching on the message's group push type. Product
 * messages open a snap-up or detail screen, link messages open an in-app web page with a token
 * added, and coupon messages open the coupon list. Types 4 and 5 open an investment detail by buy
 * id. Screens start from the owning adapter's context, and empty or unknown types do nothing.
 */
package com.jalrovex.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.jalrovex.data.MsgCenterData;
import com.jalrovex.data.ProductInfo;
import com.jalrovex.finance.InvestDetailActivity;
import com.jalrovex.finance.LiQuanActivity;
import com.jalrovex.finance.ProductDetailActivity;
import com.jalrovex.finance.SnapUpActivity;
import com.jalrovex.finance.WebActivity;
import com.jalrovex.util.AppUtils;

final class MsgClickListener implements View.OnClickListener {

    final MsgCenterAdapter owner;

    final MsgCenterData item;

    MsgClickListener(MsgCenterAdapter owner, MsgCenterData item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // This check also guards the switch, which would throw on a null string.
        if (!TextUtils.isEmpty(item.getGroupPushType())) {
            switch (item.getGroupPushType()) {
            case "1":// 产品
                if (!TextUtils.isEmpty(item.getProductId())) {
                    // Only the product id is set, so the target screens receive an otherwise empty
                    // ProductInfo.
                    ProductInfo pi = new ProductInfo();
                    pi.setProductId(item.getProductId());

                    Intent intent = null;
                    // Product type 5 selects the snap-up screen, passing "0" as its extra
                    // argument; every other type gets the ordinary detail screen.
                    if ("5".equals(item.getProductType())) {// 秒杀
                        intent = SnapUpActivity.newIntentForProduct(owner.context, pi, "0");
                    } else {
                        intent = ProductDetailActivity.newIntentForProduct(owner.context, pi);
                    }
                    owner.context.startActivity(intent);
                }
                break;
            case "2":// H5页面
                if (!TextUtils.isEmpty(item.getLink())) {
                    Intent intent = new Intent(owner.context, WebActivity.class);
                    // AppUtils rewrites the link with the user token, and the web screen is also
                    // flagged as needing one.
                    String url = AppUtils.addTokenToUrl(item.getLink(),owner.context);
                    intent.putExtra("WEBPAGE_NEEDTOKEN", true);
                    intent.putExtra("WEBPAGE_URL", url);
                    intent.putExtra("WEBPAGE_TITLE", item.getTitle());
                    owner.context.startActivity(intent);
                }
                break;
            case "3":// 卡券
                // Opens the coupon list unconditionally; no message field is consulted.
                Intent intent = new Intent(owner.context, LiQuanActivity.class);
                owner.context.startActivity(intent);
                break;
            case "4":
                if (!TextUtils.isEmpty(item.getBuyId())) {
                    // Reuses the intent variable declared in case "3", which Java scopes to the
                    // whole switch. Types 4 and 5 behave identically.
                    intent = InvestDetailActivity.newIntent(owner.context,
                            item.getBuyId());
                    owner.context.startActivity(intent);
                }
                break;
            case "5":
                if (!TextUtils.isEmpty(item.getBuyId())) {
                    intent = InvestDetailActivity.newIntent(owner.context,
                            item.getBuyId());
                    owner.context.startActivity(intent);
                }
                break;
            }
        }
    }

}
