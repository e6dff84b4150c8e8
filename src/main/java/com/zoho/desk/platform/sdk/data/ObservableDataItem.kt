/*
 * Republishes this item's change events and listener swaps as shared flows and ties them to one
 * view's setters. onDataChangedEvent and bindListener emit into the mutable flows on the
 * view-model scope. bindView builds a DataChangeDispatcher from the given setters and a
 * ViewAttachListener that collects both read-only flows on the lifecycle scope, sharing the two
 * Ref holders so each attach replaces the running collectors.
 */
package com.zoho.desk.platform.sdk.data

import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import com.zoho.desk.platform.binder.core.data.ZPDataItem
import com.zoho.desk.platform.binder.core.data.ZPlatformDate
import com.zoho.desk.platform.binder.core.util.ZPItemBinder
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class ObservableDataItem(key: String, private val viewModelScope: CoroutineScope) :
    ZPDataItem(key) {

    /**
     * Default settings give no replay and no buffer: emit suspends until every current collector
     * takes the event, and an event emitted while no view collects is lost.
     */
    internal val mutableDataChanges = MutableSharedFlow<ZPDataItem.ZPDataChangeEvent>()

    internal val mutableConditions = MutableSharedFlow<ComponentListener>()

    val dataChanges = mutableDataChanges.asSharedFlow()

    val conditions = mutableConditions.asSharedFlow()

    override fun onDataChangedEvent(event: ZPDataItem.ZPDataChangeEvent) {
        super.onDataChangedEvent(event)
        // Launched because this override cannot suspend while emit can; the caller returns before
        // collectors see the event.
        viewModelScope.launch {
            mutableDataChanges.emit(event)
        }
    }

    /**
     * Hands the views bound to this item a new listener (their tag setters store it), as when a
     * reused row gets the actions of its new position.
     */
    fun bindListener(listener: ComponentListener) {
        // Same no-replay flow, so a listener sent while no view collects is lost.
        viewModelScope.launch {
            mutableConditions.emit(listener)
        }
    }

    // Reports the current accessibility value, then keeps the callbacks bound while the view is attached.
    fun bindView(
        view: View,
        lifecycleScope: LifecycleCoroutineScope,
        visibilitySetter: (Boolean) -> Unit,
        enabledSetter: (Boolean) -> Unit,
        itemNotifier: (String?) -> Unit,
        tagSetter: (ComponentListener) -> Unit,
        accessibilityHandler: (ZPDataItem.ZPAccessibility) -> Unit,
        hintSetter: ((String?) -> Unit)? = null,
        bindingHandler: ((Int?) -> Unit)? = null,
        textSetter: ((CharSequence?) -> Unit)? = null,
        maxLengthSetter: ((Int?) -> Unit)? = null,
        viewStyleListBinder: ((ZPItemBinder) -> Unit)? = null,
        imageDrawableBinder: ((ZPDataItem.ZPImageValue?) -> Unit)? = null,
        progressBinder: ((Int) -> Unit)? = null,
        checkedSetter: ((Boolean) -> Unit)? = null,
        dateSetter: ((ZPlatformDate?) -> Unit)? = null
    ) {
        // Boxes shared with the attach listener, so every attach or detach reads and replaces the
        // same two current jobs.
        val attachJob = Ref.ObjectRef<Job?>()
        val dataJob = Ref.ObjectRef<Job?>()
        accessibilityHandler(accessibility)
        // Each untyped value is cast to its setter's type, and a missing optional setter leaves
        // its slot null. The casts throw on a wrong type, except onDatasource, whose safe cast
        // skips values that are not a ZPItemBinder.
        val dispatcher = DataChangeDispatcher(
            onConditionalValue = { itemNotifier(it as String?) },
            onDataColor = bindingHandler?.let { handler -> { handler(it as Int?) } },
            onDatasource = viewStyleListBinder?.let { handler -> { (it as? ZPItemBinder)?.let(handler) } },
            onImageValue = imageDrawableBinder?.let { handler -> { handler(it as ZPDataItem.ZPImageValue?) } },
            owner = this,
            onChecked = checkedSetter,
            onEnabled = enabledSetter,
            onPlaceholder = hintSetter,
            onProgressValue = progressBinder,
            onDate = dateSetter?.let { handler -> { handler(it as ZPlatformDate?) } },
            onMaxLength = maxLengthSetter,
            onText = textSetter,
            onVisible = visibilitySetter,
            onAccessibility = { accessibilityHandler(it as ZPDataItem.ZPAccessibility) }
        )
        val attachListener = ViewAttachListener(
            attachJob = attachJob,
            host = this,
            lifecycleScope = lifecycleScope,
            dataJob = dataJob,
            dispatcher = dispatcher,
            onComponentListenerChanged = tagSetter
        )
        // Called by hand because registering the listener does not report the current state, so
        // collection starts now even if the view is not yet attached.
        attachListener.onViewAttachedToWindow(view)
        view.addOnAttachStateChangeListener(attachListener)
    }
}
