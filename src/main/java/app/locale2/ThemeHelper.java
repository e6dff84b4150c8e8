/*
 * Keeps the app's current color theme in static fields and turns the stored theme key into style
 * resources, flux theme values and colors. applyTheme reloads the key, sets night mode, chooses
 * the activity style, resolves the primary and accent colors and pushes the matching core style
 * into ThemeRegistry. changeTheme stores a new key and restarts the activity in place. The four
 * key-to-resource methods compare themeKey case-insensitively, so they reflect whichever key was
 * set last. The color getters read one attribute from a style through the current activity, or
 * through the application object when there is none, and fall back to toolbar_green.
 */
package app.locale2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;

import app.obratia.ThemeRegistry;
import app.provider.TaskExecutor;
import com.zoho.fluxcompose.Theme;
import com.zoho.generativeai.view.AccentTheme;
import com.zoho.support.R;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.FontManager2;
import com.zoho.support.util.ViewUtils;
import media.AgentCache;

public abstract class ThemeHelper {

	/**
	 * Read from stored settings when the class first loads; applyTheme, changeTheme and
	 * getAccentTheme overwrite it, and every key-to-resource method reads it.
	 */
	public static String themeKey = ViewUtils.getThemeValue("themeKey");
	/**
	 * These hold resolved color values, not resource ids; all four stay 0 until applyTheme runs,
	 * and themeColor is just a copy of primaryColor.
	 */
	public static int primaryDarkColor = 0;
	public static int primaryColor = 0;
	public static int accentColor = 0;
	public static int themeColor = 0;
	/**
	 * Style ids chosen by applyTheme; they are 0 before the first call, which matters because
	 * getAccentColor and getThemeColor read from themeStyleRes.
	 */
	public static int themeStyleRes = 0;
    public static int alertDialogThemeRes = 0;
    public static int zennonixAlertThemeRes = 0;

