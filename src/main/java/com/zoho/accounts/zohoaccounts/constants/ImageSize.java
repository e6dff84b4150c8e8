package com.zoho.accounts.zohoaccounts.constants;

/** The photo sizes the accounts server serves. */
public enum ImageSize {
    original
}
