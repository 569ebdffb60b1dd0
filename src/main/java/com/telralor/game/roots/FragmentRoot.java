/*
 * Base fragment that tracks whether its view exists, keeps at most one modal loading dialog,
 * passes the login activity's result to a listener that has been set, and reports page start and
 * end to analytics. Subclasses build their view in createView, and onCreateView wraps that call to
 * mark the view alive. The flag goes false again in onDestroyView, where any open dialog is also
 * dismissed. Analytics pages are named after the runtime class, so each subclass is reported under
 * its own simple name.
 */
package com.telralor.game.roots;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telralor.game.analytics.AnalyticsProxy;
import com.telralor.game.core.gamedata.GameDataCallback;
import com.telralor.game.ui.login.LoginActivity;
import com.telralor.game.ui.login.LoginListener;

/**
 * Root of the app's fragments: a loading indicator, the result of a login started from the
 * fragment, pull-to-refresh and page analytics.
 */
public abstract class FragmentRoot extends Fragment implements GameDataCallback {
    private boolean viewAlive = false;
    private ProgressDialog loading;
    private LoginListener loginListener;

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before createView runs, so isViewAlive is already true while the view is built.
        // Callers such as a quote screen's isActive use the flag to ignore answers that arrive
        // after the view is gone.
        viewAlive = true;
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        viewAlive = false;
        // Hides any loading dialog, so none stays on screen after the view that asked for it is
        // destroyed.
        showLoading(false, false);
        super.onDestroyView();
    }

    public boolean isViewAlive() {
        return viewAlive;
    }

    public void showLoading(boolean show, boolean cancelable) {
        // Any earlier dialog is dismissed first, so at most one exists at a time, and
        // showLoading(false, ...) only hides.
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
        if (show) {
            // The dialog is indeterminate, and cancelable decides whether the user can dismiss it
            // with back.
            loading = ProgressDialog.show(getActivity(), null, "加载中...", true, cancelable);
        }
    }

    @Override
    public void onDataLoaded(Object retObject, boolean isSucc) {
    }

    /**
     * Called by pull-to-refresh.
     */
    public void onRefresh() {
    }

    public void setLoginListener(LoginListener listener) {
        this.loginListener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request code is handled. RESULT_OK counts as a login, and any other code
        // counts as a failure, including the cancel that leaving with back gives.
        if (requestCode == LoginActivity.REQUEST_LOGIN && loginListener != null) {
            loginListener.onLoginResult(resultCode == Activity.RESULT_OK);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsProxy.getImpl().onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        // The page end is reported before super.onPause, mirroring onResume, which reports the
        // start after super.
        AnalyticsProxy.getImpl().onPageEnd(getClass().getSimpleName());
        super.onPause();
    }
}
