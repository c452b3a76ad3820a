/*
 * Converts objects to and from a plain tag-per-field text form by reflection over their public
 * fields. toXml walks the fields through obj2Xml: primitives and strings become escaped or
 * CDATA-wrapped text, nested objects become indented child blocks, and a list becomes one repeated
 * tag per element. fromXml reads the text back through SimpleXmlObject, which finds tags by name
 * regardless of case. It fills a new instance field by field and recurses into nested objects and
 * list elements. encodeToXml and decodeFromXml are the matching text pair, and string2Object turns
 * a tag's text into a value for a type name.
 */
package com.telberen.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public class HSxml {
	/**
	 * Values containing a space are wrapped between these markers instead of being entity-escaped.
	 */
	private static String cDataBegin = "<![CDATA[";
	private static String cDataEnd = "]]>";
	
	/**
	 * Returns null for null. A value with a space is wrapped in CDATA as written, so "& <" becomes
	 * "<![CDATA[& <]]>". Otherwise "&" is replaced first so the entities added after it are not
	 * escaped again, e.g. "a<b" becomes "a&lt;b".
	 */
	public String encodeToXml(String source){
		if(source==null)
			return source;
		if(source.contains(" ")){
			return cDataBegin + source + cDataEnd;
		}
		return source.replaceAll("&", "&amp;").replaceAll("\"", "&quot;")
				.replaceAll("'", "&apos;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
	}
	
	public String decodeFromXml(String source){
		if(source==null)
			return source;
		// Only a value that both starts and ends with the CDATA markers is unwrapped; its inner
		// text is returned as written, without entity decoding.
		if(source.startsWith(cDataBegin)&&source.endsWith(cDataEnd)){
			return source.substring(cDataBegin.length(), source.length()-cDataEnd.length());
		}
		// "&amp;" is decoded last, so an escaped "&amp;lt;" comes back as "&lt;".
		return source.replaceAll("&quot;", "\"")
				.replaceAll("&apos;", "\'").replaceAll("&lt;", "<").replaceAll("&gt;", ">")
				.replaceAll("&amp;", "&");
	}
	
	/**
	 * Matches the simple names of the eight primitives and String; wrapper names such as "Integer"
	 * do not match, which is why list elements pass through basicTypeName first.
	 */
	private boolean isBasicType(String name){
		if(name.equals("int")){
			return true;
		}else if(name.equals("long")){
			return true;
		}else if(name.equals("short")){
			return true;
		}else if(name.equals("float")){
			return true;
		}else if(name.equals("double")){
			return true;
		}else if(name.equals("String")){
			return true;
		}else if(name.equals("char")){
			return true;
		}else if(name.equals("byte")){
			return true;
		}else if(name.equals("boolean")){
			return true;
		}
		return false;
	}
	
	/**
	 * List elements arrive boxed, so wrapper classes are mapped to the primitive names that
	 * isBasicType and string2Object accept; any other class, String included, yields its simple
	 * name.
	 */
	private String basicTypeName(Class<?> c){
		if(c==Integer.class) return "int";
		if(c==Long.class) return "long";
		if(c==Short.class) return "short";
		if(c==Float.class) return "float";
		if(c==Double.class) return "double";
		if(c==Boolean.class) return "boolean";
		if(c==Character.class) return "char";
		if(c==Byte.class) return "byte";
		return c.getSimpleName();
	}
	
	/**
	 * Reflection failures are printed and turn into an empty string.
	 */
	public String toXml(Object obj) {
		try {
			return obj2Xml(obj, "");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Only public fields are written, each child one tab deeper than its parent; a null object
	 * throws NullPointerException, while null nested object or list fields are skipped.
	 */
	private String obj2Xml(Object o, String blank)
			throws IllegalArgumentException, IllegalAccessException {
		Field[] fields = o.getClass().getFields();
		String temp = "";
		for (int idx = 0; idx < fields.length; idx++) {
			Field field = fields[idx];
			if (field.isSynthetic())
				continue;

			// The simple name picks the branch: a basic name first, then "List", then any other
			// non-null value as a nested object.
			String type = field.getType().getSimpleName();
			String key = field.getName();
			Object value = field.get(o);

			// A null String field goes through String.valueOf and is written as the text "null".
			if (isBasicType(type)) {
				temp += blank + "<" + key + ">"
						+ encodeToXml(String.valueOf(value))
						+ "</" + key + ">\r\n";
			} else if (value != null) {
				if (type.equals("List")) {
					List<?> ls = (List<?>) value;
					for (int lidx = 0; lidx < ls.size(); lidx++) {
						Object oo = ls.get(lidx);
						// The element's runtime class decides between inline text and a nested
						// block, so each element must be non-null.
						if (isBasicType(basicTypeName(oo.getClass()))) {
							// Each element is written as its own tag under the field name, with no
							// wrapper, which is what getStringArray collects on the way back.
							temp += blank + "<" + key + ">"
									+ encodeToXml(String.valueOf(oo))
									+ "</" + key + ">\r\n";

						} else {
							temp += blank + "<" + key + ">\r\n";
							temp += obj2Xml(oo, blank + "\t");
							temp += blank + "</" + key + ">\r\n";
						}
					}
				} else {
					temp += blank + "<" + key + ">\r\n";
					temp += obj2Xml(value, blank + "\t");
					temp += blank + "</" + key + ">\r\n";
				}
			}
		}

		return temp;
	}
	
	public <T> T fromXml(String xmlStr, Class<T> clazz) {		
		SimpleXmlObject xmlobj = new SimpleXmlObject(xmlStr);
		try {
			T o = clazz.newInstance();
			Field[] fields = clazz.getFields();
			for (int idx = 0; idx < fields.length; idx++) {
				Field field = fields[idx];
				// Static fields are skipped here, though obj2Xml writes public static fields as
				// well.
				if (Modifier.isStatic(field.getModifiers())) continue;
				String type = field.getType().getSimpleName();
				// When the tag is absent, the field keeps the value the no-argument constructor
				// gave it.
				List<String> strValues = xmlobj.getStringArray(field.getName());
				if(strValues.size()==0) continue;
				
				// For example, a public int field n with "<n>5</n>" gives strValues ["5"], and
				// string2Object returns 5, which field.set unboxes; a null result means a List or
				// a nested object.
				Object value = string2Object(strValues.get(0), type);
				if (value != null) {
					field.set(o, value);
				} else {
					if (type.equals("List")) {
						ParameterizedType pt = (ParameterizedType) field
								.getGenericType();
						// The element class comes from the declared generic argument, e.g. Integer
						// for List<Integer>, which basicTypeName maps to "int".
						Class<?> ET = (Class<?>) pt.getActualTypeArguments()[0];
						List<Object> values = new ArrayList<Object>();
						for(int i=0;i<strValues.size();i++){
							Object listvalue = string2Object(strValues.get(i), basicTypeName(ET));
							if(listvalue != null){
								values.add(listvalue);							
							}else{
								// The element's inner text is parsed again as a whole object of
								// the element type.
								values.add(fromXml(strValues.get(i), ET));
							}
						}
						field.set(o, values);
					} else {
						Object childobj = fromXml(strValues.get(0), field.getType());
						field.set(o, childobj);
					}
				}
			}
			return o;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Any type other than the basic types falls through to null here, so it is then treated as a
	 * nested object.
	 */
	private Object string2Object(String value, String type){
		// Numeric text is passed to valueOf unchanged, so padding whitespace or an empty string
		// throws NumberFormatException, which fromXml catches.
		if(type.equals("int")){
			int num = Integer.valueOf(value);
			return num;
		}else if(type.equals("long")){
			long num = Long.valueOf(value);
			return num;
		}else if(type.equals("short")){
			short num = Short.valueOf(value);
			return num;
		}else if(type.equals("float")){
			float num = Float.valueOf(value);
			return num;
		}else if(type.equals("double")){
			double num = Double.valueOf(value);
			return num;
		}else if(type.equals("String")){
			return decodeFromXml(value);
		}else if(type.equals("char")){
			// Only the first decoded character is kept, and an empty value throws.
			return decodeFromXml(value).charAt(0);
		}else if(type.equals("byte")){
			byte num = Byte.valueOf(value);
			return num;
		}else if(type.equals("boolean")){
			// Any text other than "true", in any letter case, gives false.
			return Boolean.valueOf(value);
		}else{
			return null;
		}		
	}
	
	public static class Test{
		public String str1;
		public String str2;
		public String str3;
		public String str4;
		public String str5;
	}
	
	/**
	 * Round-trips a sample object. str1 and str3 contain spaces and are CDATA-wrapped, while str2
	 * is escaped, "<" to "&lt;", and is then restored by decodeFromXml.
	 */
	public static void main(String[] args) {
		Test test = new Test();
		test.str1 = "android_1&   "+"11";
		test.str2 = "a8:15:4<d:"+">13:26:66";
		test.str3 = "0 ss 11";
		test.str4 = "WPA-PSK/WPA2-PSK";
		test.str5 = "5";
		
		HSxml hx = new HSxml();
		
		String xmlstr = hx.toXml(test);
		
		System.out.println(xmlstr);
		Test xx = hx.fromXml(xmlstr, Test.class);
		
		System.out.println(xx.str1);
		System.out.println(xx.str2);
		System.out.println(xx.str3);
		System.out.println(xx.str4);
		System.out.println(xx.str5);
	}

}
