package com.telralor.game.ui.main.bid;

import com.telralor.game.ui.login.LoginListener;

/**
 * Sets up the screen's lists once the login it asked for succeeded.
 */
class MyJoinLoginListener implements LoginListener {
    final MyJoinBidsFrag owner;

    MyJoinLoginListener(MyJoinBidsFrag owner) {
        this.owner = owner;
    }

    @Override
    public void onLoginResult(boolean success) {
        if (success) {
            owner.setupTabs();
        }
    }
}
