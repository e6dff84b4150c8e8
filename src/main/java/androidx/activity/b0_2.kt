/*
 * Extends a0_2 and overrides a to pass the window's attributes and 3 to w_2.a.
 */
package androidx.activity

import android.view.Window

internal class b0_2 : a0_2() {
    override fun a(window: Window) {
        w_2.a(window.attributes, 3)
    }
}
