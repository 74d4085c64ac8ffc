package com.mirotix.ynmessager.util;

import java.util.Arrays;

/**
 * Provides Base64 encoding and decoding as defined by RFC 2045.
 */
public class Base64 {

    private static char[] alphabet;

    private static byte[] codes = new byte[256];

    static {
        // the base/standard alphabet padded
        alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

        for (int i = 0; i < 256; i++) codes[i] = -1;
        for (int i = 'A'; i <= 'Z'; i++) codes[i] = (byte) (i - 'A');
        for (int i = 'a'; i <= 'z'; i++) codes[i] = (byte) (26 + i - 'a');
        for (int i = '0'; i <= '9'; i++) codes[i] = (byte) (52 + i - '0');
        codes['+'] = 62;
        codes['/'] = 63;
    }

    /**
     * Encodes the given byte array using base64 encoding.
     *
     * @param chs the bytes to encode
     * @return the encoded characters
     */
    public static char[] encode(byte[] chs) {
        char result[] = new char[(chs.length + 2) / 3 * 4];

        for (int idxIn = 0, idxOut = 0; idxIn < chs.length; idxIn += 3, idxOut += 4) {

            // collect 3 bytes of the input
            int val = (chs[idxIn] & 0xff) << 8;

            boolean haveB = false;
            if (idxIn + 1 < chs.length) {
                val |= (chs[idxIn + 1] & 0xff);
                haveB = true;
            }

            val <<= 8;

            boolean haveC = false;
            if (idxIn + 2 < chs.length) {
                val |= (chs[idxIn + 2] & 0xff);
                haveC = true;
            }

            // write out the 4 bytes
            result[idxOut + 3] = alphabet[haveC ? (val & 0x3f) : 64];
            val >>= 6;

            result[idxOut + 2] = alphabet[haveB ? (val & 0x3f) : 64];
            val >>= 6;

            result[idxOut + 1] = alphabet[(val & 0x3f)];
            val >>= 6;

            result[idxOut + 0] = alphabet[(val & 0x3f)];
        }

        return result;
    }

    /**
     * Decodes the given base64 encoded data back to the
     * original data.
     *
     * @param chs encoded characters
     * @return decoded data
     */
    public static byte[] decode(char[] chs) {

        // compute the output size, leaving out trailing padding
        int size = ((chs.length + 3) / 4) * 3;
        size -= chs.length > 0 && chs[chs.length - 1] == '=' ? 1 : 0;
        size -= chs.length > 1 && chs[chs.length - 2] == '=' ? 1 : 0;

        byte[] result = new byte[size];

        // decode all the chars
        int val = 0;
        int idxOut = 0;
        int valBits = 0;
        for (int i = 0; i < chs.length; i++) {
            byte b = codes[chs[i] & 0xff];

            // skip unknown bytes = padding
            if (b < 0) continue;

            val = (val << 6) | b;
            valBits += 6;

            if (valBits >= 8) {
                valBits -= 8;

                result[idxOut++] = (byte) ((val >> valBits) & 0xff);
            }
        }
        if (idxOut < result.length) {
            result = Arrays.copyOf(result, idxOut);
        }
        return result;
    }

}
