/*
 * Routes a tap on a home product card, reading the card's data by position at click time. Native
 * actions open a snap-up or product detail screen, and web actions open the in-app browser. Any
 * other action, or a missing id or URL, does nothing.
 */
package com.jalrovex.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.jalrovex.data.MainData;
import com.jalrovex.finance.ProductDetailActivity;
import com.jalrovex.finance.SnapUpActivity;
import com.jalrovex.finance.WebActivity;
import com.jalrovex.util.AppConfig;

final class ProductClickListener implements View.OnClickListener {

    final ProductListAdapter owner;

    final int position;

    ProductClickListener(ProductListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The position is captured at bind time, so it must still index the adapter's current list
        // when the card is tapped.
        MainData vo = (MainData) owner.getAllDatas().get(position);
        if ("native".equals(vo.getAction())) {
            if (!TextUtils.isEmpty(vo.getPdid())) {
                // Type "0" marks a snap-up card, which receives the whole data object; other types
                // open the detail screen by product id.
                if ("0".equals(vo.getType())) {
                    Intent intent = SnapUpActivity.newIntent(owner.getContext(), vo);

                    owner.getContext().startActivity(intent);
                } else {
                    Intent intent = ProductDetailActivity.newIntent(owner.getContext(), vo.getPdid());

                    owner.getContext().startActivity(intent);
                }
            }
        } else if ("web".equals(vo.getAction())) {
            if (!TextUtils.isEmpty(vo.getPurl())) {
                Intent intent = new Intent(owner.getContext(), WebActivity.class);

                // AppConfig must be initialised before the invite code is read.
                AppConfig.init(owner.getContext());
                String ic = AppConfig.getInviteCode();

                String purl = vo.getPurl();
                // 欢迎页加上邀请码
                String newPurl = "http://www.wealth-app.example/static/share/welcome.html";
                // For the welcome page, the whole URL is replaced by the base page plus "?yqm="
                // and the invite code, discarding any query it had; for example, code ABC gives
                // the base page with "?yqm=ABC". Without a code, the URL is kept as given.
                if (purl.contains(newPurl) && !TextUtils.isEmpty(ic)) {
                    purl = newPurl + "?yqm=" + ic;
                }
                intent.putExtra("WEBPAGE_NEEDTOKEN", true);
                intent.putExtra("WEBPAGE_URL", purl);
                intent.putExtra("WEBPAGE_TITLE", vo.getTitle());
                owner.getContext().startActivity(intent);
            }
        }
    }

}
