package com.zoho.deskportalsdk.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers shared by the portal SDK: logging, theme colours and the values of the request headers.
 */
public class DeskUtil {

    private static final String TAG = "DeskPortalSDK";

    private static final String SDK_VERSION_NAME = "1.0";

    private static DeskUtil instance;

    private DeskUtil() {
    }

    /**
     * One shared instance for the whole process.
     */
    public static DeskUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DeskUtil();
        }
        return instance;
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    /**
     * Prints only when debug logging is turned on for the tag (adb shell setprop log.tag.DeskPortalSDK DEBUG).
     */
    public static void logIfEnabled(String message) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            log(message);
        }
    }

    /**
     * The colour of the theme attribute, or the fallback colour resource when the theme lacks it.
     */
    public static int getThemeColor(Context context, int attr, int fallbackColorRes) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, typedValue, true)) {
            return typedValue.resourceId != 0 ? ContextCompat.getColor(context, typedValue.resourceId) : typedValue.data;
        }
        return ContextCompat.getColor(context, fallbackColorRes);
    }

    /**
     * The colour the theme gives the attribute (a colour value or a colour resource).
     */
    public static int getThemeAttrColor(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.resourceId != 0 ? ContextCompat.getColor(context, typedValue.resourceId) : typedValue.data;
    }

    /**
     * A theme that sets isLightTheme to false is dark.
     */
    public static boolean isDarkTheme(Context context) {
        TypedValue typedValue = new TypedValue();
        return context.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, typedValue, true) && typedValue.data == 0;
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    public static String getSdkVersionName() {
        return SDK_VERSION_NAME;
    }

    public static boolean isPoweredByEnabled() {
        return true;
    }

    /**
     * A server time such as 2019-06-13T10:34:59.000Z in epoch milliseconds; 0 when it is empty or
     * does not parse.
     */
    public static long getTimeInMillis(String serverTime) {
        if (serverTime == null) {
            return 0;
        }
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        serverFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return serverFormat.parse(serverTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Shows the first letter of the name in the text view and hides the image view until a logo
     * loads into it.
     */
    public static void setInitialAvatar(String name, ImageView imageView, TextView textView) {
        textView.setText(TextUtils.isEmpty(name) ? "" : name.substring(0, 1).toUpperCase(Locale.getDefault()));
        textView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
    }
}
