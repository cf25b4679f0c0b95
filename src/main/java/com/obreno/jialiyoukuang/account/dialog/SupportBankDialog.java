/*
 * Shows the supported-bank list in a dialog sized relative to the screen. onCreateDialog inflates
 * the layout and attaches a SupportBankAdapter, which loads its own rows; onStart then resizes and
 * centers the window.
 */
package com.obreno.jialiyoukuang.account.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.fastlib.utils.DensityUtils;
import com.fastlib.utils.ScreenUtils;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.adapter.SupportBankAdapter;

/**
 * 列出可绑定银行名单
 */
public class SupportBankDialog extends DialogFragment{

    @Override
    public void onStart() {
        super.onStart();
        // Leaves a 44dp margin on each side; on a 1080px-wide screen at 3x density that is 1080 -
        // 132*2 = 816px.
        int width=ScreenUtils.getScreenWidth()-DensityUtils.dp2px(getContext(),44.0F)*2;
        // Integer division runs before the multiply, so a 1280px height gives 426*2 = 852 rather
        // than 853.
        int height=ScreenUtils.getScreenHeight()/3*2;
        // This runs in onStart, after onCreateDialog, so getDialog() returns the dialog built
        // there.
        Window window=getDialog().getWindow();
        window.setLayout(width,height);
        window.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view= LayoutInflater.from(getContext()).inflate(R.layout.dialog_support_bank,null);
        RecyclerView list=view.findViewById(R.id.list);
        list.setAdapter(new SupportBankAdapter());
        return new AlertDialog.Builder(getContext()).setView(view).create();
    }
}
