package com.zoho.desk.platform.binder.core

import android.os.Bundle

/**
 * Implementers must supply both overloads, the plain one and the one with a request key and
 * bundle; neither has a default.
 */
interface ZPBackPress {
    /**
     * It is called when a back event is performed for the screen. This method is used to handle back events for the screen.
     *
     * @param requestKey A String value, used to target the back event to a specific container and screen.
     * @param data A Bundle object value that you can use to share data from the back event using the onFragmentResult method of the FragmentResultListener.
     */
    fun perform(requestKey: String?, data: Bundle?)

    /**
     * It is called when a back event is performed for the screen. This method is used to handle back events for the screen.
     */
    fun perform()
}
