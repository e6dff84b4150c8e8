/*
 * Keeps one shared AppState whose network delegate starts as the ExtensionRepository instance.
 * lazyInstance reaches it only on first read.
 */
package app.state2

import extension.ExtensionRepository

class AppState {

    var networkDelegate: ExtensionRepository =
        ExtensionRepository.getInstance()
    companion object{

        val lazyInstance = lazy { Instances.state }

    }

    // Holder of the single shared instance.
    object Instances {
        val state = AppState()
    }
}
