/*
 * Abstract base fragment that keeps only the top fragment of a back stack focusable and, for
 * container screens, visible to accessibility services, and that calls resumeFromBackStack on the
 * fragment uncovered by a pop. Settings and the data provider are resolved lazily from the
 * fragment arguments. onAttach registers back handling, onViewCreated applies the theme, onResume
 * re-registers back-stack listeners and onDestroy removes them. Drawer calls climb to the nearest
 * container fragment.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.sdk.ActivityResultLauncherHolder
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.ui.util.findBackStackFragments
import com.zoho.desk.platform.sdk.ui.util.findTopFragment
import com.zoho.desk.platform.sdk.ui.util.launch
import com.zoho.desk.platform.sdk.ui.viewmodel.PlatformViewModel
import com.zoho.desk.platform.sdk.ResultContract

/**
 * BasePlatformFragment is the abstract base class for the platform fragments.
 * It keeps focus and accessibility in step with the back stack, and handles the drawer and back navigation.
 */
abstract class BasePlatformFragment : Fragment(), FragmentManager.OnBackStackChangedListener {

    // Back handling
    internal var backHandler: ActivityResultLauncherHolder? = null

    // Back stack tracking
    internal var parentBackStackCount = DEFAULT_COUNT
    /**
     * Last back-stack sizes seen for the parent and child managers. A later size below them marks
     * a pop, and starting at zero means no pop is detected before a first change is recorded.
     */
    internal var childBackStackCount = DEFAULT_COUNT

    // lazy
    internal val hostKey = lazy(FragmentUidSupplier(this))
    internal val configKey by lazy { arguments?.getString("Z_PLATFORM_APP_ID") ?: "" }
    internal val providerContainer by lazy { requireNotNull(ZPlatformSDK.getInstance(configKey).appDataProvider) }
    internal val settings by lazy { ScreenSettings(providerContainer.findScreen(arguments?.getString("Z_PLATFORM_SCREEN_UID") ?: "")) }
    /**
     * Reads lazyHelper only on first use, after construction. An eager initializer here would
     * reach lazyHelper's delegate before it is set.
     */
    internal val isRootFragment by lazy { !lazyHelper }
    internal val lazyHelper by lazy(ChildFragmentCheck(this))
    internal val backPressCallback = BackPressCallback(this)

    internal val platformViewModel by viewModels<PlatformViewModel>()


    // Drawer/DrawerLayout reference
    internal var drawerLayout: DrawerLayout? = null

    companion object {
        const val DEFAULT_COUNT = 0
    }

    var drawerEnabled = false

    // Bind screen content
    abstract fun handleBackPressed(perform: (String?, Bundle?) -> Unit)

    // Trigger content refresh
    abstract fun resumeFromBackStack()

