package com.zoho.support.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat

object StoragePermissionChecker {

    /** The object itself, for callers that reach it as StoragePermissionChecker.instance. */
    @JvmField
    val instance: StoragePermissionChecker = this

    /** The same as [isStoragePermissionGranted]. */
    fun hasStoragePermission(context: Context): Boolean = isStoragePermissionGranted(context)

    /**
     * Below Android 10 (API 29) the WRITE_EXTERNAL_STORAGE permission must be granted;
     * from Android 10 on this always returns true.
     */
    fun isStoragePermissionGranted(context: Context): Boolean {
        // From API 29 WRITE_EXTERNAL_STORAGE is not checked, so callers never request it there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return true
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }
}
