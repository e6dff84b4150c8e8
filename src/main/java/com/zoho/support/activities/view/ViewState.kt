/*
 * A view is either ready or loading, with nothing in between.
 */
package com.zoho.support.activities.view

sealed class ViewState {
    object ReadyState : ViewState()
    object LoadingState : ViewState()
}
