/*
 * Shows a fixed list of three attachment sources (photo library, camera and files) and turns a tap
 * on one into a navigation request. getZPlatformListData supplies the items, each wrapping an
 * AssetActionData whose name is also the pattern key. bindListItem fills each row's icon and title
 * from that data's resource ids. doPerform maps the tapped name to a picker navigation key and
 * passes the name as the request key, so the picker's result comes back tagged with its source.
 * initialize reports success straight away because there is nothing to load.
 */
package com.zoho.desk.asap.common.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.utils.AssetActionData
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

/**
 * tempFileProvider is called only when Camera is chosen, once per tap, and its return value
 * becomes the camera intent data.
 */
class AttachmentActionBinder(c: Context, val tempFileProvider: CameraUriProvider): ZDPortalListBinder(c) {

    override fun doPerform(uiKey: String, patternData: ZPlatformPatternData?) {
        // Precondition: patternData must be a ZPlatformContentPatternData whose data is an
        // AssetActionData, because both casts are unchecked.
        val data = (patternData as ZPlatformContentPatternData).data as AssetActionData
        if(uiKey == "zpAssertAction") {
            // The cases must match the names built in getZPlatformListData exactly; any other name
            // does nothing.
            when(data.name) {
                "Photo" -> {
                    navHandler?.startNavigation(ZPlatformNavigationData().setRequestKey(data.name).setNavigationKey("startImagePickerAction").build())
                }
                "Camera" -> {
                    navHandler?.startNavigation(ZPlatformNavigationData().setRequestKey(data.name).setNavigationKey("startCameraPickerAction").setCameraIntentData(
                        tempFileProvider.invoke()
                    ).build())
                }
                "Files" -> {
                    navHandler?.startNavigation(ZPlatformNavigationData().setRequestKey(data.name).setNavigationKey("startDocumentPickerAction").build())

                }
            }
        }
    }

    override fun bindListItem(patternData: ZPlatformContentPatternData, contentPatternsList: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        (patternData.data as? AssetActionData)?.let { data ->
            contentPatternsList.forEach {
                when(it.key) {
                    "zpAssetActionIcon" -> {
                        // The icon is excluded from accessibility, so assistive tools announce the
                        // row through its title text instead.
                        it.setBasicAccessibilityData(null,null, ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY)
                        it.setImageData(null, deskCommonUtil.getDrawable(context,data.drawableRes))
                    }
                    "zpAssetActionTitle" -> it.setData(deskCommonUtil.getString(context, data.stringRes) )
                }
            }

        }
        return contentPatternsList
    }

    override fun initialize(
        data: Bundle?,
        onSuccess: () -> Unit,
        onError: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        listUIHandler: ZPlatformOnListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        super.initialize(data, onSuccess, onError, listUIHandler, navigationHandler)
        // No data is fetched asynchronously, so success is reported right after base setup.
        onSuccess()
    }

    override fun getZPlatformListData(
        onSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onError: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        searchString: String?,
        isForceLoad: Boolean
    ) {
        // Each pattern key equals its AssetActionData name, and the list order is the display
        // order. The search string and isForceLoad are ignored, so every call returns the same
        // three items.
        onSuccess(arrayListOf(
            ZPlatformContentPatternData("Photo", data = AssetActionData("Photo", R.drawable.zdp_ic_action_image, R.string.DeskPortal_Attachment_photos)),
            ZPlatformContentPatternData("Camera", data = AssetActionData("Camera", R.drawable.zdp_ic_action_camera, R.string.DeskPortal_Options_camera)),
            ZPlatformContentPatternData("Files", data = AssetActionData("Files", R.drawable.zdp_ic_folder, R.string.DeskPortal_Attachment_files))
        ))
    }
}
