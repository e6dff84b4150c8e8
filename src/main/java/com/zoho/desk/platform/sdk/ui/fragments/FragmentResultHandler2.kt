package com.zoho.desk.platform.sdk.ui.fragments

import android.os.Bundle
import androidx.fragment.app.setFragmentResult

class FragmentResultHandler2 (private val f: ZPlatformUIFragment) : (Pair<String, Bundle>) -> Unit {

    override fun invoke(pair: Pair<String, Bundle>) {
        // The result is set before the screen finishes: one pushed on its parent's stack leaves it (as a finishing
        // navigation does), so the screen below shows again with the result; a root screen hides its panel.
        f.setFragmentResult(pair.first, pair.second)
        if (f.lazyHelper) f.parentFragmentManager.popBackStackImmediate() else f.setPanelVisible(false)
    }

}
