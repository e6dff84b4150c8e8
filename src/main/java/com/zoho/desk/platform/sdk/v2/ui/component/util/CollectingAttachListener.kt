/*
 * Ties collection of a list's diff flow to window attachment. Each attach starts a collector in
 * the lifecycle scope that hands every diff to the callback, and each detach cancels it.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.util

import com.zoho.desk.platform.sdk.util.DiffOperation
import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import com.zoho.desk.platform.sdk.data.ListViewData
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.jvm.internal.Ref

internal class CollectingAttachListener(
    private val jobHolder: Ref.ObjectRef<Job?>,
    private val dataSource: ListViewData,
    private val lifecycleOwner: LifecycleCoroutineScope,
    private val callback: (DiffOperation) -> Unit
) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(v: View) {
        jobHolder.element?.cancel()
        jobHolder.element = dataSource.notifierFlow
            .onEach { callback(it) }
            .launchIn(lifecycleOwner)
    }

    override fun onViewDetachedFromWindow(v: View) {
        // Only cancels the job. The holder keeps the cancelled job until the next attach cancels
        // it again, which does nothing, and replaces it.
        jobHolder.element?.cancel()
    }
}
