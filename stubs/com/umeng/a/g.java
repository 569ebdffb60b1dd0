/*
 * Stand-in for the analytics service's SDK (not this project's code): it logs each call under
 * the tag "Analytics" and sends nothing.
 */
package com.umeng.a;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class g {
    private static final String TAG = "Analytics";

    /** Session resume of an activity. */
    public static void a(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    /** Session pause of an activity. */
    public static void b(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }

    /** Page start. */
    public static void a(String pageName) {
        Log.i(TAG, "page start " + pageName);
    }

    /** Page end. */
    public static void b(String pageName) {
        Log.i(TAG, "page end " + pageName);
    }

    /** Session end. */
    public static void c(Context context) {
        Log.i(TAG, "stop " + context.getClass().getSimpleName());
    }

    public static void a(Context context, String event, Map<String, String> params) {
        Log.i(TAG, "event " + event + " " + params);
    }
}
