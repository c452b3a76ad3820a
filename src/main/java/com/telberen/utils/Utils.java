/*
 * Gathers static helpers for random alphanumeric strings, whole-file text reading and writing,
 * string slicing and case changes, and MD5 digests as hex or Base64. The file and digest helpers
 * print exceptions and return null or false instead of throwing checked exceptions. Text is
 * converted to and from bytes with the platform default charset.
 */
package com.telberen.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class Utils {
	/**
	 * The 62 characters that randomString draws from, each with equal chance.
	 */
	static final String VEC = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
	private static Random rand;

	public static String randomString(int length) {
		// One Random is created on first use and shared by later calls; a zero or negative length
		// gives an empty string.
		if(rand==null)
			rand = new Random();
		
		String rst = "";
		for (int i = 0; i < length; i++)
			rst += VEC.charAt(rand.nextInt(VEC.length()));

		return rst;
	}

	/**
	 * Returns null when the file cannot be opened or read; the finally block closes the stream
	 * either way.
	 */
	public static String readTxtfile(File file) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count = 0;
			while ((count = fis.read(buffer)) != -1) {
				// All bytes are read first and then decoded at once with the platform charset.
				bytes.write(buffer, 0, count);
			}
			return new String(bytes.toByteArray());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return null;
	}
	
	public static String readTxtfile(String filename) {
		return readTxtfile(new File(filename));
	}
	
	/**
	 * Replaces any existing content and returns false after an I/O error. A null content throws
	 * NullPointerException, which is not caught.
	 */
	public static boolean saveTxtfile(String filename, String content){
		File file = new File(filename);
		FileOutputStream fos = null;
		try {
			boolean ret = false;
			fos = new FileOutputStream(file);
			fos.write(content.getBytes());
			fos.flush();
			ret = true;
			return ret;
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(fos!=null)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return false;
	}

	public static String repeatString(String str, int num) {
		String rst = "";
		for (int i = 0; i < num; i++) {
			rst += str;
		}
		return rst;
	}

	/**
	 * An empty string throws StringIndexOutOfBoundsException, since the first character is taken
	 * unconditionally.
	 */
	public static String firstLetterUpperCase(String str) {
		return str.substring(0, 1).toUpperCase() + str.substring(1);
	}

	public static String firstLetterLowerCase(String str) {
		return str.substring(0, 1).toLowerCase() + str.substring(1);
	}
	
	/**
	 * The end marker is searched only after the start marker, e.g. ("<a>x</a>", "<", ">") gives
	 * "a"; null if either marker is missing. SimpleXmlObject.keys relies on this to read tag
	 * names.
	 */
	public static String getSubString(String str, String sstr, String estr) {
		int ss = str.indexOf(sstr);
		if (ss < 0)
			return null;
		int es = str.indexOf(estr, ss+sstr.length());
		if (es < 0)
			return null;
		return str.substring(ss+sstr.length(), es);
	}
	
	/**
	 * Takes the last end marker and the nearest start marker before it, e.g. ("[1][2]", "[", "]")
	 * gives "2".
	 */
	public static String getSubStringFromLast(String str, String sstr, String estr) {
		int es = str.lastIndexOf(estr);
		if(es<0) return null;
			
		int ss = str.lastIndexOf(sstr, es);
		if (ss < 0)
			return null;		
		
		return str.substring(ss+sstr.length(), es);
	}
	
	public static String md5hex(String msg){
		try {
			java.security.MessageDigest md = java.security.MessageDigest
					.getInstance("MD5");
			byte[] bs = md.digest(msg.getBytes());
			StringBuilder sb = new StringBuilder(bs.length * 2);
			for (byte b : bs) {
				// Masking turns a signed byte into 0..255, and values below 16 get a leading zero.
				// So -1 becomes "ff" and 10 becomes "0a", giving 32 hex characters for the 16-byte
				// digest.
				int num = b & 0xff;
				if (num < 0x10) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(num));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String base64Md5(String msg){
		try {
			java.security.MessageDigest md = java.security.MessageDigest
					.getInstance("MD5");
			byte[] bs = md.digest(msg.getBytes());
			// The raw 16-byte digest is handed to Base64.encode rather than its hex form.
			return Base64.encode(bs);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
}
