/*
 * Translates navigation handler calls into emissions on the view model it wraps, and keeps no
 * state of its own. Back press, fragment restart, finish-with-result and navigation go through
 * LiveData postValue, so only the latest pending value reaches observers. Result keys and result
 * pairs go through PublishSubject onNext and reach only current subscribers.
 */
package com.zoho.desk.platform.sdk.ui.viewmodel

import android.os.Bundle
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler

class NavigationHandlerImpl(
    val viewModel: PlatformBaseViewModel

) : ZPlatformOnNavigationHandler {
    override fun onBackPressed() {
        viewModel.backPressedState.postValue(true)
    }

    override fun restartFragment() {
        viewModel.restartFragmentState.postValue(true)
    }

    override fun setParentResult(requestKey: String, data: Bundle) {
        viewModel.parentResultSubject.onNext(Pair(requestKey, data))
    }

    override fun setResult(requestKey: String, data: Bundle) {
        viewModel.resultPairSubject.onNext(Pair(requestKey, data))
    }

    override fun setResultAndFinish(requestKey: String, data: Bundle) {
        viewModel.resultAndFinishState.postValue(Pair(requestKey, data))
    }

    override fun startNavigation() {
        // Without a builder, this posts navigation data built from an unconfigured builder.
        viewModel.navigationDataState.postValue(ZPlatformNavigationData.invoke().build())
    }

    override fun startNavigation(builder: ZPlatformNavigationData) {
        viewModel.navigationDataState.postValue(builder)
    }

    override fun subscribeForResult(requestKey: String) {
        viewModel.requestKeySubject.onNext(requestKey)
    }


}
