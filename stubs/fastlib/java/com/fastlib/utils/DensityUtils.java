// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.utils;

import android.content.Context;

public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
