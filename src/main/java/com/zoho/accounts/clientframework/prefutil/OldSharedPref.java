package com.zoho.accounts.clientframework.prefutil;

import android.content.Context;

/**
 * Where earlier versions kept the OAuth data: the app's default preferences file.
 */
public class OldSharedPref extends PrefHelper {

    public OldSharedPref(Context context) {
        super(context);
        sharedPref = context.getPackageName() + "_preferences";
    }
}
