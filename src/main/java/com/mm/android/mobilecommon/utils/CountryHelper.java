package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.mm.android.mobilecommon.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Country names by country code, from the country list the country picker reads (R.menu.main:
 * each "item" has a name attribute naming a string resource and the code as text).
 */
public class CountryHelper {
    private static final Map<String, String> sNames = new HashMap<String, String>();

    /** Loads the list once; later calls do nothing. */
    public static synchronized void init(Context context) {
        if (!sNames.isEmpty()) {
            return;
        }
        XmlResourceParser parser = context.getResources().getXml(R.menu.main);
        try {
            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlResourceParser.START_TAG && "item".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "name");
                    String code = parser.nextText();
                    if (name != null && !"title".equalsIgnoreCase(code)) {
                        int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
                        if (resId != 0) {
                            sNames.put(code, context.getString(resId));
                        }
                    }
                }
                parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
    }

    /** The name of the country with this code; null when unknown or before init. */
    public static synchronized String getCountryName(String code) {
        return code == null ? null : sNames.get(code);
    }
}
