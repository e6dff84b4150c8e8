/*
 * Stateless WebViewCommand with a shared instance and no field to compare.
 */
package com.zoho.desk.platform.sdk.util;

public final class ZoomReset extends WebViewCommand {

    public ZoomReset() {
        super(0);
    }

    public static final ZoomReset instance = new ZoomReset();
}
