/*
 * Copies a loaded category's lock state and respond permission onto the topic details binder, then
 * passes the topic to invokeSuccess with the stored callback.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity
import com.zoho.desk.asap.asap_community.entities.TopicEntity

class CategoryLoadedCallback(
        val binder: TopicDetailsBinder,
        val needRefresh: Boolean,
        val topic: TopicEntity,
        val callback: ((TopicEntity) -> Unit)
) : Function1<CommunityCategoryEntity, Unit> {
    override fun invoke(category: CommunityCategoryEntity) {
        binder.isLocked = category.isLocked
        val categoryPermissions = category.permissions
        // Without a permission list, responding is allowed
        binder.hasPermToRespond =
                if (categoryPermissions != null) {
                    // When a permission list exists, only an explicit "RESPOND" entry grants the
                    // right, so an empty list gives false.
                    category.permissions?.contains("RESPOND") == true
                } else true
        binder.needRefresh = needRefresh
        // This runs last, so invokeSuccess sees the updated lock, permission and refresh flags.
        binder.invokeSuccess(topic, callback)
    }

}
