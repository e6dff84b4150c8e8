/*
 * Implements LayoutAction by taking each node stored in requesters, up to the count requesters.p()
 * reports, and passing it to b_2.a with a block that returns the given coordinates.
 */
package bringintoview

import d1.c_2
import o2.b_2
import w1.h_2

internal class BringIntoViewRequesterImpl : LayoutAction {

    val requesters = c_2<BringIntoViewRequesterNode>(arrayOfNulls(16), 0)

    override suspend fun apply(layoutCoordinates: h_2) {
        @Suppress("UNCHECKED_CAST")
        val nodes = requesters.a as Array<BringIntoViewRequesterNode>
        val size = requesters.p()
        for (i in 0 until size) {
            b_2.a(nodes[i]) {
                layoutCoordinates  // identity function
            }
        }
    }
}
