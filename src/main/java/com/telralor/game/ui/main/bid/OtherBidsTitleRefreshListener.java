package com.telralor.game.ui.main.bid;

import android.view.View;

/**
 * The title bar's refresh button: reloads the screen's lists.
 */
class OtherBidsTitleRefreshListener implements View.OnClickListener {
    final OtherBidsFrag owner;

    OtherBidsTitleRefreshListener(OtherBidsFrag owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.reload();
    }
}
