package com.zoho.accounts.clientframework.prefutil;

import android.content.Context;

/**
 * The client framework's own preferences file, where the OAuth data is kept; values are moved here
 * from OldSharedPref once.
 */
public class NewSharedPref extends PrefHelper {

    public NewSharedPref(Context context) {
        super(context);
        sharedPref = "com.zoho.accounts.clientframework";
    }
}
