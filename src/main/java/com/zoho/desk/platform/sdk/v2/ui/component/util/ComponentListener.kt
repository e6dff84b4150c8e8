package com.zoho.desk.platform.sdk.v2.ui.component.util

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ActionBinding
import com.zoho.desk.platform.sdk.provider.AppDataProvider

/**
 * Being a data class, equality and copy() cover every callback field. Optional hooks default to
 * null, so call sites must null-check them before invoking.
 */
data class ComponentListener(
    override val appDataProvider: AppDataProvider,
    val screen: ZPlatformUIProto.ZPScreen? = null,
    val lifecycleScope: LifecycleCoroutineScope,
    val getViewData: (ZPlatformQuery) -> ZPlatformContentPatternHolder?,
    val proceedDoPerform: (ActionBinding) -> Unit,
    val setOnPerformAction: (ZPlatformOnPerformHandler) -> Unit,
    val bundle: Bundle? = null,
    val onDispose: (() -> Unit)? = null,
    val onReset:(() -> Unit)?=null,
    override val fragmentManager: FragmentManager? = null,
    override val lifecycle: Lifecycle? = null,
    val onPrepare: ((ActionBinding) -> Unit)? = null,
    val onRefresh: (() -> Unit)? = null
) : ComponentBase(appDataProvider, fragmentManager, lifecycle)
