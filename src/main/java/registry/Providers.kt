/*
 * Holds lazily created tracker instances shared across the app. The session source and the
 * ScreenTracker settings are each built once on first access, and every tracker declared here that
 * takes them receives those same instances.
 */
package registry

import app.analytics2.EventTracker
import com.zoho.zennonix.analytics.a_2
import app.engagement.SessionTracker
import app.analytics.lifecycle.ActivityScreenTracker
import app.analytics.lifecycle.AppSessionTracker
import app.analytics.lifecycle.FragmentScreenTracker
import zennonix.screen.ScreenTracker
import session.SessionRegistry

object Providers {
    /**
     * Default lazy initialization is synchronized, so concurrent first reads still build one
     * instance.
     */
    val eventSource by lazy {
        SessionTracker(a_2.a.b())
    }
    val settings by lazy { ScreenTracker() }
    val sender by lazy { EventTracker(settings) }
    private val queue by lazy { SessionRegistry(eventSource) }
    val wrapper by lazy { AppSessionTracker(eventSource, settings) }
    val store by lazy { ActivityScreenTracker(settings) }
    val client by lazy { FragmentScreenTracker(settings) }
}
