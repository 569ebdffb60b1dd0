package com.telralor.game.roots;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.telralor.game.analytics.AnalyticsProxy;

/**
 * Root of the app's activities: they set themselves up in handleLaunch, and report their
 * resume and pause to analytics.
 */
public abstract class ActivityRoot extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleLaunch(savedInstanceState);
    }

    protected abstract void handleLaunch(Bundle bundle);

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsProxy.getImpl().onResume(this);
    }

    @Override
    protected void onPause() {
        AnalyticsProxy.getImpl().onPause(this);
        super.onPause();
    }
}
