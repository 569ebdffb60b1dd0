/*
 * Callback told the index of the tab that was selected.
 */
package com.telralor.game.core.common;

public interface TabListener {
    void onTabSelected(int index);
}
