package com.zoho.desk.platform.binder.core

/**
 * ZPlatform Initializer
 *
 * This interface signifies a screen preparation which is required before filling the data in the UI.
 * The implementation of this Interface facilitates a communication from the View to the container.
 */
interface ZPInitializer {
    /**
     * called when the fragment initialized successfully.
     */
    fun success()

    /**
     * called when the fragment is failed to perform initialization.
     *
     * @param message the message which states the cause of the error.
     */
    fun failure(message: String?)
}
