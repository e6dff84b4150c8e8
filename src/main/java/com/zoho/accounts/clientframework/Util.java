package com.zoho.accounts.clientframework;

import android.content.Context;

import com.zoho.accounts.externalportal.IAMErrorCodes;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encoding, resource lookups and error mapping for the client framework.
 */
class Util {

    /** URL-encodes a value; null stays null. */
    static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("Exception while string encoding");
            return value;
        }
    }

    /** URL-encodes each value of a key=value&... string. */
    static String encodeParams(String params) {
        StringBuilder builder = new StringBuilder();
        for (String part : params.split("&")) {
            int eq = part.indexOf('=');
            if (builder.length() > 0) {
                builder.append('&');
            }
            if (eq < 0) {
                builder.append(part);
            } else {
                builder.append(part, 0, eq + 1).append(encode(part.substring(eq + 1)));
            }
        }
        return builder.toString();
    }

    static int getColorID(String name, Context context) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    static int getStringID(String name, Context context) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /** The error code named by the server's error text (any case); general_error for others. */
    static IAMErrorCodes getErrorCode(String error) {
        for (IAMErrorCodes code : IAMErrorCodes.values()) {
            if (code.name().equalsIgnoreCase(error)) {
                return code;
            }
        }
        return IAMErrorCodes.general_error;
    }
}
