// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class StatusBarUtils {

    /** Hides the status bar, and the navigation bar too when asked. */
    public static void fullScreen(Activity activity, boolean hideNavigation) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (hideNavigation)
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
