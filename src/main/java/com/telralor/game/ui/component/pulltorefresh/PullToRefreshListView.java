package com.telralor.game.ui.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView whose pull-down while at its top starts a refresh.
 */
public class PullToRefreshListView extends ListView {
    public interface OnRefreshListener {
        void onRefresh();
    }

    /** How far, in dp, a pull must go down to refresh. */
    private static final int PULL_DISTANCE_DP = 60;

    private OnRefreshListener listener;
    private boolean refreshEnabled = true;
    private boolean refreshing = false;
    private float downY = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    /**
     * Watches every touch, also those a row takes, for a pull that starts at the top.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = isAtTop() ? ev.getY() : -1;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && downY >= 0) {
            float pulled = ev.getY() - downY;
            downY = -1;
            if (refreshEnabled && !refreshing && listener != null
                    && pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
                refreshing = true;
                listener.onRefresh();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
