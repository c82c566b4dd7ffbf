/*
 * Extends HttpRequest so that parameter and header values are encrypted with the application's
 * encryption key before they are stored, and can append an HMAC of the current query string as a
 * "hash" parameter. getOueryStringByDecript rebuilds a readable query string by walking the
 * inherited mParamKeys in order and decrypting each value from mParamMap. The hash covers only the
 * parameters present when addHmac runs.
 */
package com.bellevia.beam.http;

import com.valdator.http.HttpRequest;
import com.valdator.logs.Log;
import com.bellevia.beam.PwCApplication;
import com.bellevia.beam.utils.PwCEncryption;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class PwCHttpRequest extends HttpRequest {

    /**
     * Encrypts value.toString() before storing it, so a null value throws NullPointerException
     * here.
     */
    public void addParamEncryp(String key, Object value) {
        String encrypValue = PwCEncryption.encript(value.toString(), PwCApplication.getEncryptionKey());
        super.addParam(key, encrypValue);
    }

    public void addHeaderEncryp(String key, Object value) {
        String encrypValue = PwCEncryption.encript(value.toString(), PwCApplication.getEncryptionKey());
        super.addHeader(key, encrypValue);
    }

    public void addHmac() {
        try {
            // Signs the query string as it stands now, so parameters added after this call are not
            // covered by the hash. On any of the caught exceptions the stack trace is printed and
            // no hash parameter is added.
            String httpParmsStr = getQueryString();
            String hmac = PwCEncryption.getHmac(PwCApplication.getHmacGenerateKey(), httpParmsStr);
            super.addParam("hash", hmac);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getOueryStringByDecript() {
        StringBuffer queryString = new StringBuffer("");
        String decriptValue;

        for (int i = 0; i < mParamKeys.size(); i++) {
            String key = mParamKeys.get(i);
            Object value = mParamMap.get(key);
            if (value != null) {
                decriptValue = null;
                // The hash parameter is never encrypted, so it is not decrypted; decriptValue
                // stays null and the pair is left out of the result.
                if (!key.equals("hash")) {
                    decriptValue = PwCEncryption.decript(value.toString(), PwCApplication.getEncryptionKey());
                }
                // Pairs that decrypt to null or to an empty string are dropped. Example: stored
                // params a (encrypted "x") and hash give "a=x".
                if (decriptValue != null && !"".equals(decriptValue)) {
                    try {
                        String encodeKey = URLEncoder.encode(key, "utf-8");
                        String encodeValue = URLEncoder.encode(decriptValue, "utf-8");
                        if (queryString.length() > 0) {
                            queryString.append("&");
                        }
                        queryString.append(encodeKey);
                        queryString.append("=");
                        queryString.append(encodeValue);
                    } catch (UnsupportedEncodingException e) {
                        Log.e("HttpRequest", "UnsupportedEncodingException", e);
                    }
                }
            }
        }
        return queryString.toString();
    }
}
