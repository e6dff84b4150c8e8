package analytics

/** The module list screens' view events, recorded through [Analytics]. */
object ViewAnalytics {

    /** A view picked in the view header has been loaded into the list. */
    fun logViewLoaded() = Analytics.logEvent("View Loaded", "Views", null)
}
