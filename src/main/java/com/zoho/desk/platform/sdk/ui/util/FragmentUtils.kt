package com.zoho.desk.platform.sdk.ui.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.zoho.desk.platform.sdk.ui.fragments.BasePlatformFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The platform fragments that the manager holds, bottom to top.
 */
internal fun platformFragments(fragmentManager: FragmentManager): List<BasePlatformFragment> =
    fragmentManager.fragments.filterIsInstance<BasePlatformFragment>()

internal fun FragmentManager.findBackStackFragments(): List<BasePlatformFragment> = platformFragments(this)

/**
 * The platform fragment on top of the manager's stack.
 */
internal fun FragmentManager.findTopFragment(): BasePlatformFragment? = platformFragments(this).lastOrNull()

/**
 * A navigation's back stack name: empty means the screen is not added to the back stack.
 */
internal fun String.toBackStackTag(): String? = ifEmpty { null }

/**
 * Runs block on the main thread while the fragment's lifecycle lasts.
 */
internal fun Fragment.launch(block: suspend CoroutineScope.() -> Unit): Job = lifecycleScope.launch(block = block)
