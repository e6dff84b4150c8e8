/*
 * Implements a from d0_2 as a no-op, so the window is left unchanged.
 */
package androidx.activity

import android.view.Window

internal abstract class c0_2 : d0_2 {
    override fun a(window: Window) {
        // Do nothing.
    }
}
