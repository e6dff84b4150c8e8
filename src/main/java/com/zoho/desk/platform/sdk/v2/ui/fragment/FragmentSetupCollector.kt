/*
 * Recreates the bottom sheet fragment each time a Unit signal is collected; the value itself is
 * ignored.
 */
package com.zoho.desk.platform.sdk.v2.ui.fragment

import com.zoho.desk.platform.sdk.v2.ui.util.recreateFragment

class FragmentSetupCollector(private val fragment: ScreenBottomSheetFragment) {

    suspend operator fun invoke(unit: Unit) {
        fragment.recreateFragment()
    }
}
