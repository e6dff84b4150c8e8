package com.zoho.desk.platform.sdk.ui.fragments

import android.os.Bundle
import androidx.fragment.app.setFragmentResult

class FragmentResultHandler2 (private val f: ZPlatformUIFragment) : (Pair<String, Bundle>) -> Unit {

    override fun invoke(pair: Pair<String, Bundle>) {
        // The result is set before the panel is hidden.
        f.setFragmentResult(pair.first, pair.second)
        f.setPanelVisible(false)
    }

}
