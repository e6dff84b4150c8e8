/*
 * Finds the AccountManager account that belongs to a user, and adjusts expiry times. findAccount
 * first matches the user's ZUID against accounts of the type from AuthConfig.getPackageName(true).
 * If none match, it matches the email against the type from getPackageName(false).
 */
package com.zoho.accounts.zohoaccounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.concurrent.TimeUnit;

public abstract class AccountLookup {
    static Account findAccount(Context context, UserData user) {
        // Look up by ZUID under the ZUID account type first
        Account account = findAccountByName(context, AuthConfig.getInstance().getPackageName(true), user.getZuid());
        if (account != null) {
            return account;
        }
        // Then look up by email under the plain account type
        return findAccountByName(context, AuthConfig.getInstance().getPackageName(false), user.getEmail());
    }

    /**
     * Linear scan in which account names are compared case-insensitively and the first match wins.
     * Any exception from AccountManager is reported and treated the same as no match.
     */
    private static Account findAccountByName(Context context, String packageName, String name) {
        try {
            AccountManager am = AccountManager.get(context);
            Account[] accounts = am.getAccountsByType(packageName);
            for (Account account : accounts) {
                if (account.name.equalsIgnoreCase(name)) {
                    return account;
                }
            }
            return null;
        }catch (Exception e){
            ErrorHandler.onErrorWithContext(e,context);
            return null;
        }
    }
    /**
     * With adjust true, 7 minutes (420000 ms) is taken off, for example 1000000 becomes 580000. A
     * null expiryTime or adjust throws on unboxing.
     */
    static Long adjustExpiry(Long expiryTime,Boolean adjust){
        return adjust?Long.valueOf(expiryTime - TimeUnit.MINUTES.toMillis(7)):expiryTime;
    }
}
