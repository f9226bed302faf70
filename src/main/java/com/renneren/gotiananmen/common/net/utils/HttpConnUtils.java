/*
 * Encrypts a request string with AES in ECB mode with PKCS5 padding and returns the result
 * Base64-encoded. EncodeParameter and ProgressSubscriber.getP pass each parameter string through
 * it. A new Cipher is created on each call, and any failure yields an empty string.
 */
package com.renneren.gotiananmen.common.net.utils;

import android.annotation.SuppressLint;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class HttpConnUtils {

    @SuppressLint("NewApi")
	public static String AESEncrypt(String sSrc) {
        String key1="KEY_";
        String key2="PLACEHOLDER";
        String key3="_";
        String key = key1 + key2+ key3;
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
        String cipherText = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(sSrc.getBytes());
            cipherText = Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipherText;
    }
}
