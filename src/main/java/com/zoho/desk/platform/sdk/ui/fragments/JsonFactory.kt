package com.zoho.desk.platform.sdk.ui.fragments

class JsonFactory (private val f: ZPlatformUIFragment) : (String) -> Unit {

    override fun invoke(requestKey: String) {
        // Keeps pendingCallbacks free of duplicate request keys.
        if (!f.pendingCallbacks.contains(requestKey)) {
            f.pendingCallbacks.add(requestKey)
        }
    }

}
