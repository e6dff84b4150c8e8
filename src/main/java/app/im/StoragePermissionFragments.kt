package app.im

import android.Manifest
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.headers.AttachmentOpener

/**
 * registerForActivityResult must run before the fragment reaches STARTED, so call this during
 * initialization. onResult receives whether the permission was granted.
 */
fun Fragment.registerStoragePermissionLauncher(
    onResult: (Boolean) -> Unit
): ActivityResultLauncher<String> {
    return registerForActivityResult(ActivityResultContracts.RequestPermission(), onResult)
}

/**
 * Runs [onAccessGranted] when storage access is available; otherwise requests
 * [Manifest.permission.WRITE_EXTERNAL_STORAGE] through [launcher], if one is given.
 */
fun Fragment.withStoragePermission(
    launcher: ActivityResultLauncher<String>?,
    onAccessGranted: () -> Unit
) {
    // requireContext throws when the fragment is not attached.
    val context = requireContext()
    if (context.hasStorageAccess()) {
        onAccessGranted()
    } else {
        // A null launcher makes this a no-op. A later grant does not rerun onAccessGranted; only
        // the launcher's onResult sees it.
        launcher?.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}


/**
 * Launches the default save flow for media attachments.
 *
 * If the current context has storage access, the attachment with the given media name
 * and ID is opened through [AttachmentOpener] right away.
 *
 * If permission is not yet granted and an [activityResultHelper] is provided, it will
 * launch the system permission request for [Manifest.permission.WRITE_EXTERNAL_STORAGE].
 *
 * @param mediaName the name of the media (e.g. filename or display name)
 * @param mediaId the unique identifier for the media
 * @param activityResultHelper optional launcher used to request storage permission.
 *                             If null, the attachment will not be opened unless permission
 *                             has already been granted.
 */
fun Fragment.saveMediaWithPermission(
    mediaName: String,
    mediaId: String,
    activityResultHelper: ActivityResultLauncher<String>? = null
) {
    withStoragePermission(activityResultHelper) {
        AttachmentOpener.openAttachmentById(mediaName, mediaId)
    }
}
