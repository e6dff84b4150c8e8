/*
 * Bundles an action name with two integer resource values, one for a drawable and one for a
 * string.
 */
package com.zoho.desk.asap.common.utils

data class AssetActionData(val name: String, val drawableRes: Int, val stringRes: Int)
