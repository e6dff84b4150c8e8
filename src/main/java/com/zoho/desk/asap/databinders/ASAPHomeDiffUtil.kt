/*
 * Compares entries of the binder's oldListData and currentListData by position, telling a list
 * differ whether two rows are the same item and whether that item's shown content changed.
 * isItemSame matches on uniqueId alone. isContentSame also needs equal uniqueIds, then compares
 * only the fields picked by the old entry's patternKey. Both read the two snapshots that the
 * refresh and load handlers keep on the binder.
 */
package com.zoho.desk.asap.databinders

import com.zoho.desk.asap.asap_community.entities.WidgetTopicEntity
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity
import com.zoho.desk.asap.entities.ZDPWidgetEntity
import com.zoho.desk.asap.kb.entities.KBWidgetsArticleEntity
import com.zoho.desk.platform.binder.core.ZPlatformDiffUtil
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class ASAPHomeDiffUtil(private val binder: ASAPHomeWithHeaderBinder) : ZPlatformDiffUtil {

    override fun isContentSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {
        // Different uniqueIds return false at once, so content is only compared within one item.
        // Any entry that is not ZPlatformContentPatternData throws ClassCastException here.
        if ((binder.oldListData[oldItemPosition] as ZPlatformContentPatternData).uniqueId == (binder.currentListData[newItemPosition] as ZPlatformContentPatternData).uniqueId) {
            // The compared fields depend on the item's pattern
            when((binder.oldListData[oldItemPosition] as ZPlatformContentPatternData).patternKey) {
                "defaultWidgetItem", "defaultWidgetLastItem" -> {
                    // The type is read from the old entry only. The new entry is cast with as?,
                    // which gives null on a mismatch. Anything that is neither a KB article nor a
                    // topic is compared as a TicketEntity subject.
                    when {
                        (binder.oldListData[oldItemPosition] as ZPlatformContentPatternData).data is KBWidgetsArticleEntity -> {
                            return ((binder.oldListData[oldItemPosition] as ZPlatformContentPatternData).data as? KBWidgetsArticleEntity)?.title ==
                                    ((binder.currentListData[newItemPosition] as ZPlatformContentPatternData).data as? KBWidgetsArticleEntity)?.title
                        }
                        (binder.oldListData[oldItemPosition] as ZPlatformContentPatternData).data is WidgetTopicEntity -> {
                            return ((binder.oldListData[oldItemPosition] as ZPlatformContentPatternData).data as? WidgetTopicEntity)?.subject ==
                                    ((binder.currentListData[newItemPosition] as ZPlatformContentPatternData).data as? WidgetTopicEntity)?.subject
                        }
                        else -> return ((binder.oldListData[oldItemPosition] as ZPlatformContentPatternData).data as? TicketEntity)?.subject ==
                                ((binder.currentListData[newItemPosition] as ZPlatformContentPatternData).data as? TicketEntity)?.subject
                    }

                }

                "zpTicketPattern", "zpTicketWithShadowPattern" -> {
                    val oldItemData = (binder.oldListData[oldItemPosition] as ZPlatformContentPatternData).data as? TicketEntity
                    val newItemData = (binder.currentListData[newItemPosition] as ZPlatformContentPatternData).data as? TicketEntity
                    // A ticket row is unchanged only when subject, threadCount and status all
                    // match. For example, a new reply moving threadCount from 2 to 3 marks the row
                    // as changed.
                    return if (oldItemData != null && newItemData != null) {
                        (oldItemData.subject == newItemData.subject && oldItemData.threadCount == newItemData.threadCount && oldItemData.status == newItemData.status)
                    } else {
                        // If either entry is not a TicketEntity, the row is always treated as
                        // changed.
                        false
                    }
                }

                "customWidgetPattern" -> {
                    // Custom widgets compare only their content field.
                    return ((binder.oldListData[oldItemPosition] as ZPlatformContentPatternData).data as? ZDPWidgetEntity)?.content ==
                            ((binder.currentListData[newItemPosition] as ZPlatformContentPatternData).data as? ZDPWidgetEntity)?.content
                }

                else -> return false
            }
        }
        return false
    }

    override fun isItemSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {
        // With an empty old list, no row matches, so every new row counts as inserted. Both
        // positions must be valid indexes into their lists.
        return if (binder.oldListData.isEmpty()) {
            false
        } else {
            (binder.oldListData[oldItemPosition] as ZPlatformContentPatternData).uniqueId == (binder.currentListData[newItemPosition] as ZPlatformContentPatternData).uniqueId
        }
    }
}
