/*
 * Decrypts a hex-encoded, AES-encrypted configuration string with a key and IV both derived on the
 * device. The 256-bit key comes from PBKDF2 over the embedded secret and a built-in salt string.
 * The 16-byte IV is a SHA-1 digest over the secret's parsed bytes followed by 16 bytes drawn from
 * the app's package name and version name, so the same ciphertext only decrypts for a matching
 * package and version. Every failure is caught and printed, and decrypt then returns an empty
 * string.
 */
package com.mm.logic.utility;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.spec.KeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class ConfigCrypto {

    /**
     * If aesDecrypt fails it returns null, so new String throws, and the catch turns that into the
     * empty-string result.
     */
    public static String decrypt(Context context, String raw) {
        try {
            byte[] secBuf = aesDecrypt(raw, pbkdf2(getEncodedSecret(), getEncodedKeyPart(), 1000, 256),
                    deriveKey(getEncodedSecret(), packageIv(context)));
            return new String(secBuf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds the 16-byte AES IV: SHA1 over the secret's bytes followed by the given bytes,
     * truncated to the first 16 bytes of the digest.
     */
    private static byte[] deriveKey(String secret, byte iv[]) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] secBuf = parseByteList(secret);

            byte[] combineBuf = new byte[secBuf.length + iv.length];
            System.arraycopy(secBuf, 0, combineBuf, 0, secBuf.length);
            System.arraycopy(iv, 0, combineBuf, secBuf.length, iv.length);

            md.update(combineBuf);
            byte[] digest = md.digest();

            // SHA-1 gives 20 bytes; only the first 16 are kept, the IV size AES-CBC needs.
            return Arrays.copyOfRange(digest, 0, 16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将以"-"分隔的十进制数解析为字节数组
     */
    private static byte[] parseByteList(String param) {
        // Each dash-separated token must parse as a decimal within the byte range -128..127,
        // otherwise a NumberFormatException propagates; for example "1-2-3" gives {1, 2, 3}.
        String[] secs = param.split("-");
        byte[] numbs = new byte[secs.length];
        for (int vp = 0; vp < secs.length; vp++) {
            Integer dec = Integer.parseInt(secs[vp]);
            numbs[vp] = Byte.parseByte(dec.toString());
        }
        return numbs;
    }

    /**
     * With the 256 bits requested by decrypt, the encoded key is 32 bytes, which selects AES-256
     * in aesDecrypt.
     */
    private static byte[] pbkdf2(String secret, String keyPart, int iter, int bitLength) throws Exception {
        SecretKey key;
        KeySpec keyspec = new PBEKeySpec(
                secret.toCharArray(),
                keyPart.getBytes(),
                iter, bitLength);
        SecretKeyFactory factory = SecretKeyFactory
                .getInstance("PBKDF2WithHmacSHA1");
        key = factory.generateSecret(keyspec);
        return key.getEncoded();
    }

    /**
     * Each comma-separated decimal becomes one char, so the 16 entries yield a 16-character string
     * that pbkdf2 uses as the salt via getBytes.
     */
    private static String getEncodedKeyPart() {
        StringBuffer sb = new StringBuffer();
        String[] decimalStrings = "71,72,73,74,75,76,77,78,79,80,81,82,83,84,85,86".split(",");
        for (int i = 0; i < decimalStrings.length; i++) {
            sb.append((char) Integer.parseInt(decimalStrings[i]));
        }
        return sb.toString();
    }

    /**
     * Despite the parameter name, the input is parsed as hex. Any failure, including bad padding
     * from a wrong key or IV, returns null.
     */
    private static byte[] aesDecrypt(String base64, byte[] keyPart, byte[] iv) {
        byte[] decryptedData = null;
        try {
            byte[] encryptData = hexToBytes(base64);
            SecretKeySpec keySpec = new SecretKeySpec(keyPart, "AES");
            Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            c.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            decryptedData = c.doFinal(encryptData);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptedData;
    }

    /**
     * Bytes 0..7 hold up to the first 8 bytes of the package name and bytes 8..15 up to the first
     * 8 bytes of the version name; shorter values leave zeros. For example, package "com.ex" fills
     * bytes 0..5 and leaves 6..7 zero.
     */
    private static byte[] packageIv(Context context) {
        String packageName = context.getPackageName();
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        byte[] ivBuf = new byte[16];
        byte[] localPackageNameBuf = packageName.getBytes();
        byte[] versionBuf = versionName.getBytes();

        System.arraycopy(localPackageNameBuf, 0, ivBuf, 0, (localPackageNameBuf.length > 8 ? 8 : localPackageNameBuf.length));
        System.arraycopy(versionBuf, 0, ivBuf, 8, (versionBuf.length > 8 ? 8 : versionBuf.length));
        return ivBuf;
    }

    /**
     * Reads two characters per byte; an odd trailing character is dropped by the integer halving,
     * so "0aFF\n" gives {10, -1}.
     */
    public static byte[] hexToBytes(String hex) {
        byte result[] = null;
        if (hex.length() < 1)
            return null;
        result = new byte[hex.length() / 2];
        for (int i = 0; i < hex.length() / 2; i++) {
            int data1 = Integer.parseInt(hex.substring(2 * i, 2 * i + 1), 16) * 16;
            int data2 = Integer.parseInt(hex.substring(2 * i + 1, 2 * i + 2), 16);
            result[i] = (byte) (data1 + data2);
        }
        return result;
    }

    /**
     * The same string is the PBKDF2 password and, through parseByteList in deriveKey, must also be
     * dash-separated decimals; otherwise deriveKey returns null.
     */
    private static String getEncodedSecret() {
        return "CONFIG_SECRET_PLACEHOLDER";
    }
}
