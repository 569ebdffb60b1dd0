package com.telralor.game.ui.main.bid;

import com.telralor.game.ui.login.LoginListener;

/**
 * Sets up the screen's lists once the login it asked for succeeded.
 */
class OtherBidsLoginListener implements LoginListener {
    final OtherBidsFrag owner;

    OtherBidsLoginListener(OtherBidsFrag owner) {
        this.owner = owner;
    }

    @Override
    public void onLoginResult(boolean success) {
        if (success) {
            owner.setupTabs();
        }
    }
}
