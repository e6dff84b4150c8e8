/*
 * Shows a screen's container segment as a dialog: a platform AlertDialog built from bound title,
 * message and button items when the segment configuration is native, or otherwise a themed Dialog
 * wrapping a FrameLayout rendered from the segment. clearPendingAction creates the
 * DetailDataViewModel and binds it to the bridge, and observeViewModel reads that lateinit
 * viewModel to attach the data state and view data streams to their handlers. Button presses and
 * cancellation reach the view model through doPerform, keyed by the item key or the
 * cancelled-dialog key. The shown dialog is kept in a field so lifecycle callbacks can dismiss and
 * re-show it.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.uiConstants.ZPlatformAlertDialog
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPAction
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType
import com.zoho.desk.platform.sdk.view.R
import com.zoho.desk.platform.sdk.navigation.data.NavigationTag
import com.zoho.desk.platform.sdk.ui.classic.findViewByFieldName
import com.zoho.desk.platform.sdk.ui.classic.findViewByKey
import com.zoho.desk.platform.sdk.ui.classic.focusWithCursorAtEnd
import com.zoho.desk.platform.sdk.ui.classic.screens.renderContainer
import androidx.lifecycle.ViewModelProvider
import com.zoho.desk.platform.sdk.ui.classic.screens.DetailAdapterData
import com.zoho.desk.platform.sdk.ui.viewmodel.DetailDataViewModel
import com.zoho.desk.platform.sdk.util.FragmentProvider
import com.zoho.desk.platform.sdk.util.ViewModelStoreProducer
import com.zoho.desk.platform.sdk.util.createViewModel
import com.zoho.desk.platform.sdk.util.observeNonNull
import com.zoho.desk.platform.sdk.util.subscribeNonNull
import com.zoho.desk.platform.sdk.ui.classic.screens.styleSegment

internal class AlertDialogFragment : ZPlatformUIFragment(), DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    companion object {
        /**
         * The three button handlers behave the same: the pressed item's key names the action and
         * is also sent, with its bound data value, as the pattern data.
         */
        fun onPositiveButtonClicked(viewData: ZPlatformViewData, fragment: AlertDialogFragment, di: DialogInterface, i: Int) {
            fragment.viewModel.doPerform(viewData.key, ZPlatformContentPatternData(viewData.key, viewData.dataValue?.data))
        }

        fun onNeutralButtonClicked(viewData: ZPlatformViewData, fragment: AlertDialogFragment, di: DialogInterface, i: Int) {
            fragment.viewModel.doPerform(viewData.key, ZPlatformContentPatternData(viewData.key, viewData.dataValue?.data))
        }

        fun onNegativeButtonClicked(viewData: ZPlatformViewData, fragment: AlertDialogFragment, di: DialogInterface, i: Int) {
            fragment.viewModel.doPerform(viewData.key, ZPlatformContentPatternData(viewData.key, viewData.dataValue?.data))
        }
    }

    /**
     * Set from the inflated layout in onCreateView and replaced by a new wrap-content layout in
     * createDialog; showSegmentWithItems falls back to it when parentGroup is null.
     */
    lateinit var containerLayout: FrameLayout

    /**
     * Built in observeViewModel, so createDialog's rendering needs observeViewModel to have run
     * first.
     */
    lateinit var detailAdapterData: DetailAdapterData

    lateinit var viewModel: DetailDataViewModel

    /**
     * Holds either the AlertDialog or the custom Dialog; stays null until the container segment is
     * shown, hence the safe calls in the lifecycle methods.
     */
    var dialog: Dialog? = null
    var parentGroup: ViewGroup? = null

    /**
     * After the base class handles the action, the dialog is closed, so any action triggered from
     * inside it ends the dialog.
     */
    override fun performAction(action: ZPAction, data: ZPlatformPatternData?) {
        super.performAction(action, data)
        dialog?.dismiss()
    }

    /**
     * The view model is scoped to this fragment through viewModelFactory and also assigned to
     * baseViewModel so base class logic uses the same instance before it is bound to the binder
     * cache, host key, screen and arguments.
     */
    override fun clearPendingAction() {
        pendingAction = null
        containerSegment?.let { containerLayout.styleSegment(it, zPlatformComponentListener) }
        viewModel = ViewModelProvider(this, viewModelFactory)[DetailDataViewModel::class.java]
        baseViewModel = viewModel
        viewModel.bindBridge(providerContainer.binderCache, hostKey.value, zpScreen.value, platformArguments)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        detailAdapterData = DetailAdapterData(ItemsBinder(this), ViewGroupCapture(this), zPlatformComponentListener)
        viewModel.run {
            // dataState is tied to the view lifecycle, while both subjects are tied to disposable
            // and end with it.
            dataState.observeNonNull(viewLifecycleOwner, InitialLoaderCallback(this@AlertDialogFragment))
            viewDataSubject.subscribeNonNull(disposable, ViewDataDispatcher(this@AlertDialogFragment))
            resultDataSubject.subscribeNonNull(disposable, ResultEventHandler(this@AlertDialogFragment))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.zplatform_fragment_dialog, container, false)
        // Ties the root view's id to the screen's rUid hash.
        view.id = zpScreen.value.rUid.hashCode()
        containerLayout = view.findViewById(R.id.container)
        errorContainer = view.findViewById(R.id.error_wrapper)
        return view
    }

    /**
     * Each item is matched by key to one builder slot, and keys other than the five dialog parts
     * are skipped.
     */
    fun createAlertDialog(list: ArrayList<ZPlatformViewData>): AlertDialog {
        val builder = AlertDialog.Builder(context)
        list.forEach {
            when (it.key) {
                ZPlatformAlertDialog.TITLE.key -> builder.setTitle(it.dataValue?.data)
                ZPlatformAlertDialog.MESSAGE.key -> builder.setMessage(it.dataValue?.data)
                ZPlatformAlertDialog.POSITIVE_BUTTON.key -> builder.setPositiveButton(it.dataValue?.data) { di, i ->
                    onPositiveButtonClicked(it, this, di, i)
                }
                ZPlatformAlertDialog.NEUTRAL_BUTTON.key -> builder.setNeutralButton(
                    it.dataValue?.data
                ) { di, i -> onNeutralButtonClicked(it, this, di, i) }
                ZPlatformAlertDialog.NEGATIVE_BUTTON.key -> builder.setNegativeButton(it.dataValue?.data) { di, i ->
                    onNegativeButtonClicked(it, this, di, i)
                }
            }
        }
        return builder.create()
    }

    /**
     * Finds the view for the key within parentGroup or containerLayout and focuses it with the
     * cursor at the end; nothing happens when no view is found.
     */
    override fun setTitle(key: String) {
        findViewByKey(key, parentGroup, containerLayout)?.focusWithCursorAtEnd()
    }

    /**
     * When containerSegment is null, nothing is styled or rendered, and an empty layout is shown.
     */
    fun createDialog(data: ZPlatformContentPatternData) {
        containerLayout = FrameLayout(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        containerSegment?.let {
            containerLayout.styleSegment(it, zPlatformComponentListener)
            containerLayout.renderContainer(it, data, detailAdapterData, false)
        }
        dialog = Dialog(requireContext(), androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert)
        showDialog(dialog!!, containerLayout)
    }

    /**
     * Only the container segment type is handled; other types do nothing. For a native
     * configuration, one placeholder per dialog part is bound with pattern data keyed "0"; if
     * binding returns null, no dialog appears, and the return skips the custom path either way. A
     * null or non-native configuration falls through to createDialog, keyed by the segment name,
     * for example "container".
     */
    override fun showSegment(segmentType: ZPSegmentType) {
        if (segmentType == ZPSegmentType.container) {
            containerSegment?.let {
                val configuration = it.configuration
                // Native containers are shown as a platform AlertDialog built from the bound items.
                if (configuration != null && configuration.isNative) {
                    val viewDataList = arrayListOf<ZPlatformViewData>().apply {
                        add(ZPlatformViewData(ZPlatformAlertDialog.TITLE.key))
                        add(ZPlatformViewData(ZPlatformAlertDialog.MESSAGE.key))
                        add(ZPlatformViewData(ZPlatformAlertDialog.POSITIVE_BUTTON.key))
                        add(ZPlatformViewData(ZPlatformAlertDialog.NEUTRAL_BUTTON.key))
                        add(ZPlatformViewData(ZPlatformAlertDialog.NEGATIVE_BUTTON.key))
                    }
                    val viewData = viewModel.bindItems(ZPlatformContentPatternData("0", null), viewDataList)
                    if (viewData != null) {
                        dialog = createAlertDialog(viewData)
                        showDialog(dialog!!, null)
                    }
                    return
                }
            }
            createDialog(ZPlatformContentPatternData(segmentType.name))
        }
    }

    /**
     * A non-native dialog gets a default ColorDrawable, which is transparent, so only the rendered
     * layout is visible. Cancelable is the inverse of isInteractiveDismissDisabled. The native
     * path passes a null view and keeps the AlertDialog's own content. It ends by clearing the
     * error screen and loader and showing the stored dialog.
     */
    fun showDialog(dialog: Dialog, view: View?) {
        containerSegment?.configuration?.let {
            if (!it.isNative) {
                dialog.window!!.setBackgroundDrawable(ColorDrawable())
            }
        }
        dialog.setOnCancelListener(this)
        dialog.setOnDismissListener(this)
        dialog.setCancelable(
            !zpScreen.value.configuration.isInteractiveDismissDisabled
        )
        view?.let {
            dialog.setContentView(view)
        }
        hideErrorScreen()
        setLoadingVisible(false)
        this.dialog?.show()
    }

    /**
     * Only the container segment resolves a parent, and any other type binds nothing. Each view
     * data item is bound through the NavigationTag binder of the view whose field name matches its
     * key; views without such a tag are skipped.
     */
    override fun showSegmentWithItems(segmentType: ZPSegmentType, viewDataList: List<*>) {
        val parent: ViewGroup? = when (segmentType) {
            ZPSegmentType.container -> parentGroup ?: containerLayout
            else -> null
        }
        viewDataList.filterIsInstance<ZPlatformViewData>().forEach {
            parent?.run { this.findViewByFieldName(it.key) }?.apply {
                (tag as? NavigationTag)?.binder?.invoke(it)
            }
        }
    }

    /**
     * Reports cancellation to the view model under the DIALOG_CANCELLED key with no data.
     */
    override fun onCancel(di: DialogInterface) {
        di.cancel()
        viewModel.doPerform(ZPlatformAlertDialog.DIALOG_CANCELLED.key, null)
    }

    override fun onDismiss(di: DialogInterface) {
        di.dismiss()
    }

    /**
     * Re-shows the stored dialog that onStop dismissed.
     */
    override fun onResume() {
        super.onResume()
        dialog?.show()
    }

    override fun onStop() {
        dialog?.dismiss()
        super.onStop()
    }
}
