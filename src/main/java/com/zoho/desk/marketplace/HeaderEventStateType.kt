/*
 * Defines two states, open and close, whose lowercase strings getType returns.
 */
package com.zoho.desk.marketplace

enum class HeaderEventStateType(private val type: String) {

    OPEN("open"), CLOSE("close");

    fun getType(): String = this.type

}
