/*
 * Contract for an identity check started from an activity. The result comes back to the listener
 * either as the order id, name, ID number and two image files, or as an error code.
 */
package com.obreno.jialiyoukuang.account;

import android.app.Activity;

import java.io.File;

/**
 * 身份认证(身份证识别与人脸检测)
 */
public interface FaceDetect {

    void startDetect(Activity activity,OnDetectListener listener);

    interface OnDetectListener{
        void onDetectSuccess(String orderId,String name,String idCard,File front,File back);

        void onError(String errCode);
    }
}
