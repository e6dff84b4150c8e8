package com.zoho.desk.platform.sdk.ui.fragments

import android.os.Bundle
import androidx.fragment.app.setFragmentResult

class FragmentResultHandler2 (private val fragment: ZPlatformUIFragment) : (Pair<String, Bundle>) -> Unit {

    override fun invoke(pair: Pair<String, Bundle>) {
        // The result is set before the screen finishes: one pushed on its parent's stack leaves it (as a finishing
        // navigation does), so the screen below shows again with the result; a root screen hides its panel.
        fragment.setFragmentResult(pair.first, pair.second)
        if (fragment.lazyHelper) fragment.parentFragmentManager.popBackStackImmediate() else fragment.setPanelVisible(false)
    }

}
