/*
 * Encrypts and decrypts strings with Triple DES in CBC mode with PKCS5 padding, using the key and
 * IV in the class constants. The ciphertext travels as Base64 text through the nested Base64Codec:
 * encode turns UTF-8 text into Base64 ciphertext, and decode reverses it. normalizeBase64 prepares
 * received text by mapping URL-safe characters back and dropping the spaces that
 * Base64Codec.encode inserts. Each call builds its own key and Cipher, so no cipher state is kept
 * between calls.
 */
package com.velriria.horoysdk.framework.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * TripleDesCodec/Base64Codec
 */
public class TripleDesCodec {
    private static final String Algorithm = "desede";
    private static final String Transformation = "desede/CBC/PKCS5Padding";
    private static final String Key = "REPLACE_WITH_24_BYTE_KEY";
    private static final String IV = "01234567";


    public static String encode(String plainText) throws Exception {
        // DESedeKeySpec takes the first 24 bytes of the key, which getBytes encodes in the
        // platform default charset; fewer than 24 bytes make it throw.
        DESedeKeySpec dks = new DESedeKeySpec(Key.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(Algorithm);
        SecretKey desKey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance(Transformation);
        // The IV must be 8 bytes, the Triple DES block size, and decode must use the same IV for
        // CBC to recover the first block.
        IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, desKey, iv);
        byte[] cipherText = cipher.doFinal(plainText.getBytes("utf-8"));
        return Base64Codec.encode(cipherText);
    }

    public static String decode(String cipherBase64) throws Exception {
        DESedeKeySpec dks = new DESedeKeySpec(Key.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(Algorithm);
        SecretKey desKey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance(Transformation);
        IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, desKey, iv);
        // A key or padding mismatch surfaces as an exception from doFinal, and characters outside
        // the Base64 alphabet raise a RuntimeException from the decoder.
        byte[] cipherText = cipher.doFinal(Base64Codec.decode(cipherBase64));
        return new String(cipherText, "utf-8");
    }

    /**
     * For example, "ab-c_d e" becomes "ab+c/de"; all three patterns are literal under replaceAll's
     * regex rules.
     */
    public static String normalizeBase64(String url) {
        url = url.replaceAll("-", "+");
        url = url.replaceAll("_", "/");
        url = url.replaceAll(" ", "");
        return url;
    }

    public static class Base64Codec {

        /**
         * Packs each 3 bytes into a 24-bit int and emits four 6-bit alphabet characters, appending
         * a space after every 15 groups, that is, every 60 characters.
         */
        public static String encode(byte[] data) {
            int start = 0;
            int len = data.length;
            StringBuffer buf = new StringBuffer(data.length * 3 / 2);
            int end = len - 3;
            int i = start;
            int n = 0;

            while (i <= end) {
                int d = (data[i] & 255) << 16 | (data[i + 1] & 255) << 8
                        | data[i + 2] & 255;
                buf.append(alphabet[(d >> 18) & 63]);
                buf.append(alphabet[(d >> 12) & 63]);
                buf.append(alphabet[(d >> 6) & 63]);
                buf.append(alphabet[d & 63]);
                i += 3;
                // n counts groups since the last space: n++ >= 14 is true on the 15th group, after
                // which n resets.
                if (n++ >= 14) {
                    n = 0;
                    buf.append(" ");
                }
            }

            // A 2-byte remainder gives three characters plus "=": "Ma" (0x4D, 0x61) makes d =
            // 0x4D6100, giving indexes 19, 22 and 4, so "TWE=". A 1-byte remainder gives two
            // characters plus "==", and no remainder adds nothing.
            if (i == start + len - 2) {
                int d = (data[i] & 255) << 16 | (data[i + 1] & 255) << 8;
                buf.append(alphabet[(d >> 18) & 63]);
                buf.append(alphabet[(d >> 12) & 63]);
                buf.append(alphabet[(d >> 6) & 63]);
                buf.append("=");
            } else if (i == start + len - 1) {
                int d = (data[i] & 255) << 16;
                buf.append(alphabet[(d >> 18) & 63]);
                buf.append(alphabet[(d >> 12) & 63]);
                buf.append("==");
            }
            return buf.toString();
        }


        /**
         * Maps A–Z to 0–25, a–z to 26–51, 0–9 to 52–61, + to 62 and / to 63. The padding character
         * = counts as 0, so it adds no bits, and any other character throws.
         */
        private static int charToSixBits(char c) {
            if (c >= 65 && c <= 90) {
                return c - 65;
            } else if (c >= 97 && c <= 122) {
                return c - 97 + 26;
            } else if (c >= 48 && c <= 57) {
                return c - 48 + 26 + 26;
            }
            switch (c) {
                case '+':
                    return 62;
                case '/':
                    return 63;
                case '=':
                    return 0;
                default:
                    throw new RuntimeException("unexpected CodeTest: " + c);
            }
        }

        /**
         * An IOException from decodeTo is rethrown unchecked, so callers only ever see a
         * RuntimeException.
         */
        public static byte[] decode(String s) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            try {
                decodeTo(s, bos);
            } catch (IOException e) {
                throw new RuntimeException();
            }

            byte[] decodedBytes = bos.toByteArray();

            try {
                bos.close();
            } catch (IOException e) {
                System.err.println("Error while decoding BASE64: " + e.toString());
            }
            return decodedBytes;
        }

        private static void decodeTo(String s, OutputStream out) throws IOException {
            int index = 0;

            int octet;
            // Leading characters with codes up to 32, meaning spaces and control characters, are
            // skipped.
            while (index < s.length() && s.charAt(index) <= 32) {
                ++index;
            }

            int length = s.length();

            do {
                if (index >= length) {
                    break;
                }
                // Reads one four-character group, so after whitespace is removed the input must
                // come in whole groups; a short final group reads past the end and throws. "TWE="
                // gives 0x4D6100, which is written out as 0x4D and 0x61.
                int i = (charToSixBits(s.charAt(index)) << 18) + (charToSixBits(s.charAt(index + 1)) << 12) + (charToSixBits(s.charAt(index + 2)) << 6) + charToSixBits(s.charAt(index + 3));
                octet = i >> 16 & 255;
                out.write(octet);
                // An = in the third slot means the group held one byte, and an = in the fourth
                // slot means two; decoding stops at the first padded group.
                if (s.charAt(index + 2) == 61) {
                    break;
                }
                octet = i >> 8 & 255;
                out.write(octet);
                if (s.charAt(index + 3) == 61) {
                    break;
                }
                octet = i & 255;
                out.write(octet);
                index += 4;

                // Whitespace between groups, including the spaces encode inserts, is skipped so it
                // never starts a group.
                while (index < s.length() && s.charAt(index) <= 32) {
                    ++index;
                }
            } while (index != length);
        }

        private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    }


}
