package com.zoho.desk.asap.common.utils

/**
 * What the host app turns on or off in the portal screens. Every part is on until the host turns
 * it off.
 */
class ZDPConfiguration private constructor(builder: Builder) {

    val isLangChooserEnabled: Boolean = builder.langChooserEnabled
    val isSideMenuEnabled: Boolean = builder.sideMenuEnabled
    val isPoweredByFooterEnabled: Boolean = builder.poweredByFooterEnabled

    class Builder {
        internal var langChooserEnabled = true
        internal var sideMenuEnabled = true
        internal var poweredByFooterEnabled = true

        fun isLangChooserEnabled(enabled: Boolean): Builder = apply { langChooserEnabled = enabled }

        fun isSideMenuEnabled(enabled: Boolean): Builder = apply { sideMenuEnabled = enabled }

        fun isPoweredByFooterEnabled(enabled: Boolean): Builder = apply { poweredByFooterEnabled = enabled }

        fun build(): ZDPConfiguration = ZDPConfiguration(this)
    }
}
