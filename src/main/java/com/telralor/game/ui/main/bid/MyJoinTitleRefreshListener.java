package com.telralor.game.ui.main.bid;

import android.view.View;

/**
 * The title bar's refresh button: reloads the screen's lists.
 */
class MyJoinTitleRefreshListener implements View.OnClickListener {
    final MyJoinBidsFrag owner;

    MyJoinTitleRefreshListener(MyJoinBidsFrag owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.reload();
    }
}
