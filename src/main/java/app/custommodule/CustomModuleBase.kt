/*
 * Abstract remote-fetcher base built with no context or parser, whose companion clear resets its
 * stored instance.
 */
package app.customModule

import app.data3.RemoteFetcher

abstract class CustomModuleBase protected constructor() : RemoteFetcher(null, null) {
    companion object Factory {
        private var instance: CustomModuleBase? = null

        fun clear() {
            instance = null
        }
    }
}
