/*
 * Bundles three font variants and picks one by weight: parseType turns a style name into a Type,
 * and getTypeface returns the matching Typeface.
 */
package com.zoho.im.sdk.ui.utils

import android.graphics.Typeface

class IMTypeFace(
    private val regular: Typeface, private val bold: Typeface, private val medium: Typeface
) {

    enum class Type(private val type: String) {
        REGULAR("regular"), MEDIUM("medium"), BOLD("bold");

        fun getType(): String {
            return type
        }
    }

    fun getTypeface(type: Type): Typeface {
        return when (type) {
            Type.REGULAR -> {
                regular
            }
            Type.MEDIUM -> {
                medium
            }
            Type.BOLD -> {
                bold
            }
        }
    }

    /**
     * Matching is exact and case-sensitive against the enum's strings, and any other text falls
     * back to REGULAR; for example "Bold" gives REGULAR.
     */
    fun parseType(type: String): Type {
        return when (type) {
            Type.REGULAR.getType() -> {
                Type.REGULAR
            }
            Type.MEDIUM.getType() -> {
                Type.MEDIUM
            }
            Type.BOLD.getType() -> {
                Type.BOLD
            }
            else -> {
                Type.REGULAR
            }
        }
    }

}
