/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, using the key string's
 * bytes both as the key and as the IV, and carries ciphertext as text through this package's
 * Base64 class. decryptDES reverses encryptDES only when given the same key string.
 */
package com.mirotix.ynmessager.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * des加密工具类
 */

public class EncryptUtils {
    //加密
    public static String encryptDES(String encryptString, String encryptKey) throws Exception {
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
        DESKeySpec desKeySpec = new DESKeySpec(encryptKey.getBytes(StandardCharsets.UTF_8));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(desKeySpec);
        // CBC requires an 8-byte IV, so the key string must encode to exactly 8 bytes or init
        // throws; DESKeySpec itself reads only the first 8 bytes.
        IvParameterSpec iv = new IvParameterSpec(encryptKey.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        byte[] doFinal = cipher.doFinal(encryptString.getBytes(StandardCharsets.UTF_8));
        return new String(com.mirotix.ynmessager.util.Base64.encode(doFinal));
    }

    //解密
    public static String decryptDES(String decryptString, String decryptKey) throws Exception {
        IvParameterSpec iv = new IvParameterSpec(decryptKey.getBytes());
        SecretKeySpec key = new SecretKeySpec(decryptKey.getBytes(), "DES");
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        byte[] decryptByte = com.mirotix.ynmessager.util.Base64.decode(decryptString.toCharArray());
        byte[] doFinal = cipher.doFinal(decryptByte);
        return new String(doFinal);
    }
}