    open fun setPanelVisible(isVisible: Boolean) {
        launch {
            (parentFragment)?.requireView()?.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Walks up parent fragments to the first container. Example: container A holds B, which holds
     * C. C asks B, B is not a container and asks A, and A is returned. A non-platform or missing
     * parent before any container gives null.
     */
    fun findRootFragment(): BasePlatformFragment? {
        return when {
            settings.isContainer ->
                this
            parentFragment is BasePlatformFragment ->
                    (parentFragment as BasePlatformFragment).findRootFragment()
            else ->
                null
        }
    }

    /**
     * Opens the root container's drawer at the root's drawerGravity and returns true whenever a
     * root exists, even if that root has no drawerLayout.
     */
    fun syncDrawerLock(): Boolean {
        val fragment = findRootFragment()
        fragment?.let { it.drawerLayout?.openDrawer(it.settings.drawerGravity) }
        return fragment != null
    }

    final override fun onBackStackChanged() {
        // The top fragment lets its children take focus while every other fragment from
        // findBackStackFragments blocks it. requireView throws if any of those views is gone.
        parentFragmentManager.let { parentFragManger ->

            parentFragManger.findTopFragment()?.let { topFragment ->
                topFragment.requireView().let { view ->
                    (view as ViewGroup).descendantFocusability =
                        ViewGroup.FOCUS_AFTER_DESCENDANTS
                }
                parentFragManger.findBackStackFragments().filter { it != topFragment }
                    .forEach {
                        it.requireView().let { view ->
                            (view as ViewGroup).descendantFocusability =
                                ViewGroup.FOCUS_BLOCK_DESCENDANTS
                        }
                    }
            }

            // Only the first platform fragment in the parent manager handles parent-level pops, so
            // one listener acts per change.
            if (parentFragManger.fragments.filterIsInstance<BasePlatformFragment>()
                    .firstOrNull() == this
            ) {
                // A pop is a count that fell but is still at least one. Example: saved 3, now 2,
                // the top fragment resumes. Now 0, nothing is resumed.
                if (1 <= parentFragManger.backStackEntryCount &&
                    parentFragManger.backStackEntryCount < parentBackStackCount &&
                    parentFragManger.fragments.size > 0
                ) {
                    parentFragManger.findTopFragment()?.apply {
                        // An uncovered container whose child stack is empty hides its parent's
                        // view instead of refreshing.
                        if (settings.isContainer &&
                            childFragmentManager.backStackEntryCount == 0
                        ) {
                            setPanelVisible(false)
                        } else {
                            resumeFromBackStack()
                        }
                    }
                }
                // Saved after every change, pushes included, so the next comparison uses the
                // newest size.
                parentBackStackCount = parentFragManger.backStackEntryCount
            }
        }
        // For containers the same pop check runs on the child manager, and covered child views are
        // also hidden from accessibility services.
        if (settings.isContainer) {
            childFragmentManager.let {
                if (1 <= it.backStackEntryCount &&
                    it.backStackEntryCount < childBackStackCount &&
                    it.fragments.size > 0
                ) {
                    it.findTopFragment()?.resumeFromBackStack()
                }
                childBackStackCount = it.backStackEntryCount
                childFragmentManager.let { childFragManager ->
                    childFragManager.findTopFragment()?.let { topFragment ->
                        topFragment.requireView().let { view ->
                            view.importantForAccessibility =
                                View.IMPORTANT_FOR_ACCESSIBILITY_YES
                            (view as ViewGroup).descendantFocusability =
                                ViewGroup.FOCUS_AFTER_DESCENDANTS
                        }
                        childFragManager.findBackStackFragments().filter { it != topFragment }
                            .forEach {
                                it.requireView().let { view ->
                                    view.importantForAccessibility =
                                        View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                                    (view as ViewGroup).descendantFocusability =
                                        ViewGroup.FOCUS_BLOCK_DESCENDANTS
                                }

                            }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        backHandler?.launcher?.unregister()
        parentFragmentManager.removeOnBackStackChangedListener(this)
        // Drops the cached binder stored under hostKey when this fragment is destroyed.
        providerContainer.binderCache.binders.remove(hostKey.value)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()


        // A fragment resumed beneath another one drops focus from its view.
        parentFragmentManager.findTopFragment()?.let {
            if (this@BasePlatformFragment != it) {
                requireView().clearFocus()
            }

        }
        // Each listener is removed before it is added, so repeated resumes register it once. A
        // non-root fragment listens to its parent only when it is the parent's first platform
        // fragment.
        if (!isRootFragment) {
            parentFragmentManager.fragments.firstOrNull { it is BasePlatformFragment }?.let { fragment ->
                if (fragment == this) {
                    parentFragmentManager.removeOnBackStackChangedListener(this)
                    parentFragmentManager.addOnBackStackChangedListener(this)
                }
            }
        }


        if (settings.isContainer) {
            childFragmentManager.removeOnBackStackChangedListener(this)
            childFragmentManager.addOnBackStackChangedListener(this)
            if (!backPressCallback.isEnabled) {
                backPressCallback.isEnabled = true
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backHandler = ActivityResultLauncherHolder(this, ResultContract())
        providerContainer.themeColorPalettes.applyTheme(requireContext(), ZPlatformSDK.getConfiguration(configKey).themeType)
    }

    /**
     * Closes the root container's drawer, checking with this fragment's own drawerGravity. Returns
     * true only when it closed one, and false when there is no root, no drawer or the drawer is
     * already closed.
     */
    internal fun closeDrawerIfOpen(): Boolean {
        return findRootFragment()?.let { rootFragment ->
            rootFragment.drawerLayout?.let { drawerLayout ->
                if (drawerLayout.isDrawerOpen(settings.drawerGravity)) {
                    rootFragment.drawerLayout?.closeDrawer(
                        settings.drawerGravity
                    )
                    return true
                } else {
                    return false
                }
            }
        } ?: false
    }

    final override fun onAttach(context: Context) {
        super.onAttach(context)
        // Bound to this fragment's lifecycle, so the dispatcher drops the callback when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)
    }
}
