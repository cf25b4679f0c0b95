// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.utils;

import android.content.Context;

/** The application context for code that has none at hand. */
public class ContextHolder {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
