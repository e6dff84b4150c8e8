/*
 * Three fixed states a sheet can be in: idle, loading, ready.
 */
package com.zoho.support.articles.view

sealed class SheetState {

    object Idle : SheetState()

    object Loading : SheetState()

    object Ready : SheetState()
}
