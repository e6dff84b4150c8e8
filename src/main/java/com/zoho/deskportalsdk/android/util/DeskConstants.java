/*
 * Builds, at class load, a fixed folder path under the device's external storage directory.
 */
package com.zoho.deskportalsdk.android.util;

import android.os.Environment;

public class DeskConstants {
    private static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Zoho-Desk";
}
