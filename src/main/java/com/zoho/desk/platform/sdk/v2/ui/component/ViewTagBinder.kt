/*
 * Callback that stores the emitted ComponentListener as the view's tag, replacing any earlier tag
 * object.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.view.View
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener

class ViewTagBinder(
    private val view: View
) : (ComponentListener) -> Unit {

    override fun invoke(listener: ComponentListener) {
        view.tag = listener
    }
}
