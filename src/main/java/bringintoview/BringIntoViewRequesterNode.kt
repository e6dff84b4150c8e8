/*
 * Ties a modifier node to a requester, and only a BringIntoViewRequesterImpl gets the node handed
 * to its requesters list. M1 reapplies the stored requester, N1 clears it, and setRequester clears
 * the old one before taking a new one.
 */
package bringintoview

import app.ui.m_2

/**
 * Modifier node that registers itself with its requester
 * when that requester is a [BringIntoViewRequesterImpl].
 */
internal class BringIntoViewRequesterNode(
    requester: LayoutAction
) : m_2.c_2() {

    private var requester: LayoutAction = requester

    private var attached: Boolean = false

    override fun H1(): Boolean = attached

    override fun M1() {
        setRequester(this.requester)
    }

    override fun N1() {
        clearRequester()
    }

    private fun clearRequester() {
        val current = requester
        if (current is BringIntoViewRequesterImpl) {
            current.requesters.t(this)
        }
    }

    fun setRequester(requester: LayoutAction) {
        clearRequester()
        if (requester is BringIntoViewRequesterImpl) {
            requester.requesters.e(this)
        }
        // Assigned last because clearRequester reads this field, so the next clear acts on the new
        // requester.
        this.requester = requester
    }
}
