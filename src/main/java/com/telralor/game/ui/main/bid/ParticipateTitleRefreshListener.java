package com.telralor.game.ui.main.bid;

import android.view.View;

/**
 * The title bar's refresh button: loads the participated bids again.
 */
class ParticipateTitleRefreshListener implements View.OnClickListener {
    final MyParticipateBidsFrag owner;

    ParticipateTitleRefreshListener(MyParticipateBidsFrag owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.bidLoader.load(true);
    }
}
