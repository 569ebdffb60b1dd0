/*
 * Routes the reply of an updateInfo request to UserInfoManager.onUpdated, and stays active only
 * while the manager has an active callback.
 */
package com.telralor.game.user;

import com.telralor.game.data.RequestCallback;

class UserInfoUpdateCallback implements RequestCallback {
    final UserInfoManager manager;

    UserInfoUpdateCallback(UserInfoManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean isActive() {
        return this.manager.hasCallback();
    }

    @Override
    public void onResponse(Object sender, String response, boolean success) {
        this.manager.onUpdated(response, success);
    }
}
