package app.state2

import extension.ExtensionRepository

class AppState {

    var delegate: ExtensionRepository =
        ExtensionRepository.getInstance()
    companion object{

        private val lazyInstance = lazy { Instances.state }

    }

    // Holder of the single shared instance.
    object Instances {
        /**
         * Built on first access to Instances, then reused.
         */
        val state = AppState()
    }
}
