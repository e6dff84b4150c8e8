/*
 * Fills the binder's community type map from the type codes it receives, then signals the
 * dispatcher group that this load has finished.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.asap_community.R
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

internal class CommunityTypesLoader(private val binder: AddEditTopicBinder,private val group:ASAPDispatcherGroup) : (ArrayList<String>) -> Unit {
    override fun invoke(list: ArrayList<String>) {
                    binder.run {
                        // A default topic type is fetched only when none is set, so an existing
                        // selection is kept.
                        if (currentType == null) {
                            currentType = communityRepository.getDefaultTopicType()
                        }
                    }

                    for (type in list) {
                        // Unknown codes hit continue and are skipped, so for ["IDEA", "POLL"] only
                        // IDEA gets a localized label, keyed by its code.
                        val resId = when (type) {
                            "QUESTION" ->
                                R.string.DeskPortal_Community_topic_type_question

                            "IDEA" ->
                                R.string.DeskPortal_Community_topic_type_idea

                            "PROBLEM" ->
                                R.string.DeskPortal_Community_topic_type_problem

                            "DISCUSSION" ->
                                R.string.DeskPortal_Community_topic_type_discussion

                            else -> continue
                        }

                        binder.run {
                            communityTypes[type] = deskCommonUtil.getString(context, resId)
                        }
                    }
                    // Leaving only after the loop lets work waiting on the group see the filled
                    // map.
                    group.leave()

    }
}
