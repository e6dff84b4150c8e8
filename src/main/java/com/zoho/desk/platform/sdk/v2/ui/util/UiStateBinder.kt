/*
 * Shows or hides a screen's UI state segment, such as load, no data, data error, network error or
 * custom. Each applyUiState extension gathers its fragment's wrapper view, prepare and render
 * references, the view model's pending lists and the component factory into a SegmentScreenState.
 * renderUiState then does the work: Hide sets the wrapper to GONE, while Show looks up the layout
 * segment for the state type, renders a UIState instance to get its pattern key and passes a
 * SegmentRenderAction to the prepare reference.
 */
package com.zoho.desk.platform.sdk.v2.ui.util

import com.zoho.desk.platform.binder.core.data.ZPDataItem
import android.view.View
import com.zoho.desk.platform.binder.core.ZPRender
import com.zoho.desk.platform.binder.core.ZPUIInstance
import com.zoho.desk.platform.binder.core.ZPUIState
import com.zoho.desk.platform.binder.core.util.ZPUIStateType
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.sdk.v2.ui.fragment.PlatformFragment
import com.zoho.desk.platform.sdk.v2.ui.fragment.ScreenBottomSheetFragment

object UiStateBinder {
    /**
     * PlatformFragment variant. It takes the view model's pendingActions and pendingViews lists as
     * the pending callbacks and passes an extra that does nothing.
     */
    fun PlatformFragment.applyUiState(
        uiState: ZPUIState,
        appInstance: String?
    ) {
        UiStateBinder.renderUiState(
            SegmentScreenState(
                uiState = uiState,
                view = uiStateWrapper,
                prepareRef = PrepareUiStateFunctionRef(viewModel.value),
                renderRef = RenderFunction(this, appInstance),
                pendingListCallbacks = viewModel.value.pendingActions,
                pendingSegmentCallbacks = viewModel.value.pendingViews,
                componentListener = componentFactory.value,
                extra = {}
            ),
        )
    }

    /**
     * Bottom sheet variant. It reads everything from viewModel and screenConfig, and passes a
     * ToolbarVisibilityAction over this fragment as extra.
     */
    fun ScreenBottomSheetFragment.applyUiState(
        uiState: ZPUIState,
        appInstance: String?
    ) {
        UiStateBinder.renderUiState(
            SegmentScreenState(
                uiState = uiState,
                view = uiStateWrapper,
                prepareRef = PrepareUiStateRef(viewModel.value),
                renderRef = RenderUiInstanceFunction(this, appInstance),
                pendingListCallbacks = viewModel.value.pendingListCallbacks,
                pendingSegmentCallbacks = viewModel.value.pendingSegmentCallbacks,
                componentListener = componentFactory.value,
                extra = ToolbarVisibilityAction(this)
            )
        )
    }

    /**
     * Only Hide changes visibility here. Show draws nothing when the layout data has no segment
     * for the state or when the wrapper view is null, and in those cases render is never called.
     */
    fun renderUiState(uiStateGenerationData: SegmentScreenState) {

        when (val uiState = uiStateGenerationData.uiState) {
            ZPUIState.Hide -> {
                uiStateGenerationData.view?.visibility = View.GONE
            }

            is ZPUIState.Show -> {
                var render: ZPRender? = null

                // Maps the UI state type to the key of its segment in the loaded layout data
                val dataPointKey = when (uiState.type) {
                    ZPUIStateType.NO_DATA -> ZPlatformUIProtoConstants.ZPUIStateType.noData
                    ZPUIStateType.DATA_ERROR -> ZPlatformUIProtoConstants.ZPUIStateType.dataError
                    ZPUIStateType.NETWORK_ERROR -> ZPlatformUIProtoConstants.ZPUIStateType.networkError
                    ZPUIStateType.LOAD -> ZPlatformUIProtoConstants.ZPUIStateType.load
                    ZPUIStateType.CUSTOM -> ZPlatformUIProtoConstants.ZPUIStateType.custom
                    // EMPTY and UI have no state segment, so nothing is drawn for them.
                    else -> ZPlatformUIProtoConstants.ZPUIStateType.UNRECOGNIZED
                }

                // A null uiStates map or a key absent from it leaves the state undrawn, as with
                // UNRECOGNIZED for EMPTY or UI.
                val segment = uiStateGenerationData.componentListener.appDataProvider.screenUIDataProvider.uiStates
                    ?.get(dataPointKey)

                if (segment != null) {

                    val view = uiStateGenerationData.view

                    if (view != null) {
                        // Rendering happens only after both the segment and the wrapper are known
                        // to exist. A result that is not ZPRender.Render gives the action a null
                        // pattern key.
                        render = uiStateGenerationData.renderRef(
                            ZPUIInstance.UIState(uiState.type)
                        )

                        with(uiStateGenerationData) {
                            // prepareRef receives the state type plus a SegmentRenderAction
                            // carrying the whole state, the non-null wrapper, the segment and the
                            // pattern key.
                            prepareRef(
                                uiState.type,
                                SegmentRenderAction(
                                    uiStateGenerationData = uiStateGenerationData,
                                    view = view,
                                    patternKey = (render as? ZPRender.Render)?.patternKey,
                                    segment = segment,
                                    uiState = uiState,
                                )
                            )
                        }
                    }
                }
            }
        }

    }

}
