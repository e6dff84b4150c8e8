/*
 * Resolves theme colors for the chat screens. Primary dark, primary and navigation bar colors
 * first use a chat-level override from ZohoLiveChat.Chat.getThemeColor, where -1 means none.
 * Otherwise each builds a fresh Theme from the host application's manifest theme and reads the
 * app's own attribute, then the platform one. Accent color skips the override check. Failures
 * return 0, or opaque black for the navigation bar.
 */
package com.zoho.livechat.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.zoho.livechat.android.ZohoLiveChat;

public class ResourceUtil {

    public static int fetchPrimaryColorDark(Activity activity){
        int color = 0;
        try {
            // Because 0xFFFFFFFF is -1 as an int, an override of opaque white reads the same as no
            // override and falls through to the theme.
            if (ZohoLiveChat.Chat.getThemeColor("colorPrimaryDark") != -1) {
                return ZohoLiveChat.Chat.getThemeColor("colorPrimaryDark");
            }
            PackageManager packageManager = activity.getPackageManager();
            // The host application's package is used, not the activity's, so the colors come from
            // the app's manifest theme.
            String packageName = ZohoLiveChat.getApplicationManager().getApplication().getPackageName();
            Resources resources = packageManager.getResourcesForApplication(packageName);
            // Index 0 (the app's own attribute) is read first, then index 1 (the platform's).
            // getIdentifier returns 0 when the app defines no such attribute. When nothing
            // resolves, the result is 0, which is fully transparent.
            int[] attrs = new int[]{
                    resources.getIdentifier("colorPrimaryDark", "attr", packageName),
                    android.R.attr.colorPrimaryDark
            };
            Resources.Theme customTheme = resources.newTheme();
            // The theme is built fresh from the manifest theme id, so styles applied at runtime to
            // an activity are not seen here.
            customTheme.applyStyle(packageManager.getApplicationInfo(packageName, 0).theme, false);
            TypedArray ta = customTheme.obtainStyledAttributes(attrs);

            color = ta.getColor(0, ta.getColor(1, 0));
            ta.recycle();
        }catch(Exception e){
            // Failures such as an unknown package are printed, and 0 is returned.
            e.printStackTrace();
        }
        return color;
    }

    /**
     * Same lookup as fetchPrimaryColorDark but for colorPrimary, and it accepts any Context.
     */
    public static int fetchPrimaryColor(Context context){
        int color = 0;
        try {
            if (ZohoLiveChat.Chat.getThemeColor("colorPrimary") != -1) {
                return ZohoLiveChat.Chat.getThemeColor("colorPrimary");
            }
            PackageManager packageManager = context.getPackageManager();
            String packageName = ZohoLiveChat.getApplicationManager().getApplication().getPackageName();
            Resources resources = packageManager.getResourcesForApplication(packageName);
            int[] attrs = new int[]{
                    resources.getIdentifier("colorPrimary", "attr", packageName),
                    android.R.attr.colorPrimary
            };
            Resources.Theme customTheme = resources.newTheme();
            customTheme.applyStyle(packageManager.getApplicationInfo(packageName, 0).theme, false);
            TypedArray ta = customTheme.obtainStyledAttributes(attrs);

            color = ta.getColor(0, ta.getColor(1, 0));
            ta.recycle();
        }catch(Exception e){
            e.printStackTrace();
        }
        return color;
    }

    /**
     * Has no override step and always reads the theme; it returns 0 when neither attribute
     * resolves or on failure.
     */
    public static int fetchAccentColor(Context context) {
        int color = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = ZohoLiveChat.getApplicationManager().getApplication().getPackageName();
            Resources resources = packageManager.getResourcesForApplication(packageName);
            int[] attrs = new int[]{
                    resources.getIdentifier("colorAccent", "attr", packageName),
                    android.R.attr.colorAccent
            };

            Resources.Theme customTheme = resources.newTheme();
            customTheme.applyStyle(packageManager.getApplicationInfo(packageName, 0).theme, false);
            TypedArray ta = customTheme.obtainStyledAttributes(attrs);
            color = ta.getColor(0, ta.getColor(1, 0));
            ta.recycle();
        }catch(Exception e){
            e.printStackTrace();
        }

        return color;
    }

    public static int fetchNavigationBarColor(Activity activity) {
        // Opaque black is the result on failure and when neither attribute resolves, unlike the
        // other methods, which fall back to 0.
        int color = 0xFF000000;
        try {
            if (ZohoLiveChat.Chat.getThemeColor("navigationBarColor") != -1) {
                return ZohoLiveChat.Chat.getThemeColor("navigationBarColor");
            }
            PackageManager packageManager = activity.getPackageManager();
            String packageName = ZohoLiveChat.getApplicationManager().getApplication().getPackageName();
            Resources resources = packageManager.getResourcesForApplication(packageName);
            int[] attrs = new int[]{
                    resources.getIdentifier("navigationBarColor", "attr", packageName),
                    android.R.attr.navigationBarColor
            };
            Resources.Theme customTheme = resources.newTheme();
            customTheme.applyStyle(packageManager.getApplicationInfo(packageName, 0).theme, false);
            TypedArray ta = customTheme.obtainStyledAttributes(attrs);
            color = ta.getColor(0, ta.getColor(1, 0xFF000000));
            ta.recycle();
        }catch(Exception e){
            e.printStackTrace();
        }

        return color;
    }
}
