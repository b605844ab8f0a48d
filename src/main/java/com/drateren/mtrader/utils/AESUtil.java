/*
 * Encrypts a string with AES in CBC mode and returns it as lowercase hex, and decrypt reverses
 * this. Both directions build the same 128-bit key from the seed in getKey, so decrypt only works
 * with the seed used to encrypt. The hex output puts the 16-byte IV in front of the ciphertext,
 * which is how decrypt gets the IV back without any stored state.
 */
package com.drateren.mtrader.utils;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密（AES/CBC/PKCS5Padding）。密钥为种子的SHA-256前16字节；
 * 密文为随机IV加密文的十六进制字符串
 */
public class AESUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String seed, String cleartext) throws Exception {
        byte[] iv = new byte[16];
        // A new random IV on every call means encrypting the same text twice gives different hex
        // strings.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getKey(seed), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(cleartext.getBytes("UTF-8"));
        // The layout is IV then ciphertext; PKCS5 padding makes the ciphertext a multiple of 16
        // bytes, so a 5-byte text gives 16+16 bytes, or 64 hex characters.
        byte[] result = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return toHex(result);
    }

    public static String decrypt(String seed, String encrypted) throws Exception {
        byte[] data = toByte(encrypted);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The first 16 bytes are read as the IV and the rest as ciphertext, matching encrypt's
        // layout; input shorter than 16 bytes throws here.
        cipher.init(Cipher.DECRYPT_MODE, getKey(seed), new IvParameterSpec(data, 0, 16));
        return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
    }

    private static SecretKeySpec getKey(String seed) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
        return new SecretKeySpec(hash, 0, 16, "AES");
    }

    private static String toHex(byte[] buf) {
        StringBuilder sb = new StringBuilder(buf.length * 2);
        for (byte b : buf) {
            // Masking with 0xff stops negative bytes from sign-extending, so byte -1 prints as ff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] toByte(String hex) {
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }
}
