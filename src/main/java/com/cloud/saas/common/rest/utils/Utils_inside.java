/*
 * Static helpers for the REST layer: random letter-and-digit strings from a secure generator,
 * whole-file read and write in UTF-8, first-letter case changes, extraction of the text between
 * two markers, and MD5 digests of a string as hex or Base64. The methods keep no state except the
 * shared random generator. I/O and digest failures are printed and turned into a null or false
 * result rather than thrown.
 */
package com.cloud.saas.common.rest.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;

public class Utils_inside {
    /**
     * 62 characters, so each output character is drawn uniformly from the letters and digits.
     */
    static final String VEC = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
    private static Random rand;
    
    public static String randomString(int length) {
        // The generator is created on the first call and reused after that.
        if (rand == null) {
            rand = new SecureRandom();
        }
 
        StringBuilder buf = new StringBuilder();
        // A length of zero or less returns an empty string.
        for (int i = 0; i < length; i++) {
            buf.append(VEC.charAt(rand.nextInt(VEC.length())));
        }
 
        return buf.toString();
    }
    
    /**
     * Returns null when the file cannot be opened or read. All bytes are read first and then
     * decoded as UTF-8 at once.
     */
    public static String readTxtfile(File file) {
        StringBuilder builder = null;
        FileInputStream in = null;
        String string = null;
 
        try {
            in = new FileInputStream(file);
            builder = new StringBuilder();
            byte[] buf = new byte[1024];
            int len;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while ( (len = in.read(buf)) != -1 ) {
                bytes.write(buf, 0, len);
            }
            // Decoding after the loop rather than per 1024-byte chunk avoids corrupting a
            // multi-byte UTF-8 character that is split across two reads.
            builder.append(new String(bytes.toByteArray(), "UTF-8"));
            
            string = builder.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
 
        return string;
    }
    
    public static String readTxtfile(String pathName) {
        File file = new File(pathName);
        return readTxtfile(file);
    }
    
    /**
     * Replaces any existing content. Returns false when the file cannot be opened or written, for
     * example when its directory does not exist.
     */
    public static boolean saveTxtfile(String pathName, String content){
        boolean success = false;
        File file = new File(pathName);
 
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] cSBytes = content.getBytes("UTF-8");
            out.write(cSBytes);
            out.flush();
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (out!=null){
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
 
        return success;
    }
    
    /**
     * Example: "abc" becomes "Abc", and an empty string throws StringIndexOutOfBoundsException.
     * Locale.US keeps the mapping independent of the device language.
     */
    public static String firstLetterUpperCase(String origin) {
        return origin.substring(0, 1).toUpperCase(Locale.US) + origin.substring(1);
    }
 
    
    public static String firstLetterLowerCase(String origin) {
        return origin.substring(0, 1).toLowerCase(Locale.US) + origin.substring(1);
    }
    
    /**
     * Uses the first startDi and the first endDi after it: for "a[b]c[d]" with "[" and "]" it
     * returns "b". Returns null if either marker is missing.
     */
    public static String getSubString(String origin, String startDi, String endDi) {
        int start = origin.indexOf(startDi);
        if (start < 0) return null;
        start += startDi.length();
        int end = origin.indexOf(endDi, start);
        if (end < 0) return null;
        return origin.substring(start, end);
    }
    
    /**
     * Works backwards from the last endAfter to the nearest startBefore before it. For "a[b]c[d]"
     * with "[" and "]", end is 7 and start is 5 + 1 = 6, giving "d". Returns null if either marker
     * is missing.
     */
    public static String getSubStringFromLast(String origin, String startBefore, String endAfter) {
        int end = origin.lastIndexOf(endAfter);
        if (end < 0) return null;
        int start = origin.lastIndexOf(startBefore, end);
        if (start < 0) return null;
        start += startBefore.length();
        return origin.substring(start, end);
    }
    
    public static String md5hex(String body) {
    	try {  
            MessageDigest md = MessageDigest.getInstance("MD5");  
            byte[] digestBytes = new byte[0];  
            try {  
                digestBytes = md.digest(body.getBytes("UTF-8"));  
            } catch (UnsupportedEncodingException e) {  
                e.printStackTrace();  
            }  
            StringBuilder hexString = new StringBuilder(digestBytes.length * 2);  
              
            for (byte digestByte : digestBytes)  
                {  
                    // Masking turns the signed byte into 0..255, and values under 16 get a leading
                    // zero, e.g. 10 becomes "0a". Each byte therefore takes two characters, and
                    // the 16-byte digest gives 32.
                    int hexOne = digestByte & 0xFF;  
                    if (hexOne < 16) {  
                        hexString.append("0");  
                    }  
                    hexString.append(Integer.toHexString(hexOne));  
                }  
            return hexString.toString();  
        } catch (NoSuchAlgorithmException e) {  
            e.printStackTrace();  
        }
        return null;  
    }
    
    /**
     * Computes the same digest as md5hex, but returns the 16 raw bytes in Base64 form instead of
     * hex.
     */
    public static String base64Md5(String body) {
    	try {  
            MessageDigest md = MessageDigest.getInstance("MD5");  
            byte[] digestBytes = new byte[0];  
            try {  
                digestBytes = md.digest(body.getBytes("UTF-8"));  
            } catch (UnsupportedEncodingException e) {  
                e.printStackTrace();  
            }
            return Base64_inside.encode(digestBytes);
        } catch (NoSuchAlgorithmException e) {  
            e.printStackTrace();  
        }
        return null;  
    }
}
