/*
 * Returns the bottom sheet's current content view on demand, or null.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import android.view.View

internal class ReturnFieldLambda(
    private val fragment: BottomSheetFragment
) : () -> View? {
    override fun invoke(): View? {
        return fragment.contentView
    }
}
