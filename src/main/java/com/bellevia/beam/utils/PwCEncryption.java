package com.bellevia.beam.utils;

import com.valdator.encrypt.AesEncryptor;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's encryption of request values and response bodies, and the hash of a request.
 */
public class PwCEncryption {

    /**
     * Encrypts with AesEncryptor's scheme; null on failure.
     */
    public static String encript(String plantext, String key) {
        return AesEncryptor.encript(plantext, key);
    }

    /**
     * Decrypts what encript made with the same key; null on failure.
     */
    public static String decript(String encritpyStr, String key) {
        return AesEncryptor.decript(encritpyStr, key);
    }

    /**
     * HMAC-SHA256 of the text keyed by the key's UTF-8 bytes, as lowercase hex.
     */
    public static String getHmac(String key, String text) throws NoSuchAlgorithmException,
            KeyManagementException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
        byte[] hash = mac.doFinal(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : hash) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
