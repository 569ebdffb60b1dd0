/*
 * Connects a pull-to-refresh list to OtherBidsFrag, so each completed pull calls that fragment's
 * onRefresh.
 */
package com.telralor.game.ui.main.bid;

import com.telralor.game.ui.component.PullToRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;

/**
 * A pull-down on the list refreshes the screen.
 */
class OtherBidsRefreshHelper extends PullToRefreshHelper {
    final OtherBidsFrag owner;

    OtherBidsRefreshHelper(OtherBidsFrag owner, PullToRefreshListView listView) {
        super(listView);
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.onRefresh();
    }
}
