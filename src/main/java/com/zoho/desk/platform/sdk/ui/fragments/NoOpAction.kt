package com.zoho.desk.platform.sdk.ui.fragments

/**
 * An action that does nothing.
 */
internal object NoOpAction : Function0<Unit> {
    /**
     * Returns Unit with no side effects; one shared instance serves every caller.
     */
    override fun invoke() = Unit
}
