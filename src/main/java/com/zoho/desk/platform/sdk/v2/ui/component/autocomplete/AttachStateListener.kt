/*
 * Attaching launches a coroutine in the lifecycle scope that passes each DiffOperation from the
 * list's notifier flow to the observer; detaching cancels it, and the running job lives in a
 * shared Ref.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.autocomplete

import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import com.zoho.desk.platform.sdk.data.ListViewData
import com.zoho.desk.platform.sdk.util.DiffOperation
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.jvm.internal.Ref

// Collects the list notifications only while the view is attached to a window.
internal class AttachStateListener(
    private val jobRef: Ref.ObjectRef<Job?>,
    private val viewData: ListViewData,
    private val lifecycleOwner: LifecycleCoroutineScope,
    private val observer: (DiffOperation) -> Unit
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        // Cancelling first stops a repeated attach from running two collectors at once.
        jobRef.element?.cancel()
        jobRef.element = viewData.notifierFlow.onEach(ViewNotifierCollector(observer))
            .launchIn(lifecycleOwner)
    }

    override fun onViewDetachedFromWindow(v: View) {
        jobRef.element?.cancel()
    }
}
