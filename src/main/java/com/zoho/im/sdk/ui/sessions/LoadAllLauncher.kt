package com.zoho.im.sdk.ui.sessions

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns on the caller's dispatcher once the IO fetch completes.
 */
internal class LoadAllLauncher(private val fragment: SessionsFragment) {
    suspend operator fun invoke() {
        // Fetches the sessions off the main thread.
        withContext(Dispatchers.IO) {
            LoadAllAction(fragment).invoke()
        }
    }
}
