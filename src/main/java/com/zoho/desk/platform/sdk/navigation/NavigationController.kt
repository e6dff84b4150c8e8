/*
 * Builds platform fragments from the screen definitions held by the app's data provider, shows
 * them through a FragmentManager, and unwinds the back stack to a given screen. Callers reach a
 * screen by id through pushScreen, showScreenById or createScreenFragment, or by an action through
 * navigateByAction. An action first resolves to a navigation or a native action, then passes
 * through navigateToDestination and showScreenById to showFragment and createFragment.
 * createFragment stores a binder in the shared binder cache under a new UUID and passes that UUID
 * to the fragment in its arguments. popBackStackTo pops either the top-level stack or, for screens
 * nested in drawer fragments, both the child and the parent stacks, and updates drawer flags and
 * back-stack counters on those fragments.
 */
package com.zoho.desk.platform.sdk.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.zoho.desk.platform.binder.core.ZPScreen
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPAction
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPNavigation
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPNavigation.ZPTransitionType
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.sdk.ActivityResultLauncherHolder
import com.zoho.desk.platform.sdk.ZPlatformMainActivity
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.provider.UidMatcher
import com.zoho.desk.platform.sdk.ui.fragments.AlertDialogFragment
import com.zoho.desk.platform.sdk.ui.fragments.BasePlatformFragment
import com.zoho.desk.platform.sdk.ui.fragments.BottomSheetFragment
import com.zoho.desk.platform.sdk.ui.fragments.EditListFragment
import com.zoho.desk.platform.sdk.ui.fragments.ListScreenFragment
import com.zoho.desk.platform.sdk.ui.fragments.PlatformScreenFragment
import com.zoho.desk.platform.sdk.ui.util.platformFragments
import com.zoho.desk.platform.sdk.ui.util.toBackStackTag
import com.zoho.desk.platform.sdk.util.firstOrMatchingValueOrNull
import com.zoho.desk.platform.sdk.util.logMessage
import com.zoho.desk.platform.sdk.v2.ui.fragment.ScreenBottomSheetFragment
import com.zoho.desk.platform.sdk.view.R
import java.util.UUID

internal class NavigationController(private val appId : String) {

    /**
     * requireNotNull throws while the controller is being built if the SDK instance for appId has
     * no appDataProvider, so that provider must be set before any controller is created.
     */
    private val appDataProvider = requireNotNull(ZPlatformSDK.getInstance(appId).appDataProvider)

    /**
     * The factory is lazy, so it is only built when the first native action is handled, and it
     * receives this controller.
     */
    private val nativeActionHandler : Lazy<NativeActionHandlerFactory> = lazy {
        NativeActionHandlerFactory(this)
    }

    /**
     * Returns a fragment marked as a child only when the screens map has the key screenId and
     * findScreen also resolves it; otherwise it returns null.
     */
    fun createScreenFragment(
        screenId : String,
        passData : Bundle?
    ) : BasePlatformFragment? {
        appDataProvider.screenUIDataProvider.screens?.apply {
            // The return statements inside apply leave createScreenFragment itself, not just the
            // apply block.
            if (get(screenId) != null) {
                val destinationScreen = appDataProvider.findScreen(screenId)
                return if(destinationScreen != null) {
                    createFragment(
                        destinationScreen,
                        passData,
                        isChild = true
                    )
                } else null
            }
        }
        return null
    }

