/*
 * Keeps the app's colour theme in static state and applies it to activities. applyTheme reads the
 * saved theme name and maps it to a style and to status-bar and toolbar colours. It stores them in
 * static fields that getThemeColor, getAsapThemeId and other callers read, so those give
 * meaningful results only after applyTheme has run. changeTheme saves a new choice and, like
 * restart, finishes the activity and relaunches it without animation, carrying the settings scroll
 * position in the intent.
 */
package com.zoho.support.module.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.TypedValue;
import android.view.WindowManager;

import com.zoho.support.R;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;

public class ThemeUtil {

    /**
     * Loaded from preferences when the class initializes; changeTheme and applyTheme update it,
     * and getStatusBarColorInDim reads it.
     */
    public static String selectedTheme = AppUtil.getThemeStringFromPreference();
    /**
     * All three are zero until applyTheme runs. Afterwards the two colours hold resolved colour
     * values, not resource ids, and themeId holds a style id.
     */
    public static int statusBarColor = 0, toolbarColor = 0, themeId = 0;


    public static void changeTheme(Activity activity, String theme) {
        // The match ignores case, so re-selecting the current theme neither saves nor relaunches.
        if (!selectedTheme.equalsIgnoreCase(theme)) {
            ThemeUtil.selectedTheme = theme;
            // Issued before the finish and relaunch below, so that restart falls under the skipped
            // lock.
            AppConstants.appLockManager.suppressNextLock();
            // The theme is saved with the current USER_ZUID, or with an empty string if there is
            // none.
            AppUtil.putThemeStringIntoPreference(theme, AppUtil.getSharedPreferences("USER_ZUID", ""));

            // Intent relaunching the same activity.
            Intent newIntent = new Intent(activity, activity.getClass());

            // Relaunches without animation.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            // Stores the scroll position.
            newIntent.putExtra("SCROLL X", activity.findViewById(R.id.settings_scroll_view).getScrollX());
            // Both reads require the activity to contain settings_scroll_view; without it
            // findViewById returns null and this throws.
            newIntent.putExtra("SCROLL Y", activity.findViewById(R.id.settings_scroll_view).getScrollY());

            // Finishing the activity whose theme is to be changed.
            activity.finish();

            // Zero animation ids remove the finish transition, so together with NO_ANIMATION on
            // the intent the swap appears instant.
            activity.overridePendingTransition(0, 0);
            activity.startActivity(newIntent);
        }
    }

    /**
     * Relaunches the activity unconditionally, passing isLanguageChanged and the scroll position
     * to the new instance. It has the same settings_scroll_view requirement as changeTheme.
     */
    public static void restart(Activity activity, boolean isLanguageChanged) {
        AppConstants.appLockManager.suppressNextLock();
        Intent newIntent = new Intent(activity, activity.getClass());

        // Relaunches without animation.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // Stores the scroll position.
        newIntent.putExtra("SCROLL X", activity.findViewById(R.id.settings_scroll_view).getScrollX());
        newIntent.putExtra("SCROLL Y", activity.findViewById(R.id.settings_scroll_view).getScrollY());

        // Stores the language status.
        newIntent.putExtra("isLanguageChanged", isLanguageChanged);

        // Finishing the activity that is restarted.
        activity.finish();

        activity.overridePendingTransition(0, 0);
        activity.startActivity(newIntent);
    }

    public static void applyTheme(Activity context) {
        // Rereads the preference instead of trusting selectedTheme, so a value saved elsewhere
        // takes effect. Any name other than the five listed, blueTheme included, falls to the blue
        // style.
        selectedTheme = AppUtil.getThemeStringFromPreference();

        if (selectedTheme.equalsIgnoreCase("redTheme")) {
            themeId = R.style.CustomTheme_Red;
            statusBarColor = R.color.statusbar_red;
            toolbarColor = R.color.toolbar_red;
        } else if (selectedTheme.equalsIgnoreCase("greenTheme")) {
            themeId = R.style.CustomTheme_Green;
            statusBarColor = R.color.statusbar_green;
            toolbarColor = R.color.toolbar_green;
        } else if (selectedTheme.equalsIgnoreCase("pinkTheme")) {
            themeId = R.style.CustomTheme_Pink;
            statusBarColor = R.color.statusbar_pink;
            toolbarColor = R.color.toolbar_pink;
        } else if (selectedTheme.equalsIgnoreCase("mustardTheme")) {
            themeId = R.style.CustomTheme_Mustard;
            statusBarColor = R.color.statusbar_mustard;
            toolbarColor = R.color.toolbar_mustard;
        } else if (selectedTheme.equalsIgnoreCase("violetTheme")) {
            themeId = R.style.CustomTheme_Violet;
            statusBarColor = R.color.statusbar_violet;
            toolbarColor = R.color.toolbar_violet;
        } else {
            //Default blueTheme
            themeId = R.style.CustomTheme_Blue;
            statusBarColor = R.color.statusbar_blue;
            toolbarColor = R.color.toolbar_blue;
        }

        // Overwrites the resource ids chosen above with the actual colour values.
        statusBarColor = context.getResources().getColor(statusBarColor);
        toolbarColor = context.getResources().getColor(toolbarColor);

        // Status-bar colouring needs API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for
        // setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            context.getWindow().setStatusBarColor(statusBarColor);
        }

