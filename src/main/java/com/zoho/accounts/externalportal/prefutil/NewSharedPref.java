package com.zoho.accounts.externalportal.prefutil;

import android.content.Context;

/**
 * The portal sign-in SDK's own preferences file: the current user and portal, login parameters and
 * the migration flags.
 */
public class NewSharedPref extends PrefHelper {

    static final String FILE_NAME = "com.zoho.accounts.externalportal";

    public NewSharedPref(Context context) {
        super(context);
        prefFileName = FILE_NAME;
    }
}
