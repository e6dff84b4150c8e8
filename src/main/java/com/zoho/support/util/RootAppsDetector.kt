/*
 * Root detection built on RootBeer that widens two of its checks. Each override reads one of
 * RootBeer's built-in package lists from its Const class by reflection. It then appends any
 * packages the caller supplies and returns true as soon as ViewUtils finds one of them installed.
 */
package com.zoho.support.util

import android.content.Context
import com.scottyab.rootbeer.RootBeer

class RootAppsDetector(private val appContext: Context) : RootBeer(appContext) {

    private val constClassName = "com.scottyab.rootbeer.Const"

    private fun getDangerousAppPackages() : ArrayList<String>{
        // The list is looked up by field name and made accessible; if the field is absent,
        // getDeclaredField throws NoSuchFieldException.
        val constClass = Class.forName(constClassName)
        val field = constClass.getDeclaredField("knownDangerousAppsPackages")
        field.isAccessible = true

        val list = field.get(constClass) as Array<String>
        // Copying into a new ArrayList lets extra packages be appended without touching the
        // library's array.
        return ArrayList(list.toList())
    }

    private fun getRootAppPackages() : ArrayList<String>{
        val constClass = Class.forName(constClassName)
        val field = constClass.getDeclaredField("knownRootAppsPackages")
        field.isAccessible = true

        val list = field.get(constClass) as Array<String>
        return ArrayList(list.toList())
    }

    override fun detectPotentiallyDangerousApps(packages: Array<out String>?): Boolean {
        val list = getDangerousAppPackages()
        // A null or empty argument leaves only the built-in list; duplicates are kept, so a
        // package may be checked twice.
        if (!packages.isNullOrEmpty()) {
            packages.toList()?.let { list.addAll(it) }
        }
        for (p in list) {
            if (ViewUtils.isAppInstalled(appContext, p)) {
                return true
            }
        }
        return false
    }


    override fun detectRootManagementApps(packages: Array<out String>?): Boolean {
        val list = getRootAppPackages()
        if (!packages.isNullOrEmpty()) {
            packages.toList()?.let { list.addAll(it) }
        }
        for (p in list) {
            if (ViewUtils.isAppInstalled(appContext, p)) {
                return true
            }
        }
        return false
    }
}
