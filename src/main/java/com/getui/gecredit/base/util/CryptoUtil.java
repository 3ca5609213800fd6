/*
 * Stateless hashing and cipher helpers. md5Hex returns the lowercase hex MD5 digest of a UTF-8
 * string. rc4Crypt runs RC4: initRc4State builds the 256-byte permutation from the key, and
 * rc4Transform XORs the generated keystream with the data. Because RC4 is symmetric, calling
 * rc4Crypt again with the same key restores the original bytes.
 */
package com.getui.gecredit.base.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptoUtil {

	/**
	 * 执行 MD5 hex 加密
	 * @param data - 待加密字符串
	 * @return hex 加密后的字符串
	 */
	public static String md5Hex(String data) {
		// Stays null if MD5 or UTF-8 is unavailable, so callers get null instead of an exception;
		// data itself must be non-null.
		String result = null;
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			byte[] bytes = messageDigest.digest(data.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(bytes.length * 2);

			for (byte b : bytes) {
				// 只有一位十六进制数时补 0
				if ((b & 0xFF) < 0x10)
					sb.append("0");

				// Masking maps the signed byte into 0–255, so byte -1 becomes "ff" and 10 becomes
				// "a", padded to "0a" above; the 16 digest bytes therefore always give 32
				// characters.
				sb.append(Integer.toHexString(b & 0xFF));
			}

			result =  sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

    /**
     * 用 RC4 算法解密
     * @param bytes 待解密的字节流
     * @param prk 密钥
     * @return 解密后的字节流，如果传入参数为空，则返回空
     */
    public static byte[] rc4Crypt(byte[] bytes, String prk) {
        return bytes == null || prk == null ? null : rc4Transform(
                bytes, prk);
    }

    /**
     * 用密钥初始化 RC4 算法的加密/解密状态
     * @param prk
     * @return 可用的 RC4 算法状态，密钥为空时返回空
     */
    private static byte[] initRc4State(String prk) {
        byte[] key = null;
        byte[] state = new byte[256];
        for (int i = 0; i < 256; i++) {
            state[i] = (byte) i;
        }

        // Key bytes use the platform default charset, so a non-ASCII key must encode the same way
        // on both ends.
        key = prk.getBytes();
        if (key == null || key.length == 0) {
            // 密钥为空，无法生成算法状态
            state = null;
        } else {
            int keyLen = key.length;
            int j = 0, k = 0;
            for (int i = 0; i < 256; i++) {
                j = (j + (key[k] & 0xff) + (state[i] & 0xff)) & 0xFF;
                byte temp = state[i];
                state[i] = state[j];
                state[j] = temp;

                k++;
                // k cycles through the key, so a 3-byte key is read at 0,1,2,0,1,2… across the 256
                // swaps.
                k = k % keyLen;
            }
        }

        return state;
    }

    /**
     * 根据密钥对数据执行 RC4 解密/加密算法
     * @param data - 待解密/加密数据
     * @param prk - 解密/加密密钥
     * @return 解密/加密后的数据
     */
    private static byte[] rc4Transform(byte[] data, String prk) {
        // A fresh state is built on every call, so each call starts the keystream from its
        // beginning, and calls share no state.
        byte[] state = initRc4State(prk);
        byte[] result = new byte[data.length];
        int x = 0, y = 0;
        for (int i = 0; i < data.length; i++) {
            x = (x + 1) & 0xFF;
            y = (y + (state[x] & 0xFF)) & 0xFF;
            byte temp = state[x];
            state[x] = state[y];
            state[y] = temp;
            int index = ((state[x] & 0xFF) + (state[y] & 0xFF)) & 0xFF;
            result[i] = (byte) (state[index] ^ data[i]);
        }
        return result;
    }
}
