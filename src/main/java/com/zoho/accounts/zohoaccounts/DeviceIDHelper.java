/*
 * Keeps the device id as user data on an AccountManager account of its own type, creating that
 * account on first write. The service binds to nothing, since onBind returns null.
 */
package com.zoho.accounts.zohoaccounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class DeviceIDHelper extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns null when no such account exists, when the account has no id, or when a
     * SecurityException is caught and logged.
     */
    static String getDeviceId(Context context) {
        AccountManager manager = AccountManager.get(context);
        Account acc = AuthHelper.getAccountByType("com.zoho.accounts.device_id", context);
        if (acc != null) {
            try {
                return manager.getUserData(acc, "X-Device-Id");
            } catch(SecurityException e) {
                ErrorHandler.onErrorWithContext(e, context);
            }
        }

        return null;
    }

    /**
     * Creates the account when it is missing, then writes the id. A SecurityException is logged,
     * and the id is then not saved. The result of addAccountExplicitly is not checked.
     */
    static void setDeviceId(Context context, String newId) {
        try {
            AccountManager manager = AccountManager.get(context);
            Account acc = AuthHelper.getAccountByType("com.zoho.accounts.device_id", context);
            if (acc == null) {
                acc = new Account("zohoaccountsdeviceid", "com.zoho.accounts.device_id");
                manager.addAccountExplicitly(acc, null, null);
            }

            manager.setUserData(acc, "X-Device-Id", newId);
        } catch(SecurityException e) {
            ErrorHandler.onErrorWithContext(e, context);
        }
    }

}
