/*
 * Turns a native screen type into a system Intent, then either starts it directly or launches it
 * for a result. Sharing and document preview start a chooser or viewer and return, so they never
 * report back. Pickers and camera actions go through the caller's ActivityResultLauncherHolder,
 * whose resultHandler is set just before launch. Screen types without a native action return with
 * no effect.
 */
package com.zoho.desk.platform.sdk.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.activity.result.ActivityResult
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPScreenType
import com.zoho.desk.platform.sdk.ActivityResultHandler
import com.zoho.desk.platform.sdk.ActivityResultLauncherHolder

/**
 * Runs an action's native part (pick an image or a document, write a document, take a photo or a
 * video, share, view a document) through the system, and returns the result Intent under "ZPlatformResultIntent" to
 * the navigation's request key.
 */
internal class NativeActionHandlerFactory(private val navigationController: NavigationController) {

    fun handle(
        context: Context,
        nativeActionType: ZPScreenType,
        fragmentResultHandler: ActivityResultLauncherHolder?,
        nativeActionHandler: (String, Bundle) -> Unit,
        moreHandlerData: ZPlatformNavigationData
    ) {
        val passData = moreHandlerData.passData
        val intent = when (nativeActionType) {
            ZPScreenType.imagePicker -> Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE).setType("image/*")
            // With documentWriterData the picker creates a new document named fileName, of any
            // MIME type when none is given; without it, it opens an existing file of any type.
            ZPScreenType.documentPicker -> moreHandlerData.documentWriterData?.let { document ->
                Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
                    .setType(document.mimeType ?: "*/*")
                    .putExtra(Intent.EXTRA_TITLE, document.fileName)
            } ?: Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
            ZPScreenType.liveCameraPicker -> Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                // The camera saves its photo to the Uri that the caller passed under EXTRA_OUTPUT,
                // if there is one.
                passData?.getParcelable<Uri>(MediaStore.EXTRA_OUTPUT)?.let { putExtra(MediaStore.EXTRA_OUTPUT, it) }
            }
            ZPScreenType.liveVideoPicker -> Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            ZPScreenType.shareActivityPicker -> {
                val share = Intent(Intent.ACTION_SEND).setType("text/plain")
                passData?.let { share.putExtras(it) }
                context.startActivity(Intent.createChooser(share, null).apply {
                    // Starting an activity from a context that is not an Activity needs a new
                    // task.
                    if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
                return
            }
            ZPScreenType.documentPreview -> {
                val document = moreHandlerData.documentPreviewData ?: return
                // The read grant lets the viewer app open the document's Uri.
                context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(document.uri, document.mimeType)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).apply {
                        if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    })
                return
            }
            else -> return
        }
        // The navigation key is used when there is no request key. With neither key, or with no
        // launcher holder, nothing is launched.
        val requestKey = moreHandlerData.requestKey ?: moreHandlerData.navigationKey ?: return
        val launcherHolder = fragmentResultHandler ?: return
        // Set before launching so that the result of this launch comes to this handler.
        launcherHolder.resultHandler = ActivityResultHandler { result ->
            val activityResult = result as? ActivityResult
            // Results that are cancelled, not OK, or not an ActivityResult are dropped without a
            // callback.
            if (activityResult?.resultCode == Activity.RESULT_OK) {
                nativeActionHandler(requestKey, Bundle().apply {
                    putParcelable("ZPlatformResultIntent", activityResult.data)
                })
            }
        }
        launcherHolder.launcher.launch(intent)
    }
}
