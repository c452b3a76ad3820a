/*
 * Builds request parameters: a language-region code from the device locale, and a signed query
 * suffix from the account name and token.
 */
package com.mm.android.base.util;

import android.content.Context;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParamUtil {
    /**
     * Returns "en" plus a region tag chosen from the locale language. Chinese gives "enCN" only
     * for country CN and "enTW" otherwise, Japanese gives "enJP", and any unlisted language gives
     * "enUS".
     */
    public static String getLanguageCode(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = "US";
        if(language.endsWith("zh")){
            if(locale.getCountry().equalsIgnoreCase("CN")){
                country = "CN";
            } else {
                country = "TW";
            }
        } else {
            if(language.endsWith("es")){
                country = "ES";
            } else if(language.endsWith("ko")){
                country = "KO";
            }else if(language.endsWith("vi")){
                country = "VN";
            }else if(language.endsWith("pt")){
                country = "PT";
            }else if(language.endsWith("nl")){
                country = "NL";
            }else if(language.endsWith("bg")){
                country = "BG";
            }else if(language.endsWith("cs")){
                country = "CZ";
            }else if(language.endsWith("de")){
                country = "DE";
            }else if(language.endsWith("ru")){
                country = "RU";
            }else if(language.endsWith("sr")){
                country = "SR";
            }else if(language.endsWith("it")){
                country = "IT";
            }else if(language.endsWith("da")){
                country = "DK";
            }else if(language.endsWith("nb")){
                country = "NO";
            }else if(language.endsWith("sv")){
                country = "SE";
            }else if(language.endsWith("fi")){
                country = "FI";
            }else if(language.endsWith("tr")){
                country = "TR";
            }else if(language.endsWith("pl")){
                country = "PL";
            }else if(language.endsWith("hu")){
                country = "HU";
            }else if(language.endsWith("fr")){
                country = "FR";
            }else if(language.endsWith("ja")){
                country = "JP";
            }else{
                country = "US";
            }
        }
        return "en" + country;

    }

    public static String buildAuthQuery(){
        // GenerateAuthorization returns JSON text that must contain timestamp, nonce and sign
        // fields.
        String body = Easy4IpComponentApi.instance().GenerateAuthorization(ProviderFactory.getAccountCustomProvider().getUsername(3), ProviderFactory.getAccountProvider().getToken());
        try {
            JSONObject authInfo = new JSONObject(body);
            String timestamp = authInfo.getString("timestamp");
            String nonce = authInfo.getString("nonce");
            String sign = authInfo.getString("sign");
            // nonce and sign are URL-encoded as UTF-8, while the timestamp is appended as is. The
            // result starts with "&" so it can follow an existing query.
            return "&timestamp=" + timestamp + "&nonce=" + URLEncoder.encode(nonce, "UTF-8") + "&sign=" + URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A JSON parse failure or a missing field yields an empty string, so the caller gets no
        // auth parameters rather than an exception.
        return "";
    }
}
