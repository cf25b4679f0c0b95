// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.utils;

import android.widget.Toast;

/** Toasts. */
public class N {

    public static void showShort(String message) {
        Toast.makeText(ContextHolder.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String message) {
        Toast.makeText(ContextHolder.getContext(), message, Toast.LENGTH_LONG).show();
    }
}
