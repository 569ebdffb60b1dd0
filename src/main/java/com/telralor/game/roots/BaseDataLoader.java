/*
 * Keeps an Android Context that extending classes read through a protected field.
 */
package com.telralor.game.roots;

import android.content.Context;

public class BaseDataLoader {
    protected final Context context;

    public BaseDataLoader(Context context) {
        this.context = context;
    }
}
