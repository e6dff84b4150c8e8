/*
 * Enumerates the selectable theme colour choices as plain constants.
 */
package com.zoho.support.customers.view.ui

enum class ThemeColor {
	GREEN, BLUE, RED, MUSTARD, PINK
}
