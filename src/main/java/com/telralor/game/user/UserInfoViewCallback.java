/*
 * Routes the reply of a fetchInfo request to UserInfoManager.onFetched, and stays active only
 * while the manager has an active callback.
 */
package com.telralor.game.user;

import com.telralor.game.data.RequestCallback;

class UserInfoViewCallback implements RequestCallback {
    final UserInfoManager manager;

    UserInfoViewCallback(UserInfoManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean isActive() {
        return this.manager.hasCallback();
    }

    @Override
    public void onResponse(Object sender, String response, boolean success) {
        this.manager.onFetched(response, success);
    }
}
