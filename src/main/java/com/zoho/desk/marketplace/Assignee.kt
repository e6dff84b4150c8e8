/*
 * Lists the assignee fields first name, last name and id, each with its string key.
 */
package com.zoho.desk.marketplace

enum class Assignee(val key: String) {

    FIRST_NAME("firstName"), LAST_NAME("lastName"), ID("id");

}
