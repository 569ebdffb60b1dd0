/*
 * Sets up the title bar inside an activity's current content: its text, a back button that acts
 * like the system back, and an optional right image button. Each method finds its view by id at
 * call time, so setContentView must come first.
 */
package com.telralor.game.ui.main;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telralor.game.zhibo.R;

/**
 * The title bar that every activity layout includes (layout/title_bar).
 */
public class TitleBar {
    private final Activity activity;

    public TitleBar(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        ((TextView) activity.findViewById(R.id.title_text)).setText(title);
    }

    /**
     * Back pops the fragment shown last, or closes the activity.
     */
    public void showBackButton() {
        View back = activity.findViewById(R.id.title_back);
        // The button is shown only once this is called.
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Delegates to onBackPressed, which pops the activity's fragment back stack before
                // closing the activity.
                activity.onBackPressed();
            }
        });
    }

    /**
     * drawable is a resource id. The button becomes visible only after its image and listener are
     * set.
     */
    public void setRightButton(int drawable, View.OnClickListener listener) {
        ImageButton button = (ImageButton) activity.findViewById(R.id.title_right);
        button.setImageResource(drawable);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
