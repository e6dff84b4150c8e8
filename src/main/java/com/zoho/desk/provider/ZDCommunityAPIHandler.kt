/*
 * Forwards community requests to the shared DeskApi instance: listing categories, reading a topic
 * and updating a topic. Each method returns nothing and passes its ZDCallback and other arguments
 * unchanged to the DeskApi method of the same name.
 */
package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.community.ZDCommunityCategoryList
import com.zoho.desk.provider.community.ZDCommunityTopic

import java.util.HashMap

import desk.DeskApi

object ZDCommunityAPIHandler {

    /**
     * Fetched once, on first access to the object, and shared by all three methods.
     */
    private val apiClient = DeskApi.getInstance()


    fun getAllCommunityCategory(
        callback: ZDCallback<ZDCommunityCategoryList>,
        orgId: String,
        optionalParam: HashMap<String,Any>?
    ){
        apiClient.getAllCommunityCategory(callback, orgId,optionalParam)
    }

    fun getTopic(
        callback: ZDCallback<ZDCommunityTopic>,
        orgId: String,
        topicId: String
    ){
        apiClient.getTopic(callback, orgId, topicId)
    }

    fun updateTopic(
        callback: ZDCallback<ZDCommunityTopic>,
        orgId: String,
        topicId: String,
        optionalParam: HashMap<String,Any>?
    ){
        apiClient.updateTopic(callback, orgId, topicId,optionalParam)
    }

}
