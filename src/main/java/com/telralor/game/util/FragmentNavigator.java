package com.telralor.game.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.telralor.game.core.common.LifecycleListener;

public class FragmentNavigator {
    /**
     * Shows to in from's container, over from (or in its place when replace), with a back-stack
     * entry, and tells from that it is left.
     */
    public static void startFragment(Fragment from, Fragment to, int requestCode, boolean replace) {
        to.setTargetFragment(from, requestCode);
        FragmentTransaction transaction = from.getFragmentManager().beginTransaction();
        if (replace) {
            transaction.replace(from.getId(), to);
        } else {
            transaction.hide(from).add(from.getId(), to);
        }
        transaction.addToBackStack(null).commit();

        if (from instanceof LifecycleListener) {
            ((LifecycleListener) from).onLeave(to.getClass());
        }
    }
}
