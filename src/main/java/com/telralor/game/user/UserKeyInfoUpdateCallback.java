/*
 * Routes the reply of an updateKeyInfo request to UserInfoManager.onUpdated, the same handler the
 * plain update uses, and stays active only while the manager's callback is.
 */
package com.telralor.game.user;

import com.telralor.game.data.RequestCallback;

class UserKeyInfoUpdateCallback implements RequestCallback {
    final UserInfoManager manager;

    UserKeyInfoUpdateCallback(UserInfoManager manager) {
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
