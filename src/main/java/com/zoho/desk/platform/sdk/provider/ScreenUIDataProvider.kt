package com.zoho.desk.platform.sdk.provider

import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPScreenType
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType

/**
 * The layout facts of one screen that a ScreenBottomSheetFragment builds and binds: its segments by
 * type, whether it shows as a bottom sheet and how, and the load state shown while its binder
 * initializes.
 */
internal class ScreenUIDataProvider(val screen: ZPlatformUIProto.ZPScreen) {

    private fun segment(type: ZPSegmentType): ZPlatformUIProto.ZPSegment? =
        screen.segmentsList.firstOrNull { it.segmentType == type }

    val topNavigation: ZPlatformUIProto.ZPSegment? = segment(ZPSegmentType.topNavigationBar)
    val bottomNavigation: ZPlatformUIProto.ZPSegment? = segment(ZPSegmentType.bottomNavigationBar)
    val keyboardAccessory: ZPlatformUIProto.ZPSegment? = segment(ZPSegmentType.keyboardAccessoryView)
    val search: ZPlatformUIProto.ZPSegment? = segment(ZPSegmentType.search)
    val collapsingHeader: ZPlatformUIProto.ZPSegment? = segment(ZPSegmentType.collapsingHeader)
    val floatingHeader: ZPlatformUIProto.ZPSegment? = segment(ZPSegmentType.floatingHeader)
    val container: ZPlatformUIProto.ZPSegment? =
        segment(ZPSegmentType.container) ?: segment(ZPSegmentType.listItem)

    /** Action sheets show as a bottom sheet over the screen below. */
    val isBottomSheet: Boolean = screen.screenType == ZPScreenType.actionSheet

    val detentState: ZPlatformUIProto.ZPScreen.ZPScreenConfiguration.ZPDetentState =
        screen.configuration.detentState

    /** Only an auto-expandable sheet sizes itself from its content as the layout changes. */
    val observeLayoutChanges: Boolean =
        detentState == ZPlatformUIProto.ZPScreen.ZPScreenConfiguration.ZPDetentState.autoExpandable

    /** A screen with a drawer shows its destinations as child fragments. */
    val hasChildNavigation: Boolean = screen.configuration.drawer.destinationId.isNotEmpty()

    /** A header that collapses as the content scrolls needs the coordinated layout. */
    val hasCoordinator: Boolean = collapsingHeader != null || floatingHeader != null

    /** The pattern of the load state shown while the binder initializes, if any. */
    val loadingStateKey: String? = screen.configuration.initialLoaderPattern.ifEmpty { null }

    /** True while the initial load state is up. */
    var showInitialLoader: Boolean = false
}
