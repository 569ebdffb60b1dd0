package com.telralor.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telralor.game.roots.ActivityRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.zhibo.R;

/**
 * Hosts one fragment, named by class, under the title bar. The fragment gets the intent's
 * extras as its arguments.
 */
public class CommonFragmentActivity extends ActivityRoot {
    static final String FRAGMENT_CLASS = "fragment_class";

    /**
     * Starts the activity for requestCode, from fragment when one is given.
     */
    public static void startFragment(Activity activity, Fragment fragment, int requestCode, String fragmentClassName, Intent intent) {
        Intent start = new Intent(activity, CommonFragmentActivity.class);
        if (intent != null && intent.getExtras() != null) {
            start.putExtras(intent.getExtras());
        }
        start.putExtra(FRAGMENT_CLASS, fragmentClassName);
        if (fragment != null) {
            fragment.startActivityForResult(start, requestCode);
        } else {
            activity.startActivityForResult(start, requestCode);
        }
    }

    @Override
    protected void handleLaunch(Bundle bundle) {
        setContentView(R.layout.activity_common_fragment);
        new TitleBar(this).showBackButton();
        if (bundle == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(FRAGMENT_CLASS), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }
}
