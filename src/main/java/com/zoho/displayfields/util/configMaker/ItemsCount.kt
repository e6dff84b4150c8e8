/*
 * Item counts from one through four, each carrying its integer value.
 */
package com.zoho.displayfields.util.configMaker

internal enum class ItemsCount(private val value: Int) {
    ONE(1),
    TWO(2),
    THREE(3),
    FOUR(4);

}