        // setTheme affects only views inflated afterwards, so this must run before the activity
        // sets its content view.
        context.setTheme(themeId);
    }

    /**
     * Returns a colour resource id, not a resolved colour, and uses the cached selectedTheme
     * rather than rereading preferences.
     */
    public static int getStatusBarColorInDim() {
        if (selectedTheme.equalsIgnoreCase("redTheme")) {
            return R.color.statusbar_red_dim;
        } else if (selectedTheme.equalsIgnoreCase("greenTheme")) {
            return R.color.statusbar_green_dim;
        } else if (selectedTheme.equalsIgnoreCase("pinkTheme")) {
            return R.color.statusbar_pink_dim;
        } else if (selectedTheme.equalsIgnoreCase("mustardTheme")) {
            return R.color.statusbar_mustard_dim;
        } else if (selectedTheme.equalsIgnoreCase("violetTheme")) {
            return R.color.statusbar_violet_dim;
        } else {
            //Default blueTheme
            return R.color.statusbar_blue_dim;
        }
    }


    public static int getDefaultSelector(Context context) {
        // Below API 21 the selector comes from the theme's listViewSelector attribute; from API 21
        // a fixed drawable is used.
        return (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) ? ThemeUtil.getResId(context, R.attr.listViewSelector) : R.drawable.navigationlist_bg_selector;
    }

    public static int getResId(Context context, int resId) {
        TypedValue outValue = new TypedValue();
        // Follows references to a final resource; resourceId stays 0 if the attribute is missing
        // or is not a resource reference.
        context.getTheme().resolveAttribute(resId, outValue, true);
        return outValue.resourceId;
    }

    public static int getThemeColor() {
        int[] attrs = new int[]{R.attr.colorPrimary};
        // Reads colorPrimary from the style in themeId and falls back to toolbar_green when the
        // style lacks it; the array is recycled because TypedArray instances are pooled.
        TypedArray ta = AppConstants.appContext.obtainStyledAttributes(themeId, attrs);
        int colorPrimary = ta.getColor(0, AppConstants.appContext.getResources().getColor(R.color.toolbar_green));
        ta.recycle();
        return colorPrimary;
    }

    public static int getThemeColor(int attrId) {
        int[] attrs = new int[]{attrId};
        TypedArray ta = AppConstants.appContext.obtainStyledAttributes(themeId, attrs);
        int color = ta.getColor(0, AppConstants.appContext.getResources().getColor(R.color.toolbar_green));
        ta.recycle();
        return color;
    }

    public static int getAsapThemeId () {
        // Maps each custom style to its ASAP counterpart; a themeId of 0 before applyTheme, or any
        // other id, gets the base ASAP_CustomTheme.
        switch (themeId) {
            case R.style.CustomTheme_Blue:
                return R.style.ASAP_CustomTheme_Blue;
            case R.style.CustomTheme_Green:
                return R.style.ASAP_CustomTheme_Green;
            case R.style.CustomTheme_Mustard:
                return R.style.ASAP_CustomTheme_Mustard;
            case R.style.CustomTheme_Pink:
                return R.style.ASAP_CustomTheme_Pink;
            case R.style.CustomTheme_Red:
                return R.style.ASAP_CustomTheme_Red;
            case R.style.CustomTheme_Violet:
                return R.style.ASAP_CustomTheme_Violet;
        }
        return R.style.ASAP_CustomTheme;
    }
}
