package com.telralor.game;

import com.telralor.game.zhibo.R;

/**
 * Styleables of the app's own views.
 */
public final class AttrIds {
    public static final class Styleables {
        /** 0 text, 1 typeface number, 2 text size, 3 text colour, 4 line spacing. */
        public static final int[] CustomTextView = R.styleable.CustomTextView;
    }
}
