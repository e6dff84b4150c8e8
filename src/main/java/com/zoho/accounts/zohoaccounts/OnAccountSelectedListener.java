package com.zoho.accounts.zohoaccounts;

/** Hears the answer to the rooted-device dialog: go on, or cancel. */
interface OnAccountSelectedListener {
    void onContinue();

    void onCancel();
}
