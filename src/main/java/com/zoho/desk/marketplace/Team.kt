/*
 * Lists the team fields name and id, each paired with its string key.
 */
package com.zoho.desk.marketplace

enum class Team(val key: String) {
    NAME("name"), ID("id");
}
