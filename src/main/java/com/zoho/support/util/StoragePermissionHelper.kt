package com.zoho.support.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

object StoragePermissionHelper {

    /**
     * Whether files may be saved to shared storage: from Android 10 the app writes there through
     * MediaStore without a permission; before, it needs the storage permission.
     */
    @JvmStatic
    fun isStoragePermissionGranted(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
            ContextCompat.checkSelfPermission(context, AppConstants.storagePermission) == PackageManager.PERMISSION_GRANTED
}
