/*
 * Bundles the list item provider, section item provider, layout-rendered callback and component
 * listener so row binders such as PatternItemBinder reach them through one object.
 */
package com.zoho.desk.platform.sdk.ui.classic.screens

import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.fragments.ListItemBinder
import com.zoho.desk.platform.sdk.ui.fragments.ListRenderedCallback
import com.zoho.desk.platform.sdk.ui.fragments.SectionItemBinder2

internal data class AdapterData(
    val getItems: ListItemBinder,
    val getSectionItems: SectionItemBinder2,
    val onLayoutRendered: ListRenderedCallback,
    val componentListener: ComponentBindingState,
)
