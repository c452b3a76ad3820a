/*
 * Builds and reads a flat XML-like string of <key>value</key> pairs held in one field. The put
 * methods append pairs to the end of that string without escaping, and putObject nests another
 * object's text as the value. The get methods find tags by name regardless of case and return the
 * text between the first matching start tag and the next end tag, exactly as stored.
 * getStringArray and getObjectArray collect every repeat of a key.
 */
package com.telberen.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimpleXmlObject {
	/**
	 * Holds the whole document; the put methods grow it and the readers never change it.
	 */
	private String xmlstr;

	public SimpleXmlObject() {
		xmlstr = "";
	}

	public SimpleXmlObject(String str) {
		xmlstr = str;
	}

	public String toString() {
		return xmlstr;
	}

	/**
	 * Neither the key nor the value is escaped, so the value text is stored exactly as given.
	 */
	public void putString(String key, String value) {
		xmlstr += "<" + key + ">" + value + "</" + key + ">";
	}

	public void putInt(String key, int value) {
		putString(key, String.valueOf(value));
	}

	public void putFloat(String key, float value) {
		putString(key, String.valueOf(value));
	}

	public void putObject(String key, SimpleXmlObject obj) {
		putString(key, obj.toString());
	}

	// Searches in the upper-cased text, so the tags passed in must be upper case.
	private static int[] getSubString(String str, String sstr, String estr) {
		String tempstr = toUpperCaseSameLength(str);

		int ss = tempstr.indexOf(sstr);
		if (ss < 0)
			return null;

		// The end tag is searched from the start tag onward. The result is the content start and
		// the end tag's index, e.g. "<A>12</A>" gives {3, 5}.
		int es = tempstr.indexOf(estr, ss);
		if (es < 0)
			return null;

		return new int[] { ss + sstr.length(), es };
	}

	/**
	 * A character whose upper case is longer than one character, such as German sharp s, is kept
	 * unchanged, so every index still matches the original string.
	 */
	private static String toUpperCaseSameLength(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			String u = s.substring(i, i + 1).toUpperCase();
			sb.append(u.length() == 1 ? u.charAt(0) : s.charAt(i));
		}
		return sb.toString();
	}

	public String getString(String key) {
		// Offsets come from an upper-cased copy of the same length, so they apply to the original.
		int[] ss = getSubString(xmlstr, ("<" + key + ">").toUpperCase(), ("</" + key + ">").toUpperCase());
		// A missing key yields an empty string, which getInt and getFloat then fail to parse.
		if (ss == null)
			return "";

		String ret = xmlstr.substring(ss[0], ss[1]);

		return ret;
	}

	public List<String> getStringArray(String key) {
		String tempstr = xmlstr;
		key = key.toUpperCase();
		List<String> strlist = new ArrayList<String>();
		while (true) {
			int[] ss = getSubString(tempstr, "<" + key + ">", "</" + key + ">");
			if (ss == null)
				break;
			String ret = tempstr.substring(ss[0], ss[1]);
			strlist.add(ret);

			// Cutting at the end tag's index moves the next search past the value just read, e.g.
			// "<a>1</a><a>2</a>" gives ["1", "2"].
			tempstr = tempstr.substring(ss[1]);
		}
		return strlist;
	}

	public int getInt(String key) {
		String value = getString(key);
		return Integer.valueOf(value);
	}

	public float getFloat(String key) {
		String value = getString(key);
		return Float.valueOf(value);
	}

	public SimpleXmlObject getObject(String key) {
		String ret = getString(key);
		return new SimpleXmlObject(ret);
	}

	public List<SimpleXmlObject> getObjectArray(String key) {
		List<String> objs = getStringArray(key);
		List<SimpleXmlObject> objlist = new ArrayList<SimpleXmlObject>();
		for (int i = 0; i < objs.size(); i++) {
			objlist.add(new SimpleXmlObject(objs.get(i)));
		}
		return objlist;
	}
	
	/**
	 * Returns top-level tag names in document order, repeats included. Each step takes the text
	 * between the first "<" and ">" case-sensitively, then skips past the first matching end tag,
	 * so child tags are not listed. The text built in main gives test, xxx, xxx, xxx.
	 */
	public Iterator<String> keys(){
		List<String> keys = new ArrayList<String>();
		String xmlstr = this.xmlstr;
		while(true){
			String key = Utils.getSubString(xmlstr, "<", ">");
			if(key == null) break;
			
			String val = "</"+key+">";
			int idx = xmlstr.indexOf(val);
			if(idx<0) break;
			
			xmlstr = xmlstr.substring(idx+val.length());
			keys.add(key);
		}
		return keys.iterator();
	}

	public static void main(String[] args) {
		SimpleXmlObject obj = new SimpleXmlObject();
		obj.putFloat("test", 11.11f);
		for (int i = 0; i < 3; i++) {
			SimpleXmlObject child = new SimpleXmlObject();
			child.putInt("id", i);
			child.putString("haha", "nihao"+String.valueOf(i));
			obj.putObject("xxx", child);
		}

		String str = obj.toString();
		System.out.println(str);
		
		SimpleXmlObject parsed = new SimpleXmlObject(str);
		float ret = parsed.getFloat("test");
		System.out.println(ret);
		List<SimpleXmlObject> list = parsed.getObjectArray("xxx");
		for (int i = 0; i < list.size(); i++) {
			SimpleXmlObject child = list.get(i);
			System.out.println(child.getString("id")+", "+child.getString("haha"));
		}
	}

}
