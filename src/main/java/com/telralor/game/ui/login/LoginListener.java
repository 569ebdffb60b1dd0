/*
 * Receives whether a login attempt succeeded.
 */
package com.telralor.game.ui.login;

public interface LoginListener {
    void onLoginResult(boolean success);
}
