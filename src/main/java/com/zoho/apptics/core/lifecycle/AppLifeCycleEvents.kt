package com.zoho.apptics.core.lifecycle

/** The lifecycle steps of the app (its first activity started, its last one stopped) that the analytics listeners are told of. */
enum class AppLifeCycleEvents {
    ON_START,
    ON_STOP
}
