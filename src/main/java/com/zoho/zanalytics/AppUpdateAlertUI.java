/*
 * Supplies the default labels, colors, icon and cancelability for the update dialog. Callers may
 * pass a subclass that overrides these getters; the dialog binds the instance to its layout and
 * tints the Update button with getThemeColor.
 */
package com.zoho.zanalytics;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class AppUpdateAlertUI {

    public String getPositiveButtonText() {
        return "Update";
    }

    public String getNeutralButtonText() {
        return  "Remind me later";
    }

    public String getNegativeButtonText() {
        return "Ignore";
    }

    public boolean isCancelable() {
        return true;
    }

    public int getBackgroundColor() {
        return getContext().getResources().getColor(R.color.janalytics_wite);
    }

    public int getPrimaryTextColor() {
        return getContext().getResources().getColor(R.color.janalytics_black);
    }

    public int getSecondaryTextColor() {
        return getContext().getResources().getColor(R.color.janalytics_70_black);
    }

    public Drawable getVersionAlertIcon() {
       return getContext().getResources().getDrawable(R.drawable.ic_version_alert);
    }


    public int getThemeColor(){
        return getContext().getResources().getColor(R.color.janalytics_version_alert_theme);
    }

    public int getInversedThemeColor(){
        return getContext().getResources().getColor(R.color.janalytics_wite);
    }

    /**
     * Colors and the icon resolve through the engine's context, so they can be read only once that
     * context is set.
     */
    public static Context getContext() {
        return Singleton.engine.getContext();
    }
}
