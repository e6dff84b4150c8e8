package com.zoho.support.articles.view

import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import z.v3_2

/**
 * Hosts snackbars from the given state, and each one shown uses the default Snackbar.
 */
class SnackbarContentLambda(private val snackbarHostState: SnackbarHostState) {
    @Suppress("FunctionName")
    @Composable
    fun content() =
        SnackbarHost(
            snackbarHostState,
            v3_2.j(Modifier),
        ) { data -> Snackbar(data) }
}
