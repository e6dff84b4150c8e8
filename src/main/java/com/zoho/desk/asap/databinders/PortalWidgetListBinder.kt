/*
 * Builds the rows of a portal widget list from entities handed in at construction, and turns taps
 * on those rows into navigation requests. Only knowledge base articles and community topics become
 * item rows, joined by an optional header row and a "show more" row. getZPlatformListData decides
 * each row's pattern key and stores the entity as the row's data. bindListItem fills views by
 * checking the runtime type of that data. doPerform maps action keys and the widget type to a
 * screen key plus bundle extras for the navigation handler inherited from the base class, and
 * hands any other action to the base class.
 */
package com.zoho.desk.asap.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.asap_community.entities.WidgetTopicEntity
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.databinders.ZDPortalListBinder
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.asap.entities.ZDPWidgetEntity
import com.zoho.desk.asap.kb.entities.KBWidgetsArticleEntity
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

/**
 * Entities may be of any type; an entry that is neither a KBWidgetsArticleEntity nor a
 * WidgetTopicEntity adds no row, unless it sits at index 5.
 */
class PortalWidgetListBinder(c : Context, val widgetEntity:ZDPWidgetEntity?,val entities:List<Any>?): ZDPortalListBinder(c) {

    override fun initialize(
        extras: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        listUIHandler: ZPlatformOnListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        super.initialize(extras, onSuccess, onFail,listUIHandler,navigationHandler)
        // Nothing is loaded here because the entities arrive through the constructor, so success
        // is reported as soon as the base class has set up.
        onSuccess()
    }


    override fun getZPlatformListData(
        onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        query: String?,
        isSearchAPI: Boolean
    ) {
        val list = arrayListOf<ZPlatformContentPatternData>()
        // A header row is added only when the widget has an id and showName is true. Its data is
        // the widget name, which bindListItem later treats as a section header title if it is a
        // non-null String.
        widgetEntity?.takeIf { widgetEntity?.widgetId != null && widgetEntity?.showName == true }?.let {
            list.add(
                ZPlatformContentPatternData(
                    widgetEntity?.widgetId!!,
                    widgetEntity?.name,
                    "defaultWidgetHeader"
                )
            )
        }
        entities?.let {
            // Only entities at index 5 are replaced; later entities still add rows after the
            // label. With 8 entities the rows are items 0 to 4, the label, then items 6 and 7.
            for ((i,entity) in it.withIndex()) {

                // The sixth position shows the "show more" label instead of an item
                if(i==5){
                    // The label row uses the widget's rowId as its id and the localized "show
                    // more" text as its data. Its pattern key makes bindListItem put the text into
                    // the zpShowMoreLabel view.
                    list.add(
                        ZPlatformContentPatternData(
                            widgetEntity?.rowId.toString(),
                            deskCommonUtil.getString(context, R.string.DeskPortal_Label_show_more), "zpShowMoreLabel"
                        )
                    )
                    continue
                }
                with(entity){

                    val article = this as? KBWidgetsArticleEntity
                    val topic = this as? WidgetTopicEntity

                    // Only a list of 5 or fewer entities gets "defaultWidgetLastItem" on its final
                    // entry. With 3 entities, index 2 gets it. With 7, index 6 stays
                    // "defaultWidgetItem". With 6, index 5 never reaches this point because of the
                    // continue above.
                    val patternKey = if(i == it.size -1){
                        if(!it.isNullOrEmpty() && it.size > 5){
                            "defaultWidgetItem"
                        }else{
                            "defaultWidgetLastItem"
                        }
                    }else{
                        "defaultWidgetItem"
                    }

                    if(article != null){
                        // An article without an id falls back to its rowId text as the row id.
                        val itemId = article.id ?: article.rowId.toString()
                        list.add(ZPlatformContentPatternData(itemId,article,patternKey))
                    }

                    if(topic != null){
                        list.add(ZPlatformContentPatternData(topic.id,topic,patternKey))
                    }
                }
            }
        }
        // The list is delivered synchronously; this method never calls onFail.
        onListSuccess(list)
    }

