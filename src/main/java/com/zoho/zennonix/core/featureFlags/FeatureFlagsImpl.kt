/*
 * Holds feature switches as enum constants, each with a fixed enabled value, and all three are set
 * to true.
 */
package com.zoho.zennonix.core.featureFlags

internal class FeatureFlagsImpl : FeatureFlags {

    enum class Features(private val isEnabled: Boolean) {
        WITH_RETROFIT(true),
        CRASH_UNIFICATION(true),
        EVENTS_REVAMP(true);
    }

}
