/*
 * Decides whether storage writing may go ahead: any SDK above Android 9 counts as allowed, while
 * older versions depend on WRITE_EXTERNAL_STORAGE being granted at runtime.
 */
package app.im

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

fun Context.hasStorageAccess(): Boolean {
    // From Android 10 on no write permission is checked here
    return Build.VERSION.SDK_INT > Build.VERSION_CODES.P || isWriteStoragePermissionGranted()
}

fun Context.isWriteStoragePermissionGranted(): Boolean {
    return androidx.core.content.ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    ) == PackageManager.PERMISSION_GRANTED
}
