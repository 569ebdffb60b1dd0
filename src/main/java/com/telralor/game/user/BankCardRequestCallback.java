/*
 * Passes each bank card reply to BankCardManager.onResponse, ignores the sender, and always
 * reports itself active.
 */
package com.telralor.game.user;

import com.telralor.game.data.RequestCallback;

class BankCardRequestCallback implements RequestCallback {
    final BankCardManager manager;

    BankCardRequestCallback(BankCardManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void onResponse(Object sender, String response, boolean success) {
        this.manager.onResponse(response, success);
    }
}
