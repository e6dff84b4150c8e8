/*
 * Bundles everything an empty-state layout needs: an icon, a primary message, an optional
 * description and two optional action texts, each gated by its show flag, plus handlers that
 * receive the NoDataLayout.
 */
package app.colors

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zoho.support.R
import com.zoho.support.component.NoDataLayout

/**
 * Only iconResource and primaryMessage must be given. Every other flag defaults to false except
 * showNoDataIcon, texts default to empty, and handlers do nothing.
 */
data class NoDataLayoutState(
    val showNoDataIcon: Boolean = true,
    @DrawableRes val iconResource: Int,
    val primaryMessage: String,
    val showDescription: Boolean = false,
    val description: String = "",
    @StringRes val searchNoResultTextRes: Int = R.string.no_results_for_search,
    val showPrimaryActionText: Boolean = false,
    val primaryActionText: String = "",
    val showSecondaryActionText: Boolean = false,
    val secondaryActionText: String = "",
    val onPrimaryActionClicked: (NoDataLayout) -> Unit = {},
    val onSecondaryActionClicked: (NoDataLayout) -> Unit = {}
)
