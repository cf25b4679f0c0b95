/*
 * Implements the identity check by handing the activity to IdentityCheck. It forwards that
 * callback's success fields and error code unchanged to the listener passed in.
 */
package com.obreno.jialiyoukuang.account;

import android.app.Activity;

import java.io.File;

import standin.identity.IdentityCheck;

/**
 * "yd"身份认证实现
 */
public class YdFaceDetect implements FaceDetect {

    @Override
    public void startDetect(Activity activity, final OnDetectListener listener) {
        IdentityCheck.start(activity, new IdentityCheck.Callback() {
            @Override
            public void onSuccess(String orderId, String name, String idCard, File front, File back) {
                listener.onDetectSuccess(orderId,name,idCard,front,back);
            }

            @Override
            public void onError(String code) {
                listener.onError(code);
            }
        });
    }
}
