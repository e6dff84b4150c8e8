/*
 * When a follow request on topic details fails, sets the follow state to the opposite of the
 * entity's current value. It then shows the error message derived from the server-error header,
 * but only if a message and a UI handler exist.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.asap_community.entities.TopicEntity

class TopicFollowErrorHandler(
    private val binder: TopicDetailsBinder,
    private val entity: TopicEntity
) : (ZDPortalException) -> Unit {
    override operator fun invoke(e: ZDPortalException) {
        binder.updateFollow(!entity.getIsFollowing())
        binder.zdpCommonUtil.checkAndGetErrorMsg(e, binder.serverErrorHeaderRes)?.let {
            binder.uiHandler?.showToast(it)
        }
    }
}
