// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

/** A message dialog with 确定 and, when asked, 取消. */
public class FastDialog extends DialogFragment {
    private DialogInterface.OnClickListener mOnOk;

    public static FastDialog showMessageDialog(String message, boolean withCancel) {
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putBoolean("withCancel", withCancel);
        FastDialog dialog = new FastDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public FastDialog setTitle(String title) {
        getArguments().putString("title", title);
        return this;
    }

    public void show(FragmentManager fm, DialogInterface.OnClickListener onOk) {
        mOnOk = onOk;
        show(fm, "fastDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("message"))
                .setPositiveButton("确定", mOnOk);
        if (getArguments().getBoolean("withCancel")) builder.setNegativeButton("取消", null);
        return builder.create();
    }
}
