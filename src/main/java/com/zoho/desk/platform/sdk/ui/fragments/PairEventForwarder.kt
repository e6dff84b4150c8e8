package com.zoho.desk.platform.sdk.ui.fragments

/**
 * Emits each pair to dataFunctionSubject; dropped silently while viewModel2 is null.
 */
internal class PairEventForwarder(private val screen: ZPlatformUIFragment) :
    Function1<Pair<*, *>, Unit> {
    override fun invoke(p1: Pair<*, *>) {
        screen.viewModel2?.dataFunctionSubject?.onNext(p1)
    }
}