    /**
     * Opens the screen in a ZPlatformMainActivity, for hosts that gave no container.
     */
    fun launchPlatformActivity(context: Context, screenId: String?, passData: Bundle?) {
        val intent = Intent(context, ZPlatformMainActivity::class.java).apply {
            putExtra("Z_PLATFORM_APP_ID", appId)
            putExtra("Z_PLATFORM_SCREEN_R_UID", screenId)
            putExtra("Z_PLATFORM_ARGUMENTS", passData)
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    fun pushScreen(screenId : String?, passData : Bundle?) {
        // When no screen matches screenId through UidMatcher, the first entry of the screens map
        // is used instead.
        val screen = appDataProvider.screenUIDataProvider.screens?.firstOrMatchingValueOrNull(UidMatcher(screenId)) ?: appDataProvider.screenUIDataProvider.screens?.values?.iterator()?.next()
        if(screen != null) {
            val fragmentManager = appDataProvider.provideFragmentManager()
            // This only logs a message; showFragment then returns without showing anything because
            // the container id is null.
            if (appDataProvider.containerViewId == null) {
                logMessage(appDataProvider.appId,"ContainerViewId should be provided")
            }
            // isAdd false makes a replace, skipAnimation turns off the fade, and the rUid tag
            // names the back-stack entry that popBackStackTo later matches against fragment tags.
            showFragment(
                source = screen,
                fragmentManager = fragmentManager,
                containerViewId = appDataProvider.containerViewId,
                passData = passData,
                isAdd = false,
                tag = screen.rUid,
                isChild = false,
                skipAnimation = true,
                isDrawerOpen = false,
                isPassOn = false,
                transitionType = ZPlatformUIProto.ZPNavigation.ZPTransitionType.push
            )
        }
    }

    private fun createFragment(
        screen : ZPlatformUIProto.ZPScreen,
        passData : Bundle?,
        isChild : Boolean = false,
        isDrawerOpen : Boolean = false,
        isAnimated : Boolean = false
    ) : BasePlatformFragment? {
        // A fresh UUID means getOrPut always prepares a new binder, so each fragment gets its own
        // cache entry, and the fragment finds that entry through Z_PLATFORM_FRAGMENT_UID.
        val uid = UUID.randomUUID().toString()
        val binderCache = appDataProvider.binderCache

        val binder = binderCache.binders.getOrPut(uid) {
            binderCache.prepareBinder(screen, passData)
        }

        // Binders that are not ZPScreen choose a fragment class by screenType; a ZPScreen binder
        // always gets a ScreenBottomSheetFragment, whatever its screenType.
        if(binder !is ZPScreen) {
            // grid and list share ListScreenFragment, and detail and reply share
            // PlatformScreenFragment; any other type makes createFragment return null.
            val fragment = when(screen.screenType) {
                ZPlatformUIProtoConstants.ZPScreenType.grid,ZPlatformUIProtoConstants.ZPScreenType.list -> {
                    ListScreenFragment()
                }
                ZPlatformUIProtoConstants.ZPScreenType.editList -> {
                    EditListFragment()
                }
                ZPlatformUIProtoConstants.ZPScreenType.detail,ZPlatformUIProtoConstants.ZPScreenType.reply -> {
                    PlatformScreenFragment()
                }
                ZPlatformUIProtoConstants.ZPScreenType.actionSheet -> {
                    BottomSheetFragment()
                }
                ZPlatformUIProtoConstants.ZPScreenType.alert -> {
                    AlertDialogFragment()
                }
                else -> null
            } ?: return null
            val args = Bundle().apply {
                putString("Z_PLATFORM_FRAGMENT_UID", uid)
                putString("Z_PLATFORM_SCREEN_UID", screen.uid)
                putString("Z_PLATFORM_APP_ID", appId)
                putBundle("Z_PLATFORM_ARGUMENTS", passData)
                putBoolean("Z_PLATFORM_IS_ANIMATED", isAnimated)
                putBoolean("Z_PLATFORM_IS_CHILD_FRAGMENT", isChild)
                putBoolean("Z_PLATFORM_IS_DRAWER_NAVIGATION_SCREEN", isDrawerOpen)
            }
            fragment.arguments = args
            return fragment
        } else {
            // Unlike the branch above, this bundle carries no Z_PLATFORM_IS_ANIMATED flag.
            val args = Bundle().apply {
                putString("Z_PLATFORM_FRAGMENT_UID", uid)
                putString("Z_PLATFORM_SCREEN_UID", screen.uid)
                putString("Z_PLATFORM_APP_ID", appId)
                putBundle("Z_PLATFORM_ARGUMENTS", passData)
                putBoolean("Z_PLATFORM_IS_CHILD_FRAGMENT", isChild)
                putBoolean("Z_PLATFORM_IS_DRAWER_NAVIGATION_SCREEN", isDrawerOpen)
            }
            return ScreenBottomSheetFragment().apply { arguments = args }
        }
    }

    fun navigateByAction(
        action : ZPAction,
        passData: () -> Bundle?,
        fragmentResultHandler : ActivityResultLauncherHolder?,
        onFragmentResult: (String, Bundle) -> Unit,
        navigationData : ZPlatformNavigationData,
        context: Context,
        containerViewId : Int?,
        fragmentManager: FragmentManager?
    ) {
        // Navigations listed on the action whose navigationKey equals the key in navigationData
        // win first; if none match, a native action with that key is handled instead and the
        // method returns without navigating.
        val navigation = action.navigationIDsList.mapNotNull { appDataProvider.screenUIDataProvider.navigations?.get(it) }.find { it.navigationKey == navigationData.navigationKey } ?:  run {
            action.nativeActionsList.find { it.nativeActionKey == navigationData.navigationKey }?.let {
                nativeActionHandler.value.handle(
                    context = context,
                    nativeActionType = it.nativeActionType,
                    fragmentResultHandler = fragmentResultHandler,
                    nativeActionHandler = onFragmentResult,
                    moreHandlerData = navigationData
                )
                return
            }
            // When neither a keyed navigation nor a native action matches, the first navigation
            // the action lists is used as the default.
            val navigations = action.navigationIDsList.mapNotNull { appDataProvider.screenUIDataProvider.navigations?.get(it) }
            navigations.firstOrNull() ?: run {
                // The key is only added to the log text when one was given, so the message reads
                // correctly either way.
                val navigationKey = if(navigationData.navigationKey != null)  "with key ${navigationData.navigationKey} " else ""
                logMessage(appId,"There is no navigation or native action ${navigationKey}found in navigationList for the action ${action.actionKey}")
                return
            }
        }
       navigateToDestination(
           navigation,
           passData,
           navigationData,
           containerViewId,
           fragmentManager
       )
    }

    private fun navigateToDestination(
        navigation : ZPNavigation,
        fragmentResultListener: () -> Bundle?,
        nativeActionData : ZPlatformNavigationData,
        containerViewId : Int?,
        fragmentManager: FragmentManager?
    ) {
        val destination = navigation.destinationId ?: return
        // The caller's bundle, or a new empty one, gets navigationData.passData merged in;
        // Bundle.putAll overwrites keys that already exist, so the navigation data wins on a
        // clash.
        var passBundle = fragmentResultListener.invoke()
        if (passBundle == null)
            passBundle = Bundle()
        nativeActionData.passData?.apply {
            passBundle.putAll(this)
        }
        val currentScreen = destination
        val isInsidePlatformFragment = navigation.configuration.isInsideDrawer
        // The converted back-stack setting becomes the transaction tag further down, and a null
        // tag means no back-stack entry.
        val addToBackStack = navigation.configuration.addToBackStack.toBackStackTag()
        // Only drawer navigations use the caller's fragment manager and container; otherwise both
        // stay null, and the provider's manager and container are used.
        val childFragmentManagerToPush = if(isInsidePlatformFragment) fragmentManager else null
        val containerViewIdToPush = if(isInsidePlatformFragment) containerViewId else null
        // Despite its name, this holds a container view id. When neither id is set, a message is
        // logged and the value stays null, so showFragment shows nothing.
        val finalFragmentManager = containerViewIdToPush ?: appDataProvider.containerViewId ?: run {
            logMessage(appDataProvider.appId,"ContainerViewId should be provided")
            appDataProvider.containerViewId
        }
        // This is true only for a drawer navigation whose child manager holds exactly one
        // fragment, and it is passed by position as the skipAnimation argument.
        val shouldPopParentStack = isInsidePlatformFragment && childFragmentManagerToPush != null && childFragmentManagerToPush.fragments.size == 1
        showScreenById(
            currentScreen,
            passBundle,
            childFragmentManagerToPush,
            finalFragmentManager,
            nativeActionData,
            addToBackStack,
            isInsidePlatformFragment,
            shouldPopParentStack,
            transitionType = navigation.transitionType
        )

    }

    /**
     * An unknown screenUId does nothing. isAdd and isPassOn are read from navigationData, and the
     * default builds empty navigation data.
     */
    fun showScreenById(
        screenUId: String,
        passData: Bundle?,
        fragmentManager : FragmentManager?,
        containerViewId: Int?,
        navigationData : ZPlatformNavigationData = ZPlatformNavigationData.invoke().build(),
        tag: String? = null,
        isChild: Boolean = false,
        skipAnimation: Boolean = false,
        isDrawerOpen: Boolean = false,
        transitionType: ZPTransitionType = ZPTransitionType.push) {
        appDataProvider.findScreen(screenUId)?.let {
            showFragment(
                it,
                fragmentManager,
                containerViewId,
                passData,
                navigationData.isAdd,
                tag,
                isChild,
                skipAnimation,
                isDrawerOpen,
                navigationData.isPassOn,
                transitionType
            )
        }
    }

    private fun showFragment(
        source: ZPlatformUIProto.ZPScreen,
        fragmentManager: FragmentManager?,
        containerViewId: Int?,
        passData: Bundle?,
        isAdd: Boolean,
        tag: String?,
        isChild: Boolean,
        skipAnimation: Boolean,
        isDrawerOpen: Boolean = false,
        isPassOn: Boolean,
        transitionType: ZPTransitionType
    ) {
        // Without a container id nothing is created, so no binder is cached either.
        containerViewId ?: return
        val fragmentScreenType = source.screenType
        // Fading is used only when all five conditions hold. For example, a detail screen with
        // isPassOn false, skipAnimation false and no drawer flag in passData animates, while an
        // alert or actionSheet never does. The drawer flag is read from passData, not from the
        // isDrawerOpen parameter.
        val animation = isPassOn.not() && fragmentScreenType != ZPlatformUIProtoConstants.ZPScreenType.actionSheet && fragmentScreenType != ZPlatformUIProtoConstants.ZPScreenType.alert && skipAnimation.not() && (passData?.getBoolean("Z_PLATFORM_IS_DRAWER_NAVIGATION_SCREEN") == true).not()
        val fragmentToNavigate =
            createFragment( source, passData, isChild, isDrawerOpen, animation ) ?: return
        // An explicit manager takes priority over the provider's; if neither exists, the fragment
        // is created but never shown.
        val fm = fragmentManager ?: appDataProvider.provideFragmentManager() ?: return
        fm.beginTransaction()?.apply {
            if (fragmentScreenType == ZPlatformUIProtoConstants.ZPScreenType.alert) {
                // Alerts are added without a container, under the tag only.
                add(fragmentToNavigate, tag)
            } else if (fragmentToNavigate is ScreenBottomSheetFragment) {
                if (animation) {
                    setCustomAnimations(
                        R.animator.z_platform_fade_in,
                        0,
                        0,
                        R.animator.z_platform_fade_out
                    )
                }
                // Bottom sheets stack on top for a present transition or an actionSheet screen,
                // and replace the current content otherwise.
                if(transitionType == ZPTransitionType.present ||  fragmentScreenType == ZPlatformUIProtoConstants.ZPScreenType.actionSheet) {
                    add(containerViewId, fragmentToNavigate, tag)
                } else {
                    replace(containerViewId, fragmentToNavigate, tag)
                }
            } else {
                if (animation) {
                    setCustomAnimations(
                        R.animator.z_platform_fade_in,
                        0,
                        0,
                        R.animator.z_platform_fade_out
                    )
                }
                // Other fragments are added when navigation data asks for it or the screen is an
                // actionSheet; otherwise they replace what is in the container.
                if (isAdd || fragmentScreenType == ZPlatformUIProtoConstants.ZPScreenType.actionSheet) {
                    add(containerViewId, fragmentToNavigate, tag)
                } else {
                    replace(containerViewId, fragmentToNavigate, tag)
                }
            }
            // The entry is named by the tag, and popBackStackTo pops by these names, so screens
            // shown with a null tag cannot be popped to by name.
            if (tag != null) addToBackStack(tag)
            // commit schedules the transaction asynchronously; it does not run immediately.
            commit()
        }
    }

    /**
     * Pops the stack back to and including the screen tagged screenId. Top-level fragments are
     * handled directly; otherwise the drawer fragments are searched for a child with that tag.
     * onBackPressed runs when the pop would empty the parent stack.
     */
    fun popBackStackTo(
        parentFragmentManager: FragmentManager,
        screenId: String,
        onBackPressed: () -> Unit
    ) {
        // Only BasePlatformFragment instances count, so other fragments in the manager neither
        // match nor add to popCount.
        val fragmentList =
            parentFragmentManager.fragments.filterIsInstance<BasePlatformFragment>()
        val fragments = fragmentList.map { it.tag }
        var shouldPopUpCurrent = false
        var popCount = 0

        fun checkForDrawerAndPop(currentFragmentManager: FragmentManager, screenId: String) {
            // Only the first drawer fragment that has children and a child tagged screenId runs
            // the unwinding below; the trailing return stops the loop after it.
            val drawerFragments = fragmentList.filter { it.settings.hasDrawer }
            drawerFragments.takeIf { it.isNotEmpty() }?.forEach { mainFragment ->
                val childFragmentList = platformFragments(mainFragment.childFragmentManager)
                if (childFragmentList.isEmpty()) {
                    return@forEach // Skip this main fragment if it has no children
                }

                val hasChildWithTag = childFragmentList.any { it.tag == screenId }
                if (!hasChildWithTag) {
                    return@forEach // Skip if child does not contain the screenId tag
                }

                // Drawer fragments are visited from the last one back. Those whose children lack
                // screenId get one child pop each until the drawer holding the target is reached.
                for (index in drawerFragments.indices.reversed()) {
                    val toBackFragment = drawerFragments[index]
                    val nestedFragments = toBackFragment.childFragmentManager.fragments.filterIsInstance<BasePlatformFragment>()
                    val nestedFragmentTags = nestedFragments.map { it.tag }

                    if (nestedFragmentTags.contains(screenId)) {
                        toBackFragment.drawerEnabled = true
                        // Walks the nested fragments from the top, enabling the drawer and
                        // decrementing childBackStackCount for each one up to and including the
                        // target. For example, with nested [A, B, C] and target B, the count drops
                        // by 2 and shouldPopUpCurrent becomes true, because B is at index 1.
                        for (nestedIndex in nestedFragments.indices.reversed()) {
                            val nestedDrawerFragment = nestedFragments[nestedIndex]
                            nestedDrawerFragment.drawerEnabled = true
                            toBackFragment.childBackStackCount -= 1
                            if (nestedDrawerFragment.tag == screenId) {
                                shouldPopUpCurrent = nestedIndex == 1
                                break
                            }
                        }

                        val fragmentIndex = fragmentList.indexOf(toBackFragment)
                        // Each fragment from the drawer fragment onward gets its drawer enabled,
                        // but only the drawer fragment's own parentBackStackCount is decremented,
                        // once per iteration and never below zero.
                        for (i in fragmentIndex..fragmentList.size-1) {
                            fragmentList[i].drawerEnabled = true
                            if (shouldPopUpCurrent.not() && toBackFragment.parentBackStackCount > 0) {
                                toBackFragment.parentBackStackCount -= 1
                            }
                        }

                        // When the target was the only child above the first one, the drawer
                        // fragment itself is popped inclusively as well; otherwise the parent
                        // stack is popped back to the drawer fragment, and the drawer fragment
                        // stays.
                        if (shouldPopUpCurrent) {
                            val backFragmentTag = toBackFragment.tag
                            val mainFragmentList = platformFragments(currentFragmentManager).filterNot { it.isRootFragment }
                            // Leaving the first remaining screen closes the whole activity
                            if (mainFragmentList.indexOfLast { it.settings.screen?.rUid == backFragmentTag } == 0) {
                                toBackFragment.activity?.finish()
                                return
                            }
                            toBackFragment.childFragmentManager.popBackStack(
                                screenId,
                                FragmentManager.POP_BACK_STACK_INCLUSIVE
                            )
                            currentFragmentManager.popBackStack(
                                toBackFragment.tag,
                                FragmentManager.POP_BACK_STACK_INCLUSIVE
                            )
                        } else {
                            toBackFragment.childFragmentManager.popBackStack(
                                screenId,
                                FragmentManager.POP_BACK_STACK_INCLUSIVE
                            )
                            currentFragmentManager.popBackStack(
                                toBackFragment.tag,
                                0
                            )
                        }
                        return
                    } else {
                        toBackFragment.childFragmentManager.popBackStack()
                    }
                }
                return
            }
        }

        // For a top-level target, fragments are counted from the top down to it. For example, with
        // [X, Y, Z] and target Y, popCount is 2, and each counted fragment has its drawer enabled.
        if (fragments.contains(screenId)) {
            for (index in fragmentList.indices.reversed()) {
                val fragment = fragmentList[index]
                val fragmentTag = fragment.tag
                fragment.drawerEnabled = true
                popCount++
                shouldPopUpCurrent = fragmentTag == screenId
                if (shouldPopUpCurrent) break
            }
            parentFragmentManager.popBackStack(
                screenId,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )

            // popBackStack is asynchronous, so backStackEntryCount still shows the count before
            // the pop; equality means every entry would be removed, and onBackPressed is called
            // instead.
            if (parentFragmentManager.backStackEntryCount == popCount) {
                onBackPressed.invoke()
                return
            }
        } else {
            // A screenId not found at the top level is looked for among the children of drawer
            // fragments.
            checkForDrawerAndPop(parentFragmentManager, screenId)
        }

    }
}
