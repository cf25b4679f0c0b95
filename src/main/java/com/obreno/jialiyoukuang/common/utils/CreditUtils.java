/*
 * Opens the credit page in the in-app web view for the current user, passing the phone number both
 * in plain form and inside an RSA-encrypted sign.
 */
package com.obreno.jialiyoukuang.common.utils;

import android.content.Context;

import com.obreno.jialiyoukuang.account.UserManager;
import com.obreno.jialiyoukuang.common.activity.WebViewActivity;

import java.net.URLEncoder;
import java.util.Locale;

public class CreditUtils {

    public static final String CREDIT_URL="https://credit.example/rhinocerosCredit/?";
    public static final String CREDIT_TEST_URL="https://credit-test.example/xnxy/?";

    public static void startCredit(Context c){
        try {
            String phoneNum=UserManager.getInstance().getUser().phoneNum;
            // JSON holding the app id and the mobile number, which is encrypted to form the sign.
            String str=String.format(Locale.getDefault(),"{\"appId\":\"%s\",\"mobile\":\"%s\"}","YOUR_APP_ID",phoneNum);
            String encode=RSAUtils.encryptByPublicKey(str);
            // The Base64 sign can contain plus, slash, equals and line breaks, so it is
            // URL-encoded.
            String url=CREDIT_URL+"channel=paixu01&appid=YOUR_APP_ID&mobile="+phoneNum+"&sign="+URLEncoder.encode(encode,"UTF-8")+"&thirdName=d3&isShowHeader=false";
            WebViewActivity.launcherH5(c,url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
