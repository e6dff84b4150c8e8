/*
 * Chain spread styles, each carrying a private integer equal to its ordinal.
 */
package com.zoho.appx.peldevo.common.layout.constraint

enum class ChainSpreadStyle(private val styleInt: Int) {
    SPREAD(0), SPREAD_INSIDE(1), PACKED(2)
}
