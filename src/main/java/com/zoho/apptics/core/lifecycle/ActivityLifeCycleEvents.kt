package com.zoho.apptics.core.lifecycle

/** The lifecycle steps of an activity that the analytics listeners are told of. */
enum class ActivityLifeCycleEvents {
    ON_START,
    ON_STOP
}
