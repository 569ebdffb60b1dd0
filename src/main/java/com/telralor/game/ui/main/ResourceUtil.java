package com.telralor.game.ui.main;

import android.content.Context;

public class ResourceUtil {
    /**
     * The id of the app's resource of that type ("drawable", "string", ...) and name, 0 when
     * there is none.
     */
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
