/*
 * Holds a single account field, ACCOUNT_NAME, paired with its string key.
 */
package com.zoho.desk.marketplace

enum class Account(val key: String) {

    ACCOUNT_NAME("accountName");

}
