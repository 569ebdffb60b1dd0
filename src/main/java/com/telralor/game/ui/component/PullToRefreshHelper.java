/*
 * Wraps a PullToRefreshListView for one screen and registers itself as its refresh listener, so a
 * finished pull calls the extending class's onRefresh. The other methods pass straight through to
 * the list view.
 */
package com.telralor.game.ui.component;

import android.widget.ListAdapter;

import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;

/**
 * Drives a PullToRefreshListView for a screen, which gives the refresh in onRefresh.
 */
public abstract class PullToRefreshHelper implements PullToRefreshListView.OnRefreshListener {
    private final PullToRefreshListView listView;

    public PullToRefreshHelper(PullToRefreshListView listView) {
        this.listView = listView;
        // Registering in the constructor means each pull from then on reaches this helper.
        listView.setOnRefreshListener(this);
    }

    public void setRefreshEnabled(boolean enabled) {
        listView.setRefreshEnabled(enabled);
    }

    public void setVisibility(int visibility) {
        listView.setVisibility(visibility);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public boolean isRefreshing() {
        return listView.isRefreshing();
    }

    /**
     * Clears the list view's refreshing flag. Until this is called, the list ignores every further
     * pull.
     */
    public void onRefreshComplete() {
        listView.onRefreshComplete();
    }
}
