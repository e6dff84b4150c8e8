package com.zoho.desk.conversation.chat.database

import com.zoho.desk.conversation.database.ZDLabelEntity
import lp.f_2

/**
 * Label storage contract; ZDChatDao supplies the Room implementation.
 */
interface ZDChatDaoInterface {
    fun updateResource(labels: ArrayList<ZDLabelEntity>)
    fun getResources(): f_2<List<ZDLabelEntity>>
}
