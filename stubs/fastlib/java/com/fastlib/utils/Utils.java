// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    /** A mainland China mobile number: 11 digits, 1 then 3 to 9. */
    public static boolean isPhoneNumber(String text) {
        return text != null && text.matches("1[3-9]\\d{9}");
    }

    /** MD5 of the UTF-8 text as hex, upper case when asked. */
    public static String getMd5(String text, boolean upperCase) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text with characters start (inclusive) to end (exclusive) in the colour. */
    public static CharSequence getTextSomeOtherColor(int start, int end, String text, int color) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
