/*
 * Lists the contact fields first name, last name and account, each with its string key.
 */
package com.zoho.desk.marketplace

enum class Contact(val key: String) {

    FIRST_NAME("firstName"), LAST_NAME("lastName"), ACCOUNT("account");

}
