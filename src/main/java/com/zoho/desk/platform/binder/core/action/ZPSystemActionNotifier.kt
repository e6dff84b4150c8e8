/*
 * Lifecycle events carry nothing and are singletons, while the saved-state and configuration
 * events wrap the Bundle or Configuration they came with.
 */
package com.zoho.desk.platform.binder.core.action

import android.content.res.Configuration
import android.os.Bundle

/**
 * Lifecycle and system events of the screen, passed to ZPScreen.onSystemAction.
 */
sealed class ZPSystemActionNotifier {
    object Start : ZPSystemActionNotifier()
    object Resume : ZPSystemActionNotifier()
    object Pause : ZPSystemActionNotifier()
    object Stop : ZPSystemActionNotifier()
    /**
     * Carries the bundle being saved, so a binder can put extra state into it.
     */
    data class SaveInstanceState(val outState: Bundle) : ZPSystemActionNotifier()
    data class ConfigurationChanged(val configuration: Configuration) : ZPSystemActionNotifier()
}
