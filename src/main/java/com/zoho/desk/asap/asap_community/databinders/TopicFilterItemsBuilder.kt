/*
 * Turns a list of topic type strings into filter entries and hands them to onItemsReady. Each
 * entry uses the type string as its key and a localized label as its data. An "ALLTOPICS" entry
 * always comes first. Next come the recognised types, in input order. An "UNREPLIEDPOSTS" entry
 * comes last, only when the binder allows both status filtering and the unreplied status. Example:
 * ["IDEA", "POLL", "QUESTION"] with either flag off gives ALLTOPICS, IDEA, QUESTION.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.asap.asap_community.R

class TopicFilterItemsBuilder(
    private val binder: TopicsFilterBinder,
    private val onItemsReady: (ArrayList<ZPlatformContentPatternData>) -> Unit
) : (ArrayList<String>) -> Unit {

    override fun invoke(topicTypes: ArrayList<String>) {
        // A fresh list is built on every invocation, so earlier results are never mixed in.
        val filterData = arrayListOf<ZPlatformContentPatternData>()
        // Added unconditionally, so even an empty topicTypes list yields one entry.
        filterData.add(
            ZPlatformContentPatternData(
                "ALLTOPICS",
                binder.deskCommonUtil.getString(
                    binder.context,
                    R.string.DeskPortal_Community_topic_filterLabel
                )
            )
        )
        // Matching is exact and case-sensitive. Unknown strings such as "POLL" or "idea" are
        // skipped without error, and a type that appears twice in the input produces two entries.
        topicTypes.forEach { type ->
            when (type) {
                "ANNOUNCEMENT" -> {
                    filterData.add(
                        ZPlatformContentPatternData(
                            "ANNOUNCEMENT",
                            binder.deskCommonUtil.getString(
                                binder.context,
                                R.string.DeskPortal_Community_topic_type_announcement
                            )
                        )
                    )
                }

                "QUESTION" -> {
                    filterData.add(
                        ZPlatformContentPatternData(
                            "QUESTION",
                            binder.deskCommonUtil.getString(
                                binder.context,
                                R.string.DeskPortal_Community_topic_type_question
                            )
                        )
                    )
                }

                "IDEA" -> {
                    filterData.add(
                        ZPlatformContentPatternData(
                            "IDEA",
                            binder.deskCommonUtil.getString(
                                binder.context,
                                R.string.DeskPortal_Community_topic_type_idea
                            )
                        )
                    )
                }

                "PROBLEM" -> {
                    filterData.add(
                        ZPlatformContentPatternData(
                            "PROBLEM",
                            binder.deskCommonUtil.getString(
                                binder.context,
                                R.string.DeskPortal_Community_topic_type_problem
                            )
                        )
                    )
                }

                "DISCUSSION" -> {
                    filterData.add(
                        ZPlatformContentPatternData(
                            "DISCUSSION",
                            binder.deskCommonUtil.getString(
                                binder.context,
                                R.string.DeskPortal_Community_topic_type_discussion
                            )
                        )
                    )
                }
            }
        }
        // Both binder flags must be true. If either is false, the entry is left out.
        if (binder.isStatusAllowed && binder.isUnrepliedStatusAllowed) {
            filterData.add(
                ZPlatformContentPatternData(
                    "UNREPLIEDPOSTS",
                    binder.deskCommonUtil.getString(
                        binder.context,
                        R.string.DeskPortal_Community_topic_status_UNREPLIEDPOST
                    )
                )
            )
        }
        // Called exactly once per invocation, even when only the ALLTOPICS entry is present.
        onItemsReady(filterData)
    }

}
