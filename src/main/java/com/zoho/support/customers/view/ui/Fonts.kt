/*
 * Enumerates selectable font families, plus a DEFAULT choice.
 */
package com.zoho.support.customers.view.ui

enum class Fonts {
	ROBOTO, ROBOTO_SLAB, UBUNTU, SOURCE_SANS_PRO, EXO, LATO, DEFAULT
}
