/*
 * Identifies a UI target: a screen segment, a list or page by position, or a UI state type.
 */
package com.zoho.desk.platform.binder.core

import com.zoho.desk.platform.binder.core.util.ZPScreenSegmentType
import com.zoho.desk.platform.binder.core.util.ZPUIStateType

sealed class ZPUIInstance {
    data class Screen(val segment: ZPScreenSegmentType) : ZPUIInstance()
    /**
     * List and Page both hold only an Int, yet are never equal because their classes differ.
     */
    data class List(val position: Int) : ZPUIInstance()
    data class Page(val position: Int) : ZPUIInstance()
    data class UIState(val type: ZPUIStateType) : ZPUIInstance()
}
