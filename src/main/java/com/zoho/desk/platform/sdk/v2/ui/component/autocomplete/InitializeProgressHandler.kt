/*
 * Callback that builds the autocomplete view's adapter once list initialization reports SUCCESS;
 * any other progress value is ignored.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.autocomplete

import com.zoho.desk.platform.binder.core.util.ZPInitializeProgress

internal class InitializeProgressHandler(
    private val autoCompleteView: AutoCompleteView
) : (@JvmSuppressWildcards ZPInitializeProgress) -> Unit {
    override fun invoke(progress: ZPInitializeProgress) {
        if (progress == ZPInitializeProgress.SUCCESS) {
            AutoCompleteView.initAdapter(autoCompleteView)
        }
    }
}
