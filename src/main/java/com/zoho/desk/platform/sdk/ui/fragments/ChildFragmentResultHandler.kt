package com.zoho.desk.platform.sdk.ui.fragments

import android.os.Bundle
import androidx.fragment.app.setFragmentResult

internal class ChildFragmentResultHandler(private val child: BasePlatformFragment, parent: BasePlatformFragment, private val disableCallback: BackPressCallback) : (String?, Bundle?) -> Unit {
    private val parentFragment = parent

    override fun invoke(key: String?, args: Bundle?) {
        // A result is set only when key and args are both non-null; the back stack is popped and
        // its count checked every time.
        if (key != null && args != null) {
            child.setFragmentResult(key, args)
        }
        parentFragment.childFragmentManager.popBackStackImmediate()
        if (parentFragment.childFragmentManager.backStackEntryCount == 1) {
            disableCallback.isEnabled = false
            parentFragment.setPanelVisible(false)
        }
    }
}
