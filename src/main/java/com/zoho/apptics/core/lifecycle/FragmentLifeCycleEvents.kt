package com.zoho.apptics.core.lifecycle

/** The lifecycle steps of a fragment that the analytics listeners are told of. */
enum class FragmentLifeCycleEvents {
    ON_START,
    ON_STOP
}
