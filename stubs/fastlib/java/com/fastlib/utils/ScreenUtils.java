// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.utils;

public class ScreenUtils {

    public static int getScreenWidth() {
        return ContextHolder.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return ContextHolder.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
