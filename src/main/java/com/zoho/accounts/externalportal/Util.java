/*
 * Static helpers shared by the package. They URL-encode and split "k=v&k2=v2" strings, map error
 * strings to IAMErrorCodes, read package info and resources, check the current thread, and read a
 * migration flag from NewSharedPref.
 */
package com.zoho.accounts.externalportal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.zoho.accounts.externalportal.prefutil.NewSharedPref;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

class Util {


    /**
     * Returns null for null input and when encoding fails.
     */
    static String urlEncode(String s){
        if (s != null) {
            try {
                return URLEncoder.encode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.logError("Exception while string encoding");
            }
        }
        return null;
    }

    /**
     * Example: "a=x y&b=1" becomes "a=x+y&b=1&", always with a trailing '&'. Splitting with limit
     * 2 keeps any '=' inside a value. A part with no '=' throws inside the try and gives null,
     * while null params throws before it.
     */
    static  String encodeParams(String params)
    {
        String[] parts = params.split("&");
        StringBuilder stringBuilder = new StringBuilder();
        try {
            for (String part : parts ) {
                String[] part1 = part.split("=", 2);
                stringBuilder.append(part1[0]);
                stringBuilder.append("=");
                stringBuilder.append(Util.urlEncode(part1[1]));
                stringBuilder.append("&");
            }
            return stringBuilder.toString();
        }catch (Exception e){
            Log.logError("Exception while param encoding");
        }
        return null;
    }

    /**
     * Returns 0 when the package manager cannot find this package.
     */
    public static int getVersionCode(Context context) {
        String packageName = context.getPackageName();
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * getIdentifier returns 0 when no color with that name exists in this package.
     */
    static int getColorId(String idName, Context context) {
        return context.getResources().getIdentifier(idName, "color", context.getPackageName());
    }

    /**
     * Unknown or null input falls back to general_error, since equalsIgnoreCase(null) is false.
     */
    static IAMErrorCodes parseErrorCode(String error){
        IAMErrorCodes[] codes = IAMErrorCodes.values();
        for (IAMErrorCodes code : codes) {
            if (code.getErrorName().equalsIgnoreCase(error)) {
                return code;
            }
        }
        return IAMErrorCodes.general_error;
    }

    /**
     * Ignores its argument and always returns no_user.
     */
    static IAMErrorCodes getNoUserCode(String error){
        return IAMErrorCodes.no_user;
    }

    /**
     * Values are not decoded, and a repeated key keeps its last value. Parts that don't split into
     * exactly two pieces are dropped, so "a=1&b&c=x=y" gives only {a=1}.
     */
    static HashMap parseQuery(String query){
        HashMap paramHashMap = new HashMap();
        if(query != null && !query.trim().isEmpty()) {
            String[] values = query.split("&");
            for (String value : values) {
                String[] param = value.split("=");
                if (param.length == 2) {
                    paramHashMap.put(param[0], param[1]);
                }
            }
        }
        return paramHashMap;
    }

    /**
     * Null keys and values are skipped, and null input returns null. getQuery returns the decoded
     * query text.
     */
    static String buildQuery(HashMap hashMap){
        if(null != hashMap){
            Uri.Builder builder = new Uri.Builder();
            for (Object obj : hashMap.keySet()) {
                String key = (String) obj;
                if (key != null && hashMap.get(key) != null) {
                    builder.appendQueryParameter(key, (String)hashMap.get(key));
                }
            }
            return builder.build().getQuery();
        }
        return null;
    }

    static boolean isMainThread(){
        Looper mainLooper = Looper.getMainLooper();
        return mainLooper.isCurrentThread();
    }

    /**
     * A missing flag reads as null and is treated as false.
     */
    static boolean isMigrated(Context context){
        return new NewSharedPref(context).getBoolean("migration_3_4") != null &&
                new NewSharedPref(context).getBoolean("migration_3_4");
    }


}
