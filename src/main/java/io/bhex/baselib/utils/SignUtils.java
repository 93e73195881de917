package io.bhex.baselib.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Scheme: AES key = SHA-256(UTF-8 key string); cipher = Base64(AES/ECB/PKCS5Padding(UTF-8 text)).
 */
public class SignUtils {

    /**
     * Returns the plain text, or null when the data does not decrypt with this key.
     */
    public static String decryptDataWithAES(String key, String cipherBase64) {
        try {
            byte[] aesKey = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(cipherBase64, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            DebugLog.e(e);
            return null;
        }
    }
}
