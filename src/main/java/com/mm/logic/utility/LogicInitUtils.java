/*
 * Loads the app's encrypted raw configuration resource, decrypts it through ConfigCrypto, and
 * copies recognised KEY=VALUE entries into static fields of LoginModule. loadConfig must run
 * before code that reads those fields, because applyConfig is the only code here that sets them.
 * encodePassword is an independent helper that returns the lowercase hex MD5 of a string.
 */
package com.mm.logic.utility;

import android.content.Context;

import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.logic.ResourceIds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LogicInitUtils {

    /**
     * Returns 32 lowercase hex characters. If UTF-8 encoding fails, the digest stays empty and the
     * result is "".
     */
    public static String encodePassword(String message) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("md5");
            byte[] digest = new byte[0];
            try {
                digest = messageDigest.digest(message.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            StringBuffer formatted = new StringBuffer();
            int i = 0;
            for (int length = digest.length; i < length; i++) {
                // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" rather than
                // "ffffffff"; single digits are padded, so 0x0a becomes "0a".
                String hs = Integer.toHexString(0xFF & digest[i]);
                if (hs.length() == 1) {
                    formatted.append("0");
                }
                formatted.append(hs);

            }
            return formatted.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 读取config文件，将解密并解析配置
     */
    public static String loadConfig(Context context) {
        // The resource opened is test_encrypt, not the config id.
        int id = ResourceIds.Ids.test_encrypt;
        InputStream inputStream = context.getResources().openRawResource(id);
        try {
            InputStreamReader inStreamreader = new InputStreamReader(inputStream, "utf-8");
            BufferedReader bufferedReader = new BufferedReader(inStreamreader);
            StringBuilder builder = new StringBuilder();
            String line;
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                    builder.append('\n');
                }
            } catch (IOException e) {
                // A read error returns null, whereas any other failure falls through to "".
                return null;
            } finally {
                bufferedReader.close();
                inStreamreader.close();
            }

            //解密
            String config = ConfigCrypto.decrypt(context, builder.toString());
            // Only CRLF line endings become the "::" separator that applyConfig splits on; lines
            // separated by a bare newline stay in one entry.
            applyConfig(config.replace("\r\n", "::"));
            return config;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @Description: 从配置文件config中读取配置信息，设置到相应的变量中
     */
    private static void applyConfig(String config) {
        //解析相关的P2P参数
        String[] infoStr = config.split("::");
        // Each entry is split on "=", and only the text between the first and second "=" is used
        // as the value. Unknown keys are ignored, and a repeated key overwrites the earlier value.
        // A matching key with no "=" throws ArrayIndexOutOfBoundsException, which loadConfig
        // catches, returning "" and skipping any remaining entries.
        for (int i = 0; i < infoStr.length; i++) {
            String[] KeyValues = infoStr[i].split("=");
            if (KeyValues[0].equals("P2P_STRATEGY")) {
                LoginModule.P2P_STRATEGY = KeyValues[1];
            } else if (KeyValues[0].equals("P2P_SERVER_CHINA")) {
                LoginModule.P2P_SERVER_CHINA = KeyValues[1];
            } else if (KeyValues[0].equals("P2P_SERVER_OVERSEAS")) {
                LoginModule.P2P_SERVER_OVERSEAS = KeyValues[1];
            } else if (KeyValues[0].equals("P2PURL")) {
                LoginModule.P2PURL = KeyValues[1];
            } else if (KeyValues[0].equals("P2PURL_OVERSEAS")) {
                LoginModule.P2PURL_OVERSEAS = KeyValues[1];
            } else if (KeyValues[0].equals("DH_APP_SERVICE")) {
                LoginModule.DH_APP_SERVICE = KeyValues[1];
                // This one entry sets two fields to the same value.
                LoginModule.DH_APP_SERVICE_ADDR = KeyValues[1];
            } else if (KeyValues[0].equals("DH_APP_SERVICE_PORT")) {
                // Port values go through Integer.valueOf, so a non-numeric value throws
                // NumberFormatException.
                LoginModule.DH_APP_SERVICE_PORT = Integer.valueOf(KeyValues[1]);
            } else if (KeyValues[0].equals("DAHUAURL")) {
                LoginModule.DAHUAURL = KeyValues[1];
            } else if (KeyValues[0].equals("QUICKURL")) {
                LoginModule.QUICKURL = KeyValues[1];
            } else if (KeyValues[0].equals("P2P_SERVER_PWD")) {
                LoginModule.P2P_SERVER_PWD = KeyValues[1];
            } else if (KeyValues[0].equals("P2P_PORT")) {
                LoginModule.P2P_PORT = Integer.valueOf(KeyValues[1]);
            } else if (KeyValues[0].equals("P2P_SERVER_OVERSEAS_TU")) {
                LoginModule.P2P_SERVER_OVERSEAS_TU = KeyValues[1];
            } else if (KeyValues[0].equals("P2P_AK")) {
                // For this key only, the literal "None" is stored as an empty string.
                LoginModule.P2P_AK = KeyValues[1].equals("None") ? "" : KeyValues[1];
            } else if (KeyValues[0].equals("P2P_SK")) {
                LoginModule.P2P_SK = KeyValues[1];
            } else if (KeyValues[0].equals("P2P_AK_OVERSEA")) {
                LoginModule.P2P_AK_OVERSEA = KeyValues[1];
            } else if (KeyValues[0].equals("P2P_SK_OVERSEA")) {
                LoginModule.P2P_SK_OVERSEA = KeyValues[1];
            } else if (KeyValues[0].equals("APPID")) {
                LoginModule.APP_ID = KeyValues[1];
            } else if (KeyValues[0].equals("REQUEST_AK")) {
                LoginModule.REQUEST_AK = KeyValues[1];
            } else if (KeyValues[0].equals("REQUEST_SK")) {
                LoginModule.REQUEST_SK = KeyValues[1];
            }
        }
    }
}
