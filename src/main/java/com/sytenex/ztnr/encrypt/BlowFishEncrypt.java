/*
 * Encrypts a string with Blowfish in ECB mode with PKCS5 padding, under a key made from another
 * string's UTF-8 bytes. The result is returned as Base64 that can go into a URL query.
 */
package com.sytenex.ztnr.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cifrado Blowfish/ECB/PKCS5Padding del token, en Base64 URL-safe sin relleno
 */
public class BlowFishEncrypt {

    private static final String ALGORITHM = "Blowfish";
    private static final String TRANSFORMATION = "Blowfish/ECB/PKCS5Padding";

    public String encrypt(String text, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // A key whose byte length Blowfish does not accept makes init throw an
        // InvalidKeyException, which is a GeneralSecurityException.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // URL-safe characters, no '=' padding and no line breaks let the result go straight into a
        // query string.
        return Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
