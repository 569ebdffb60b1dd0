/*
 * Opens a screen whose whole content is the title bar, titled 我的订单, with a back button that closes
 * it.
 */
package com.telralor.game.ui.user.seller;

import android.os.Bundle;

import com.telralor.game.roots.ActivityRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.zhibo.R;

/**
 * The seller's orders, opened from the new-order notification.
 */
public class SellerOrderActivity extends ActivityRoot {
    @Override
    protected void handleLaunch(Bundle bundle) {
        // The content is the title_bar layout itself, so TitleBar finds its views in it.
        setContentView(R.layout.title_bar);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("我的订单");
        titleBar.showBackButton();
    }
}
