package com.telralor.game;

import com.telralor.game.zhibo.R;

/**
 * Styleables of the app's own views.
 */
public final class AttrIds {
    public static final class Styleables {
        /** The attributes that WrappingTextView reads. */
        public static final int[] CustomTextView = R.styleable.CustomTextView;
    }
}
