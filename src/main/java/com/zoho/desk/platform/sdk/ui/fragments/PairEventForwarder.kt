package com.zoho.desk.platform.sdk.ui.fragments

import androidx.lifecycle.LiveData

/**
 * Emits each pair to dataFunctionSubject; dropped silently while baseViewModel is null.
 */
internal class PairEventForwarder(private val screen: ZPlatformUIFragment) :
    Function1<Pair<*, *>, Unit> {
    override fun invoke(event: Pair<*, *>) {
        @Suppress("UNCHECKED_CAST")
        screen.baseViewModel?.liveDataFunctionSubject?.onNext(event as Pair<LiveData<*>, (Any?) -> Unit>)
    }
}
