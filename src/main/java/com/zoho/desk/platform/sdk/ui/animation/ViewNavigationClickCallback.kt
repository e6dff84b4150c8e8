package com.zoho.desk.platform.sdk.ui.animation

import android.view.View
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.sdk.navigation.data.NavigationTag

/**
 * Forwards view data to the callback held by the view's navigation tag, if any.
 *
 * @property view The View whose tag holds the navigation callback.
 */
class ViewNavigationClickCallback(private val view: View) :
    Function1<ZPlatformViewData, Unit> {
    override fun invoke(data: ZPlatformViewData) {
        // The tag is read at call time; if it is not a NavigationTag or has no callback, the data
        // is dropped.
        val navigationTag = view.tag as? NavigationTag
        navigationTag?.binder?.invoke(data)
    }
}
