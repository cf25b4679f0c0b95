/*
 * Offers an app update in a dialog built from version, name and download URL arguments kept in the
 * fragment's Bundle. Tapping update downloads the package to update.apk in the external cache
 * directory, or in the internal cache when the external one is unavailable. During the download
 * the button is disabled and shows progress text. When the download finishes, the system package
 * installer is opened on the file and the dialog closes; on failure a toast appears and the button
 * is restored.
 */
package com.obreno.jialiyoukuang.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fastlib.net.DefaultDownload;
import com.fastlib.net.Request;
import com.fastlib.net.listener.SimpleListener;
import com.fastlib.utils.N;
import com.obreno.jialiyoukuang.R;

import java.io.File;

/**
 * 新版本提示，更新时下载安装包并交给系统安装
 */
public class UpdateDialog extends DialogFragment{
    private static final String ARG_STR_VERSION="version";
    private static final String ARG_STR_NAME="name";
    private static final String ARG_STR_INSTALL_URL="installUrl";

    /**
     * Arguments go through a Bundle so that they survive the fragment being recreated.
     */
    public static UpdateDialog getInstance(String version,String name,String installUrl){
        UpdateDialog dialog=new UpdateDialog();
        Bundle bundle=new Bundle();
        bundle.putString(ARG_STR_VERSION,version);
        bundle.putString(ARG_STR_NAME,name);
        bundle.putString(ARG_STR_INSTALL_URL,installUrl);
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view=LayoutInflater.from(getContext()).inflate(R.layout.dialog_update,null);
        ((TextView)view.findViewById(R.id.version)).setText(String.format("新版本：%s",getArguments().getString(ARG_STR_VERSION)));
        ((TextView)view.findViewById(R.id.name)).setText(getArguments().getString(ARG_STR_NAME));
        view.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download((Button)v);
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return new AlertDialog.Builder(getContext()).setView(view).create();
    }

    private void download(final Button button){
        // The application context is kept because the download can finish after the dialog is
        // detached, when getContext would return null.
        final Context context=getContext().getApplicationContext();
        File dir=context.getExternalCacheDir();
        // The file name is fixed, so every download targets the same path.
        final File file=new File(dir!=null?dir:context.getCacheDir(),"update.apk");
        button.setEnabled(false);
        button.setText("下载中...");
        new Request("get",getArguments().getString(ARG_STR_INSTALL_URL))
                .setHadRootAddress(true)
                .setUseFactory(false)
                .setDownloadable(new DefaultDownload(file).setSupportBreak(false))
                .setListener(new SimpleListener<String>() {
                    @Override
                    public void onResponseListener(Request r, String path) {
                        Intent intent=new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
                        // NEW_TASK is required when starting an activity from an application
                        // context. The read-grant flag lets the installer open the file.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(intent);
                        // State loss is allowed because the callback may arrive after the host has
                        // saved its state.
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onErrorListener(Request r, String error) {
                        super.onErrorListener(r, error);
                        N.showShort("下载失败");
                        button.setEnabled(true);
                        button.setText("更新");
                    }
                })
                .start();
    }
}
