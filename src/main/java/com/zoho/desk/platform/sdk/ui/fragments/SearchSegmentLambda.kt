/*
 * Shows the fragment's search segment whenever invoked, whatever boolean it receives.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType

internal class SearchSegmentLambda(val fragment: ZPlatformUIFragment) : Function1<Boolean, Unit> {

    override fun invoke(it: Boolean) = fragment.showSegment(ZPSegmentType.search)
}