	public static void applyTheme(Activity activity) {
        // Reloaded from storage on each call, so the field follows the stored setting rather than
        // its previous in-memory value.
        themeKey = ViewUtils.getThemeValue("themeKey");
        // Night mode is decided here, before the theme and colors below are resolved.
        {
            // autoDark takes priority over darkMode: with it set, API 28 and up follows the system
            // and older versions follow battery saver; darkMode alone forces night, and neither
            // flag forces day.
            if (ViewUtils.getUserFlag("autoDark")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                else
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
            } else if (ViewUtils.getUserFlag("darkMode")) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        // Here any unrecognised key falls through to the blue branch, whereas the other key
        // mappers below fall back to green.
        if (themeKey.equalsIgnoreCase("redTheme")) {
            themeStyleRes = R.style.CustomTheme_Red;
            alertDialogThemeRes = R.style.AlertDialogThemeRed;
            zennonixAlertThemeRes = R.style.ZennonixAlertDialogThemeRed;
        } else if (themeKey.equalsIgnoreCase("greenTheme")) {
            themeStyleRes = R.style.CustomTheme_Green;
            alertDialogThemeRes = R.style.AlertDialogThemeGreen;
            zennonixAlertThemeRes = R.style.ZennonixAlertDialogThemeGreen;
        } else if (themeKey.equalsIgnoreCase("pinkTheme")) {
            themeStyleRes = R.style.CustomTheme_Pink;
            alertDialogThemeRes = R.style.AlertDialogThemePink;
            zennonixAlertThemeRes = R.style.ZennonixAlertDialogThemePink;
        } else if (themeKey.equalsIgnoreCase("mustardTheme")) {
            themeStyleRes = R.style.CustomTheme_Mustard;
            alertDialogThemeRes = R.style.AlertDialogThemeMustard;
            zennonixAlertThemeRes = R.style.ZennonixAlertDialogThemeMustard;
        } else if (themeKey.equalsIgnoreCase("violetTheme")) {
            themeStyleRes = R.style.CustomTheme_Violet;
            alertDialogThemeRes = R.style.AlertDialogThemeMustard;
            zennonixAlertThemeRes = R.style.ZennonixAlertDialogThemeViolet;
        } else {
            themeStyleRes = R.style.CustomTheme_Blue;
            alertDialogThemeRes = R.style.AlertDialogThemeBlue;
            zennonixAlertThemeRes = R.style.ZennonixAlertDialogThemeBlue;
        }
		// Must come before the color lookups below, because resolveThemeAttr resolves against the
		// activity theme that is set here.
		activity.setTheme(themeStyleRes);
        // Runs only when both the IM session and its UI configuration exist; it is passed the
        // chosen style id.
        if (AppConstants.zohoIMSession != null && AppConstants.zohoIMSession.imUiConfiguration != null) {
            AppConstants.zohoIMSession.imUiConfiguration.setFontSize(themeStyleRes);
        }
        // Each color goes from the theme attribute to its color resource id and then to a value,
        // so each attribute must reference a color resource rather than hold a literal color.
        primaryDarkColor = activity.getResources().getColor(resolveThemeAttr(activity, R.attr.colorPrimaryDark));
		primaryColor = activity.getResources().getColor(resolveThemeAttr(activity, R.attr.colorPrimary));
		accentColor = activity.getResources().getColor(resolveThemeAttr(activity, R.attr.colorAccent));
		themeColor = primaryColor;
		ViewUtils.updateTicketWidgets(false);
		ThemeRegistry themeHolder = ThemeRegistry.instance;
		// Hands the registry the flux core style for the current key, as chosen by
		// getCoreThemeRes.
		themeHolder.apply(getCoreThemeRes());
		FontManager2.INSTANCE.refreshThemes();
	}

	public static void changeTheme(Activity activity, String key) {
		// The compare ignores case, so picking the current theme again, even in different casing,
		// does nothing.
		if (!themeKey.equalsIgnoreCase(key)) {
			// Set before getCoreThemeRes is called, so the registry receives the new key's style.
			themeKey = key;
			ThemeRegistry themeHolder = ThemeRegistry.instance;
			themeHolder.apply(getCoreThemeRes());
            AppConstants.appLockManager.suppressNextLock();
            // Persists the key, passing the current user's zuid as the suffix argument.
            ViewUtils.setStringWithSuffix("themeKey", key, AgentCache.instance.getCurrentUserZuid());
			ViewUtils.buildUserAgent();
			// Relaunches the same activity class; the activity must contain settings_scroll_view,
			// because its scroll offsets are read into the SCROLL X and SCROLL Y extras without a
			// null check.
			Intent intent = new Intent(activity, activity.getClass());
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("SCROLL X", activity.findViewById(R.id.settings_scroll_view).getScrollX());
			intent.putExtra("SCROLL Y", activity.findViewById(R.id.settings_scroll_view).getScrollY());
			// finish, overridePendingTransition(0, 0) and the NO_ANIMATION flag together keep the
			// restart free of transition animations.
			activity.finish();
			activity.overridePendingTransition(0, 0);
			activity.startActivity(intent);
			ViewUtils.updateTicketWidgets(false);
			FontManager2.INSTANCE.refreshThemes();
			themeHolder.apply(getCoreThemeRes());
		}
	}

	public static void clearLightStatusBar(Activity activity) {
		// Acts only in the light configuration; in night mode the flags stay as they are. Clearing
		// this flag makes status bar icons draw light.
		if ((activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO) {
			int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			activity.getWindow().getDecorView().setSystemUiVisibility(flags);
		}
	}

	/**
	 * The context is not used; every theme gets the same selector drawable.
	 */
	public static int getNavigationListBackground(Context context) {
		return R.drawable.navigationlist_bg_selector;
	}

	/**
	 * Unknown keys fall back to the green desk style; mustardTheme maps to the orange style and
	 * violetTheme to the flux violet style.
	 */
	public static int getDeskCoreTheme() {
		int key;
		if (themeKey.equalsIgnoreCase("redTheme"))
			key = R.style.DeskRedCoreTheme;
		else if (themeKey.equalsIgnoreCase("greenTheme"))
			key = R.style.DeskGreenCoreTheme;
		else if (themeKey.equalsIgnoreCase("pinkTheme"))
			key = R.style.DeskPinkCoreTheme;
		else if (themeKey.equalsIgnoreCase("mustardTheme"))
			key = R.style.DeskOrangeCoreTheme;
		else if (themeKey.equalsIgnoreCase("violetTheme"))
			key = com.zoho.flux.R.style.VioletCoreTheme;
		else if (themeKey.equalsIgnoreCase("blueTheme"))
			key = R.style.DeskBlueCoreTheme;
		else
			key = R.style.DeskGreenCoreTheme;
		return key;
	}

	public static int getDeskCoreColor(int colorType) {
		int themeVal = getDeskCoreTheme();
		int colorVal;
		// Uses the current activity when there is one, otherwise the application object; the style
		// id is passed explicitly, so the color comes from that style and not from the context's
		// own theme.
		TypedArray array = (AppConstants.instance.getCurrentActivity() != null ? AppConstants.instance.getCurrentActivity() : AppConstants.instance).obtainStyledAttributes(themeVal, new int[]{colorType});
		// Falls back to toolbar_green when the style lacks the attribute; for example, under
		// redTheme, getDeskCoreColor(R.attr.colorAccent) reads colorAccent from DeskRedCoreTheme.
		colorVal = array.getColor(0, AppConstants.instance.getResources().getColor(R.color.toolbar_green));
		// A TypedArray must be recycled once its value has been read.
		array.recycle();
		return colorVal;
	}

	/**
	 * The same key mapping as getCoreThemeRes, expressed as flux Theme values: mustardTheme
	 * becomes ORANGE and unknown keys become GREEN.
	 */
	public static Theme getFluxTheme() {
		Theme fluxTheme;
        if (themeKey.equalsIgnoreCase("redTheme")) {
            fluxTheme = Theme.RED;
        } else if (themeKey.equalsIgnoreCase("greenTheme")) {
            fluxTheme = Theme.GREEN;
        } else if (themeKey.equalsIgnoreCase("pinkTheme")) {
            fluxTheme = Theme.PINK;
        } else if (themeKey.equalsIgnoreCase("mustardTheme")) {
            fluxTheme = Theme.ORANGE;
        } else if (themeKey.equalsIgnoreCase("violetTheme")) {
            fluxTheme = Theme.VIOLET;
        } else if (themeKey.equalsIgnoreCase("blueTheme")) {
            fluxTheme = Theme.BLUE;
        } else {
            fluxTheme = Theme.GREEN;
        }
		return fluxTheme;
	}

	/**
	 * Gives the flux core style for the key; applyTheme and changeTheme pass it to ThemeRegistry,
	 * and getCoreThemeColor reads colors from it.
	 */
	public static int getCoreThemeRes() {
		int key;
		if (themeKey.equalsIgnoreCase("redTheme"))
			key = com.zoho.flux.R.style.RedCoreTheme;
		else if (themeKey.equalsIgnoreCase("greenTheme"))
			key = com.zoho.flux.R.style.GreenCoreTheme;
		else if (themeKey.equalsIgnoreCase("pinkTheme"))
			key = com.zoho.flux.R.style.PinkCoreTheme;
		else if (themeKey.equalsIgnoreCase("mustardTheme"))
			key = com.zoho.flux.R.style.OrangeCoreTheme;
		else if (themeKey.equalsIgnoreCase("violetTheme"))
			key = com.zoho.flux.R.style.VioletCoreTheme;
		else if (themeKey.equalsIgnoreCase("blueTheme"))
			key = com.zoho.flux.R.style.BlueCoreTheme;
		else
			key = com.zoho.flux.R.style.GreenCoreTheme;
		return key;
	}

	public static int getCoreThemeColor(int colorType) {
		int themeVal = getCoreThemeRes();
		int colorVal;
		// The same lookup as getDeskCoreColor but against the flux core style, so for the same
		// attribute the two methods can return different colors.
		TypedArray array = (AppConstants.instance.getCurrentActivity() != null ? AppConstants.instance.getCurrentActivity() : AppConstants.instance).obtainStyledAttributes(themeVal, new int[]{colorType});
		colorVal = array.getColor(0, AppConstants.instance.getResources().getColor(R.color.toolbar_green));
		array.recycle();
		return colorVal;
	}

	public static AccentTheme getAccentTheme() {
		AccentTheme accentTheme;
		// Unlike the other mappers, this reloads themeKey from storage and writes it into the
		// shared field, so calling it replaces any in-memory key that was not stored.
		themeKey = ViewUtils.getThemeValue("themeKey");
        if (themeKey.equalsIgnoreCase("redTheme")) {
            accentTheme = AccentTheme.RED;
        } else if (themeKey.equalsIgnoreCase("greenTheme")) {
            accentTheme = AccentTheme.GREEN;
        } else if (themeKey.equalsIgnoreCase("pinkTheme")) {
            accentTheme = AccentTheme.PINK;
        } else if (themeKey.equalsIgnoreCase("mustardTheme")) {
            accentTheme = AccentTheme.ORANGE;
        } else if (themeKey.equalsIgnoreCase("violetTheme")) {
            accentTheme = AccentTheme.VIOLET;
        } else if (themeKey.equalsIgnoreCase("blueTheme")) {
            accentTheme = AccentTheme.BLUE;
        } else {
            accentTheme = AccentTheme.GREEN;
        }
		return accentTheme;
	}

	/**
	 * Returns the resource id the attribute points to, or 0 when the attribute is missing or holds
	 * a literal value instead of a reference.
	 */
	public static int resolveThemeAttr(@NonNull Context context,
									   @AttrRes int attrRes) {
		TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(attrRes, typedValue, true);
		return typedValue.resourceId;
	}

	public static int getAccentColor() {
		int color;
		// Reads from themeStyleRes, the activity style set by applyTheme, not from a core style,
		// so applyTheme must have run for that id to be non-zero.
		TypedArray array = (AppConstants.instance.getCurrentActivity() != null ? AppConstants.instance.getCurrentActivity() : AppConstants.instance).obtainStyledAttributes(themeStyleRes, new int[]{R.attr.colorAccent});
		color = array.getColor(0, AppConstants.instance.getResources().getColor(R.color.toolbar_green));
		array.recycle();
		return color;
	}

	public static int getThemeColor(int attrColor) {
		int color;
		// Works like getAccentColor for any attribute; for example,
		// getThemeColor(R.attr.colorPrimary) under greenTheme reads from CustomTheme_Green.
		TypedArray array = (AppConstants.instance.getCurrentActivity() != null ? AppConstants.instance.getCurrentActivity() : AppConstants.instance).obtainStyledAttributes(themeStyleRes, new int[]{attrColor});
		color = array.getColor(0, AppConstants.instance.getResources().getColor(R.color.toolbar_green));
		array.recycle();
		return color;
	}

	public static boolean isDarkMode(Context context) {
		// Forced modes answer directly; follow-system, auto-battery or unset modes fall back to
		// the context's current configuration, so with follow-system on and the device at night
		// this returns true.
		int defaultNightMode = AppCompatDelegate.getDefaultNightMode();
		if (defaultNightMode == AppCompatDelegate.MODE_NIGHT_YES) {
			return true;
		} else if (defaultNightMode == AppCompatDelegate.MODE_NIGHT_NO) {
			return false;
		}
		return (context.getResources().getConfiguration().uiMode
				& Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
	}

	public static void applyLightNavigationBar(Activity activity, int color) {
		// Acts only from API 26 and in the light configuration, where it sets the light navigation
		// bar flag and lets the window draw system bar backgrounds.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& ((activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO)) {
			Window window = activity.getWindow();
			View decorView = window.getDecorView();
			int systemUiVisibility = decorView.getSystemUiVisibility();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
			decorView.setSystemUiVisibility(systemUiVisibility);
		}
	}

	public static void applySystemBarColors(Activity activity, int navColor, int statusColor) {
		// Returns at once on API 35 and above, so neither color is applied there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			return;
		}

		// Does nothing in the night configuration; otherwise the status bar color is set on every
		// version below 35, the navigation bar color from API 26, and its divider color from API
		// 28.
		if (((activity.getResources().getConfiguration().uiMode
				& Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO)) {
			Window window = activity.getWindow();
			View decorView = window.getDecorView();
			int systemUiVisibility = decorView.getSystemUiVisibility();
			systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
				window.setNavigationBarColor(navColor);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					window.setNavigationBarDividerColor(navColor);
				}
			}
			// Both light flags are collected first and then written in a single call.
			decorView.setSystemUiVisibility(systemUiVisibility);
			window.setStatusBarColor(statusColor);
		}
	}

}
