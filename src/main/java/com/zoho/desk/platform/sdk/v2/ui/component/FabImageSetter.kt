/*
 * Pushes an optional image value onto a floating action button as its drawable.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.desk.platform.binder.core.data.ZPDataItem

/**
 * Binder for setting FAB image using binder API.
 */
internal class FabImageSetter(
    private val button: FloatingActionButton
) : (ZPDataItem.ZPImageValue?) -> Unit {

    override fun invoke(imageValue: ZPDataItem.ZPImageValue?) {
        // A null image value gives a null drawable, which clears the button's image.
        val drawable = imageValue?.drawable
        button.setImageDrawable(drawable)
    }
}
