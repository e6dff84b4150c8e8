/*
 * Thread visibility options, each carrying its lowercase string value.
 */
package com.zoho.desk.provider.utils

enum class ZDThreadVisibility(val value: String) {
    PUBLIC("public"), PRIVATE("private")
}