    override fun doPerform(
        actionKey: String,
        data: ZPlatformPatternData?
    ) {

        when (actionKey) {

            "zpShowMoreActionClicked" -> {
                    val bundle = Bundle()
                    // Whenever the widget type is null or matches no branch below, this default
                    // screen key is sent with no listType.
                    var screenKey : String? = "kbArticleDetailScreen"
                    var listType : String? = null

                    when(widgetEntity?.type){
                        "RECENT_ARTICLES"->{
                            listType = "recentArticles"
                            screenKey = "kbArticleListScreen"
                        }
                        "MOST_VIEWED_ARTICLES"->{
                            listType = "mostViewedArticles"
                            screenKey = "kbArticleListScreen"
                        }
                        "MOST_LIKED_ARTICLES"->{
                            listType = "popularArticles"
                            screenKey = "kbArticleListScreen"
                        }

                        "COMMUNITY_ANNOUNCEMENTS" -> {
                            listType = "ANNOUNCEMENT"
                            screenKey = "communityTagsTopicListScreen"
                        }

                        "POPULAR_TOPICS"->{
                            listType = "mostPopularTopics"
                            screenKey = "communityTagsTopicListScreen"
                        }

                        "STICKY_POSTS"->{
                            listType = "stickyPosts"
                            screenKey = "communityTagsTopicListScreen"
                        }

                        "MOST_DISCUSSED_TOPICS"->{
                            listType = "mostDiscussedTopics"
                            screenKey = "communityTagsTopicListScreen"
                        }

                        "RECENT_TOPICS"->{
                            // Recent topics set only the screen key, so the bundle carries no
                            // listType for them.
                            screenKey = "communityTagsTopicListScreen"
                        }
                    }
                listType?.let {
                    bundle.putString("listType",it)
                }

                bundle.putString("asapScreenKey", screenKey)
                bundle.putString("screenTitle", widgetEntity?.name)
                // This request sets no navigation key, unlike the item detail request below. If
                // navHandler is null, the tap does nothing.
                navHandler?.startNavigation(
                    ZPlatformNavigationData().add().passData(bundle).build())

            }

            "openArticleDetail", "openDefaultWidgetItem"->{

                // If the row data is neither an article nor a topic, only this default screen key
                // goes into the bundle.
                var screenKey : String? = "kbArticleDetailScreen"

                val bundle = Bundle()
                val itemData = (data as? ZPlatformContentPatternData)?.data
                with(itemData){
                    val article = this as? KBWidgetsArticleEntity
                    val topic = this as? WidgetTopicEntity
                    if(article != null){
                        screenKey = "kbArticleDetailScreen"
                        bundle.putString("articleId", article.id)
                        bundle.putString("articleTitle", article.title)
                        bundle.putString("currentModuleId", ZDPCommonConstants.KB_ID)
                    }

                    // Besides the topic id and subject, the whole topic is serialized to JSON with
                    // gson under "topicData".
                    if(topic != null){
                        screenKey = "communityTopicDetailScreen"
                        bundle.putString("communityTopicId", topic.id)
                        bundle.putString("topicSubject", topic.subject)
                        bundle.putString("currentModuleId", ZDPCommonConstants.COMMUNITY_ID)
                        bundle.putString("topicData", gson.toJson(itemData))
                    }
                }

                bundle.putString("asapScreenKey", screenKey)

                // Item taps route through the "asapDrawerNavigationScreen" navigation key, with
                // the target screen named by asapScreenKey in the bundle.
                navHandler?.startNavigation(
                    ZPlatformNavigationData()
                        .setNavigationKey("asapDrawerNavigationScreen")
                        .passData(bundle)
                        .add()
                        .build())
            }

            else-> {
                super.doPerform(actionKey,data)
            }

        }
    }


    override fun bindListItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData>? {
        val itemData = data.data
        // Views are chosen by the runtime type of the row data. String data comes from the header
        // row (the widget name) or the show-more row (the label text). Null data, such as a header
        // with no name, matches no branch and leaves the views unchanged.
        when (itemData) {
            is KBWidgetsArticleEntity -> {
                for (it in items) {
                    when (it.key) {
                        "zparticledescription" -> {
                            it.setData(itemData.title)
                        }
                        "zparticleicon" -> {
                            // Articles and topics share the same file icon, and the icon is
                            // excluded from accessibility.
                            it.setImageData(null, deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_file))
                            it.setBasicAccessibilityData(null,null,ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY)
                        }
                    }
                }
            }

            is WidgetTopicEntity -> {
                for (it in items) {
                    when (it.key) {
                        "zparticledescription" -> {
                            it.setData(itemData.subject)
                        }
                        "zparticleicon" -> {
                            it.setImageData(null, deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_file))
                            it.setBasicAccessibilityData(null,null,ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY)
                        }
                    }
                }
            }

            is String -> {
                if(data.patternKey == "zpShowMoreLabel"){
                    items.find { item -> item.key == "zpShowMoreLabel" }
                            ?.run {
                                setData(data.data as? String
                                )
                            }
                }else{
                    // Any String row whose pattern key is not zpShowMoreLabel is taken to be the
                    // header, so its text goes into the zpSectionHeaderTitle view.
                    items.find { item -> item.key == "zpSectionHeaderTitle" }
                            ?.run {
                                setData(data.data as? String
                                )
                            }
                }
            }
        }
        // The incoming view list is filled in place and returned, never null.
        return items
    }

}
