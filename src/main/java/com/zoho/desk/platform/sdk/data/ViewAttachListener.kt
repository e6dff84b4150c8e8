/*
 * Starts and stops collection of an ObservableDataItem's two flows as a view attaches to and
 * detaches from its window. On attach it launches, on the lifecycle scope, one collector feeding
 * change events to the dispatcher and one passing each new listener to the callback, storing both
 * jobs in the shared Ref holders.
 */
package com.zoho.desk.platform.sdk.data

import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import kotlin.jvm.internal.Ref

class ViewAttachListener(
    private val attachJob: Ref.ObjectRef<Job?>,
    private val host: ObservableDataItem,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val dataJob: Ref.ObjectRef<Job?>,
    private val dispatcher: DataChangeDispatcher,
    private val onComponentListenerChanged: (ComponentListener) -> Unit
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        // Cancelling first keeps a repeated attach from leaving two collectors running per flow.
        attachJob.element?.cancel()
        dataJob.element?.cancel()
        attachJob.element = host.dataChanges.onEach(dispatcher::invoke).launchIn(lifecycleScope)

        dataJob.element = host.conditions.onEach {
            onComponentListenerChanged(it)
        }.launchIn(lifecycleScope)
    }

    /**
     * The cancelled jobs stay in the holders; the next attach cancels them again, which has no
     * effect, before replacing them.
     */
    override fun onViewDetachedFromWindow(v: View) {
        attachJob.element?.cancel()
        dataJob.element?.cancel()
    }
}
