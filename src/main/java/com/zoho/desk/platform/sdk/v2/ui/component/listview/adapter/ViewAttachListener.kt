/*
 * Delays a ListChildManager's first build until its view attaches to a window, then unregisters
 * itself so that build runs only once.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter

import android.view.View

class ViewAttachListener(
    private val view: View,
    private val callback: ListChildManager,
) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(view: View) {
        this.view.removeOnAttachStateChangeListener(this)
        callback.rebuild()
    }

    override fun onViewDetachedFromWindow(view: View) {}
}
