/*
 * Both directions build a fresh AES cipher, in ECB mode with PKCS5 padding. Its 128-bit key is the
 * MD5 digest of the secret's UTF-8 bytes. encrypt returns the UTF-8 text as single-line Base64,
 * and decrypt reverses both steps.
 */
package com.priravan.djpay.sdk.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request cipher: AES keyed by the MD5 of the app secret, carried as Base64 text.
 */
public class CryptoUtil {

    public static String encrypt(String text, String secret) throws UnsupportedEncodingException {
        try {
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE, secret).doFinal(text.getBytes("UTF-8"));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Cipher failures become unchecked here, so callers of encrypt handle only the
            // encoding exception.
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String text, String secret)
            throws GeneralSecurityException, UnsupportedEncodingException {
        // Bad Base64 makes decode throw IllegalArgumentException; with a wrong secret the padding
        // check fails, so a BadPaddingException is thrown rather than text returned.
        byte[] bytes = cipher(Cipher.DECRYPT_MODE, secret).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(bytes, "UTF-8");
    }

    private static Cipher cipher(int mode, String secret)
            throws GeneralSecurityException, UnsupportedEncodingException {
        // MD5 always yields 16 bytes whatever the secret's length, the size AES-128 needs.
        byte[] key = MessageDigest.getInstance("MD5").digest(secret.getBytes("UTF-8"));
        // A new Cipher for each call, as Cipher objects keep state and are not thread-safe.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
