/*
 * Ties collection of a web view's command flow to window attachment. On attach it starts a
 * collector in the given lifecycle scope that passes each command to the handler, and on detach it
 * cancels that job.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.util

import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import com.zoho.desk.platform.sdk.data.WebViewData
import com.zoho.desk.platform.sdk.v2.ui.component.WebViewCommandHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.jvm.internal.Ref

internal class ActionCollectingAttachListener(
    private val jobHolder: Ref.ObjectRef<Job?>,
    private val webViewData: WebViewData,
    private val lifecycleOwner: LifecycleCoroutineScope,
    private val callback: WebViewCommandHandler
) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(v: View) {
        // Cancels any job left from an earlier attach, so two collectors never forward the same
        // commands twice.
        jobHolder.element?.cancel()
        jobHolder.element = webViewData.notifierState
            .onEach(StateCollectorLambda(callback))
            .launchIn(lifecycleOwner)
    }

    override fun onViewDetachedFromWindow(v: View) {
        jobHolder.element?.cancel()
    }
}
