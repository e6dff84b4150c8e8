package com.zoho.desk.platform.sdk.data

import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import com.zoho.desk.platform.binder.core.data.ZPDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.ProgressBinder
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * A data item that republishes its change events as flows a bound view can collect.
 */
class ObservableDataItem(key: String, private val viewModelScope: CoroutineScope) :
    ZPDataItem(key) {

    /**
     * This flow has no replay and no buffer. An emit with no collector is dropped, and with
     * collectors it suspends until each one has received the value.
     */
    internal val mutableDataChanges = MutableSharedFlow<ZPDataItem.ZPDataChangeEvent>()

    internal val mutableConditions = MutableSharedFlow<ComponentListener>()

    val dataChanges = mutableDataChanges.asSharedFlow()

    val conditions = mutableConditions.asSharedFlow()

    /**
     * The base handling runs first, before any views hear about the change.
     */
    override fun onDataChangedEvent(event: ZPDataItem.ZPDataChangeEvent) {
        super.onDataChangedEvent(event)
        // Emitting can suspend, so it runs in viewModelScope rather than inside this non-suspend
        // callback.
        viewModelScope.launch {
            mutableDataChanges.emit(event)
        }
    }

    // Reports the current accessibility value, then keeps the callbacks bound while the view is attached.
    fun bindView(
        view: View,
        lifecycleScope: LifecycleCoroutineScope,
        onVisibilityChanged: (Any?) -> Unit,
        onIsEnabledChanged: (Any?) -> Unit,
        onConditionalValueChanged: (Any?) -> Unit,
        onComponentListenerChanged: (Any?) -> Unit,
        onAccessibilityValueChanged: (Any?) -> Unit,
        onValueChanged: ((Any?) -> Unit)? = null,
        onStateChanged: ((Any?) -> Unit)? = null,
        onEventChanged: ((Any?) -> Unit)? = null,
        onVisibilityFlowChanged: ((Any?) -> Unit)? = null,
        onAccessibility: ((Any?) -> Unit)? = null,
        onListenerChanged: ((Any?) -> Unit)? = null,
        progressBar: ProgressBinder? = null
    ) {
        // Fresh refs are created on every call, so each bound view keeps and cancels its own jobs.
        val attachJob = Ref.ObjectRef<Job?>()
        val dataJob = Ref.ObjectRef<Job?>()
        // The current value is pushed up front because the flows replay nothing. Without this, a
        // new binding would start with no value.
        onAccessibilityValueChanged(accessibility)
        val attachListener = ViewAttachListener(
            attachJob = attachJob,
            host = this,
            lifecycleScope = lifecycleScope,
            dataJob = dataJob,
            onConditionalValueChanged = onConditionalValueChanged,
            onStateChanged = onStateChanged,
            onListenerChanged = onListenerChanged,
            onAccessibility = onAccessibility,
            onAccessibilityChanged = null,
            onIsEnabledChanged = onIsEnabledChanged,
            onValueChanged = onValueChanged,
            progressBar = progressBar,
            onIsVisibleChanged = null,
            onVisibilityFlowChanged = onVisibilityFlowChanged,
            onEventChanged = onEventChanged,
            onVisibilityChanged = onVisibilityChanged,
            onAccessibilityValueChanged = onAccessibilityValueChanged,
            onComponentListenerChanged = onComponentListenerChanged
        )
        // This is called directly so collection starts at once, even before the view is attached.
        // The listener then handles later detach and reattach.
        attachListener.onViewAttachedToWindow(view)
        view.addOnAttachStateChangeListener(attachListener)
    }
}
