/*
 * Provides a snackbar host bound to the given SnackbarHostState and padded clear of the navigation
 * bars, which renders each shown message as a default Material 3 Snackbar.
 */
package com.zoho.support.articles.view

import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.navigationBarsPadding

class SnackbarContentLambda(private val snackbarHostState: SnackbarHostState) {
    @Suppress("FunctionName")
    @Composable
    fun content() =
        SnackbarHost(
            snackbarHostState,
            Modifier.navigationBarsPadding(),
        ) { data -> Snackbar(data) }
}
