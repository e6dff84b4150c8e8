package com.zoho.desk.platform.sdk.ui.classic

import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentBase

/**
 * The component state that classic views read their app data from.
 */
typealias ClassicComponentBase = ComponentBase
