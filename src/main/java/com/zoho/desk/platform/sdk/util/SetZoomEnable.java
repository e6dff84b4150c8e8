/*
 * Wraps one boolean, isZoomEnable, as a WebViewCommand; its equals accepts only another
 * SetZoomEnable with the same flag.
 */
package com.zoho.desk.platform.sdk.util;

public final class SetZoomEnable extends WebViewCommand {

    /**
     * The only state; equals, hashCode and toString all depend on it alone.
     */
    public final boolean isZoomEnable;

    public SetZoomEnable(boolean isZoomEnable) {
        super(0);
        this.isZoomEnable = isZoomEnable;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }

        if(!(other instanceof SetZoomEnable)) {
            return false;
        }

        SetZoomEnable that = (SetZoomEnable) other;
        if(this.isZoomEnable != that.isZoomEnable) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Collapses to 1 when zoom is enabled and 0 when not, matching equals, which looks only at
        // the flag.
        int isZoomEnable = this.isZoomEnable ? 1 : 0;
        return isZoomEnable != 0 ? 1 : isZoomEnable;
    }

    @Override
    public final String toString() {
        return "SetZoomEnable(isZoomEnable=" + this.isZoomEnable + ")";
    }
}
