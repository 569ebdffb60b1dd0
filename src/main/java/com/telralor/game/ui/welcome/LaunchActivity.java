package com.telralor.game.ui.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.telralor.game.GameApp;
import com.telralor.game.core.common.TabListener;
import com.telralor.game.roots.ActivityRoot;
import com.telralor.game.ui.main.bid.MyJoinBidsFrag;
import com.telralor.game.ui.main.bid.MyParticipateBidsFrag;
import com.telralor.game.ui.main.bid.OtherBidsFrag;
import com.telralor.game.zhibo.R;

/**
 * The launcher's main screen: a row of three tabs over the bid screens.
 */
public class LaunchActivity extends ActivityRoot {
    private static final int[] TAB_IDS = {R.id.tab_my_join, R.id.tab_other_bids, R.id.tab_participate};

    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    private final boolean[] madeLoggedIn = new boolean[TAB_IDS.length];

    @Override
    protected void handleLaunch(Bundle bundle) {
        GameApp.setLaunched();
        setContentView(R.layout.activity_launch);

        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        selectTab(0);
    }

    private static Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new MyJoinBidsFrag();
            case 1:
                return new OtherBidsFrag();
            default:
                return new MyParticipateBidsFrag();
        }
    }

    /**
     * Shows the tab's fragment, made on its first selection; a fragment shown again is told
     * through onTabSelected. One made while logged out has no lists to tell about, so it is made
     * again: it sets them up, or asks for the login once more.
     */
    void selectTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
            if (fragments[i] != null && i != index) {
                transaction.hide(fragments[i]);
            }
        }
        boolean created = fragments[index] == null || !madeLoggedIn[index];
        if (created) {
            if (fragments[index] != null) {
                transaction.remove(fragments[index]);
            }
            fragments[index] = createFragment(index);
            madeLoggedIn[index] = GameApp.getLoginManager(null).isLoggedIn();
            transaction.add(R.id.fragment_container, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commitNow();
        if (!created) {
            ((TabListener) fragments[index]).onTabSelected(index);
        }
    }
}
