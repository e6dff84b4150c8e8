package com.zoho.desk.platform.sdk.v2.ui.component.util

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ActionBinding
import com.zoho.desk.platform.sdk.data.ListViewData
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.provider.AppDataProvider

/**
 * Being a data class, equality and copy() cover every callback field. Optional hooks default to
 * null, so call sites must null-check them before invoking.
 *
 * viewDataProvider gives each generated item its observable data; doPerformHandler performs an
 * action bound to a view; performActionHandler hands an action its navigation handler; the list
 * and web view providers give a component its own data holder.
 */
data class ComponentListener(
    override val appDataProvider: AppDataProvider,
    val screen: ZPlatformUIProto.ZPScreen? = null,
    val lifecycleScope: LifecycleCoroutineScope,
    val viewDataProvider: (ZPlatformUIProto.ZPItem) -> ObservableDataItem,
    val doPerformHandler: (ActionBinding) -> Unit,
    val performActionHandler: (ActionBinding) -> Unit,
    val savedState: Bundle? = null,
    val listViewDataProvider: (() -> ListViewData)? = null,
    val webViewDataProvider: (() -> Any?)? = null,
    override val fragmentManager: FragmentManager? = null,
    override val lifecycle: Lifecycle? = null,
    val onPrepare: ((String) -> Unit)? = null,
    val onRefresh: (() -> Any?)? = null
) : ComponentBase(appDataProvider, fragmentManager, lifecycle) {
    /** The shared providers part of this listener. */
    val componentBase: ComponentBase get() = this
}
