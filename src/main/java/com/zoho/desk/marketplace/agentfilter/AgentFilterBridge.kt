/*
 * Seeds the picked set once in initialize from the JSON in "agents", then pages agents from the
 * provider with an offset it keeps itself. Every row is wrapped as a ZDGAgent with its id as the
 * row's unique id, so bindListItem and doPerform match rows to picks by id rather than by
 * instance. uiHandler and navigationHandler stay null until initialize runs, so actions before
 * then do nothing.
 */
package com.zoho.desk.marketplace.agentfilter

import android.content.Context
import android.os.Bundle

import app.common.utils.getAgentFullName
import app.common.utils.getString

import com.google.gson.Gson
import com.zoho.desk.marketplace.R
import com.zoho.desk.marketplace.extension.geolocalization.ZDMarketPlace
import com.zoho.desk.marketplace.extension.geolocalization.data.models.ZDGAgent
import com.zoho.desk.platform.binder.core.ZPlatformBottomSheetDataBridge
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnBottomSheetUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType

import res.ResourceUtils

/**
 * Bottom sheet bridge of the agent picker ("filterAgentsBottomSheet"): lists the agents that the app's
 * ZDAgentsProvider gives, page by page, with those passed in "agents" picked. Tapping a row picks or
 * unpicks that agent; apply hands the picked agents back under "selectedAgents" to the "filterAction"
 * request.
 */
class AgentFilterBridge(private val context: Context) : ZPlatformBottomSheetDataBridge {

    /**
     * Kept from initialize so a tapped row can be rebound after its pick changes.
     */
    private var uiHandler: ZPlatformOnBottomSheetUIHandler? = null
    private var navigationHandler: ZPlatformOnNavigationHandler? = null
    /**
     * Picked agents in the order they were added, with seeded ones first; they are compared only
     * by id.
     */
    private val selectedAgents: ArrayList<ZDGAgent> = arrayListOf()
    private val gson: Gson = Gson()
    /**
     * Offset of the next page: reset to 0 on a fresh load and raised by each page's size, e.g.
     * pages of 50 and 12 leave it at 62.
     */
    private var loadedCount = 0

    override fun initialize(param: Bundle?, onSuccess: () -> Unit, onFail: (ZPUIStateType) -> Unit, bottomSheetUIHandler: ZPlatformOnBottomSheetUIHandler, navigationHandler: ZPlatformOnNavigationHandler) {
        param?.getString("agents")?.let {
            // A null parse result is skipped, leaving the set empty; duplicates in the JSON are
            // kept.
            gson.fromJson<ArrayList<ZDGAgent>>(it, AgentListTypeToken().type)?.let { agents -> selectedAgents.addAll(agents) }
        }
        this.navigationHandler = navigationHandler
        uiHandler = bottomSheetUIHandler
        bottomSheetUIHandler.renderSegmentUI(ZPSegmentType.container)
        bottomSheetUIHandler.renderSegmentUI(ZPSegmentType.listItem)
        onSuccess()
    }

    override fun getZPlatformListData(onSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit, onFail: (ZPUIStateType) -> Unit, isLoadMore: Boolean) {
        // Without a provider no request is made and the list shows the no-data state.
        val provider = ZDMarketPlace.getInstance().agentsProvider ?: return onFail(ZPUIStateType.noData)
        if (!isLoadMore) loadedCount = 0
        // Asks for up to PAGE_SIZE agents starting at loadedCount; any failure becomes a network
        // error.
        provider.provideAgents(loadedCount, PAGE_SIZE, { list ->
            loadedCount += list.data.size
            onSuccess(list.data.map {
                ZPlatformContentPatternData(it.id, ZDGAgent(it.id, it.firstName, it.lastName, it.emailId, photoUrl = it.photoURL))
            }.toCollection(ArrayList()))
        }, { onFail(ZPUIStateType.networkError) })
    }

    override fun bindListItem(data: ZPlatformContentPatternData, items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        // Rows whose data is not a ZDGAgent get the no-name text, and the avatar placeholder with
        // an empty photo URL.
        val agent = data.data as? ZDGAgent
        for (view in items) when (view.key) {
            "agentName" -> view.setData(agent?.getAgentFullName() ?: context.getString(R.string.zd_marketplace_noName))
            "agentPhoto" -> view.setImageData(null, ResourceUtils.getDrawable(context, R.drawable.zd_ic_avatar), agent?.photoUrl ?: "")
            "agentSelected" -> view.setHide(selectedAgents.none { it.id == data.uniqueId })
        }
        return items
    }

    override fun bindItems(data: ZPlatformContentPatternData, items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        for (view in items) if (view.key == "applyButton") view.setData(getString(context, R.string.zd_marketplace_apply))
        return items
    }

    override fun doPerform(actionKey: String, contentData: ZPlatformPatternData?) {
        when (actionKey) {
            "agentClick" -> (contentData as? ZPlatformContentPatternData)?.let { row ->
                val agent = row.data as? ZDGAgent ?: return
                // removeAll is true when the agent was already picked, so a tap unpicks every
                // entry with that id; otherwise the agent is added.
                if (!selectedAgents.removeAll { it.id == agent.id }) selectedAgents.add(agent)
                // Rebinds only this row, which re-evaluates its agentSelected check.
                uiHandler?.updateData(row)
            }
            "applyButtonClick" -> navigationHandler?.setResultAndFinish("filterAction", Bundle().apply {
                // Sent as a JSON array of ZDGAgent, the same form that initialize reads from
                // "agents".
                putString("selectedAgents", gson.toJson(selectedAgents))
            })
        }
    }

    private companion object {
        const val PAGE_SIZE = 50
    }
}
