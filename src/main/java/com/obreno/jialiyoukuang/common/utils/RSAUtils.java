/*
 * Encrypts text with an embedded RSA public key in PKCS#1 mode and returns the result as Base64.
 * The string overload turns the text into UTF-8 bytes. The byte overload parses the Base64 X.509
 * key through getPublicKey, encrypts the input in fixed-size chunks and joins the cipher blocks in
 * order.
 */
package com.obreno.jialiyoukuang.common.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {

    static final String TEST_PUB_KEY="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAh1WrUEDF0T6QyK7fDUSfq5xGQwob58sU2QM3lk8KE0LblE3tXEZNnkYUnUFrHQSpCC8vcvITh7Y1q9OFtvgdJjJHXyw2eMB8CVR1IV27BP1lcxyUi6CtuAzd/QNtzwvF0yjN/MSebMgjUaG946A8GXjByZKpwb8Qd9Z0gvxj4ULZTR9gr0+7KYTsVv6zIx3opyl7Cz+O/U0AADViZ86kXSx4d/1aGFPHtEx/0aDk+Cc9Ie9z70+kzwQ1ygpLgoY+XRKF98qziJl8vEJ2VtL9U9JWmo8qGkZ97d3ceR/7Uvd/kvNqYX0iiN2gAfbjWcqDGLN0JreyOijJp44ZGDMewwIDAQAB";
    static final String PUB_KEY="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5Jvq+oLMP2bSWb2kHPSWjD+6WDYw+qyGng9uqoe3MEgFEYPcBBYG8SF2lGK+SEIb8iI9m7/XKUuBDNc4v5M4T7RE8VGMg0OKGSuGL9UW3/+HKXAziG5D4gNo37oGziyfpPUwF8GGbEfgKAaudL9YXdQcMASgy1NPUdbCwsO0tWsgiSeJuEeD+C1W43ii7K31JUTw8JB68uLCn2wfG2SVSG1Cvo+W97aslGiiLX5M7CDY8ydqEzlcOVyADnP7Fg+3sVN3ks00iIeE6VPD9ylfFoC+eId5y0u62l/1kf2brO7XGXly13GqZJavCDrSqRw2Q3PU0QuCaMuDXGkv1g2XjwIDAQAB";

    /**
     * UTF-8 bytes are encrypted with PUB_KEY and Base64-encoded with Android's DEFAULT flag, which
     * inserts line breaks.
     */
    public static String encryptByPublicKey(String data) throws Exception{
        byte[] bytes=encryptByPublicKey(data.getBytes("UTF-8"),PUB_KEY);
        return bytes==null?null: Base64.encodeToString(bytes,Base64.DEFAULT);
    }

    /**
     * A new Cipher is created on each call, so no state is shared between calls.
     */
    public static byte[] encryptByPublicKey(byte[] data,String rsaPublicKey) throws Exception{
        PublicKey publicKey=getPublicKey(rsaPublicKey);
        Cipher cipher=Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE,publicKey);
        int inputLen=data.length;
        int offSet=0,i=0;
        ByteArrayOutputStream out=new ByteArrayOutputStream();
        byte[] cache;
        // RSA with PKCS#1 padding encrypts only a bounded amount per call, so the input is cut
        // into chunks of at most 244 bytes, each passed to doFinal; 500 bytes become chunks of
        // 244, 244 and 12.
        int MAX_ENCRYPT_BLOCK=244;
        // 分段加密
        while(inputLen-offSet>0){
            if(inputLen-offSet>MAX_ENCRYPT_BLOCK)
                cache=cipher.doFinal(data,offSet,MAX_ENCRYPT_BLOCK);
            else
                cache=cipher.doFinal(data,offSet,inputLen-offSet);
            out.write(cache,0,cache.length);
            i++;
            // The offset is recomputed from the chunk counter: 244 after the first chunk and 488
            // after the second.
            offSet=i*MAX_ENCRYPT_BLOCK;
        }
        byte[] encryptedData=out.toByteArray();
        out.close();
        return encryptedData;
    }

    /**
     * Decodes the Base64 X.509 key and returns null when the RSA KeyFactory is unavailable or the
     * key spec is rejected.
     */
    private static PublicKey getPublicKey(String rsaPublicKey) {
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(Base64.decode(rsaPublicKey, Base64.DEFAULT));
        KeyFactory keyFactory;
        PublicKey publicKey = null;
        try {
            keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(x509EncodedKeySpec);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            publicKey = null;
        }
        return publicKey;
    }
}
