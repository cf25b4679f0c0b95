/*
 * Maps a type string to an identity check implementation. Only "yd" yields one; any other value,
 * including null, gives null.
 */
package com.obreno.jialiyoukuang.account;

/**
 * 按类型生成身份认证实现，不支持的类型返回null
 */
public class FaceDetectFactory {

    public static FaceDetect createFaceDetect(String type){
        if("yd".equals(type))
            return new YdFaceDetect();
        return null;
    }
}
