/*
 * Callback contract with hooks for when an action starts, is cancelled and finishes.
 */
package com.zoho.accounts.zohoaccounts;

public interface ActionListener {
    public void onStart();
    public void onCancel();
    public void onFinish();
}
