/*
 * Autocomplete text field whose suggestions come from a list view. Assigning listView sets the
 * threshold and, when list data exists, registers the notifier and starts initialization. On
 * SUCCESS, InitializeProgressHandler calls initAdapter, which installs an AutocompleteAdapter and
 * an AttachStateListener that feeds list changes into it through ListViewNotifierHandler.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.autocomplete

import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.zoho.desk.platform.binder.core.ZPListView
import com.zoho.desk.platform.binder.core.util.ZPInitializeProgress
import com.zoho.desk.platform.sdk.data.ListViewData
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.autocomplete.adapter.AutocompleteAdapter
import com.zoho.desk.platform.sdk.v2.ui.component.util.ZPViewGenerationData
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref
import com.zoho.desk.platform.sdk.v2.ui.component.util.resolveItemList

class AutoCompleteView(
    viewGenerationData: ZPViewGenerationData
) : AppCompatAutoCompleteTextView(viewGenerationData.parent.context) {

    val item = viewGenerationData.item
    val componentListener = viewGenerationData.componentListener
    /**
     * The provider must return an ObservableDataItem; the cast throws for anything else.
     */
    val zpViewData = componentListener.viewDataProvider(item) as ObservableDataItem
    internal var listAdapter: AutocompleteAdapter? = null
    val dataSource: ListViewData? = componentListener.listViewDataProvider?.invoke()
    private var attachListener: AttachStateListener? = null

    /**
     * The initializer writes the backing field directly, so the setter's threshold and
     * initialization steps run only on later assignments.
     */
    var listView: ZPListView? = zpViewData.datasource as? ZPListView
        set(value) {
            field = value
            // Suggestions are requested after one typed character.
            threshold = 1
            dataSource?.also { data ->
                data.notifier.also { dataSource ->
                    value?.onListViewHandler(dataSource)
                    value?.initialize(viewInitializer)
                }
            }
        }

    private val viewInitializer: (@JvmSuppressWildcards ZPInitializeProgress) -> Unit
        get() = InitializeProgressHandler(this)

    companion object {
        fun initAdapter(autoCompleteView: AutoCompleteView) {
            val listView = autoCompleteView.listView
            if (listView != null) {
                val templateId = autoCompleteView.item.key
                // The adapter gets a copy of the listener whose action handler also forwards to
                // this list view.
                val componentListener = autoCompleteView.componentListener.copy(performActionHandler = ActionDataHandler(autoCompleteView,listView))
                val itemValue = autoCompleteView.item.resolveItemList(autoCompleteView.componentListener.appDataProvider)
                val adapter = AutocompleteAdapter(templateId, listView, componentListener, itemValue)
                autoCompleteView.listAdapter = adapter
                autoCompleteView.setAdapter(adapter)
                autoCompleteView.dataSource?.also {
                    // Any previous listener is detached and removed first, so repeated SUCCESS
                    // callbacks leave only one collector on the view.
                    autoCompleteView.attachListener?.also {
                        it.onViewDetachedFromWindow(autoCompleteView)
                        autoCompleteView.removeOnAttachStateChangeListener(it)
                    }
                    autoCompleteView.attachListener = AttachStateListener(
                        Ref.ObjectRef<Job?>(), it, autoCompleteView.componentListener.lifecycleScope,
                        ListViewNotifierHandler(autoCompleteView)
                    ).apply {
                        // Collection starts immediately rather than waiting for the next attach
                        // event.
                        this.onViewAttachedToWindow(autoCompleteView)
                        autoCompleteView.addOnAttachStateChangeListener(this)
                    }
                }
            }
        }
    }
}
