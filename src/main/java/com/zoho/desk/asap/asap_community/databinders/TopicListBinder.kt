/*
 * Binds community topics into list rows and drives paging, navigation and error states for the
 * topic list screens. TopicListBinder fills each row's views from a TopicEntity, keeps the
 * accumulated rows in currentListData and advances fromIdx page by page. A failure becomes a
 * placeholder row, a state callback or disabled load-more. Tapping a row stores selectedTopic,
 * which getBundle then packs for the topic detail screen. BaseListBinder holds the category,
 * repository and in-memory database shared by the community lists.
 */
package com.zoho.desk.asap.asap_community.databinders

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity
import com.zoho.desk.asap.asap_community.localdata.DeskCommunityDatabase
import com.zoho.desk.asap.asap_community.repositorys.CommunityAPIRepo
import com.zoho.desk.asap.common.databinders.ZDPortalListBinder
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.asap.asap_community.entities.TopicEntity
import com.zoho.desk.asap.asap_community.utils.CommunityManager
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.utils.ZDPEvents
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

abstract class TopicListBinder(c: Context, var onArticleClicked: () -> Unit = { }) : BaseListBinder(c){
  var selectedTopic: TopicEntity? = null
  var listType: String? = null
  var currentTopicType: String? = null
  var isLoadMoreAvailable: Boolean = false

  override fun bindListItem(
    data: ZPlatformContentPatternData,
    items: ArrayList<ZPlatformViewData>
  ): ArrayList<ZPlatformViewData> {
    // A non-null patternKey marks a placeholder row, such as those built in handleOnFailure, not a
    // topic. "zpNoDataPattern" maps to noData and any other key, for example "zpNoNetworkPattern",
    // maps to networkError.
    if (data.patternKey != null) {
      return bindDataError(
        if (data.patternKey == "zpNoDataPattern") {
          ZPlatformUIProtoConstants.ZPUIStateType.noData
        } else {
          ZPlatformUIProtoConstants.ZPUIStateType.networkError
        }, items
      )
    }
    // Rows whose data is not a TopicEntity are returned unchanged.
    val topicData = (data.data as? TopicEntity) ?: return items
    // The category name is looked up only when the list is not scoped to a single category
    val categoryName = if (categoryId == null || categoryId == "-1") {
      // When the list is scoped to one category, categoryName stays null, which hides zpCategory
      // and zpCategorySeparator below.
      communityDB.deskCommunityCategoryDAO().getCategoryName(topicData.categoryId)
    } else {
      null
    }

    items.forEach {
      when (it.key) {
        "zpTopicTypeIcon" -> {
          // The type icon shows only while no topic type filter is set.
          it.setHide(currentTopicType != null)
          // The style is a triple: the drawable resource, the tint color and the string resource
          // used for accessibility. The !! throws if no style is returned for this topic type.
          val typeStyle = CommunityManager.getInstance().getTopicTypeStyle(topicData.type)!!
          it.setBasicAccessibilityData(deskCommonUtil.getString(context, typeStyle.third))
          it.setImageData(
            null, deskCommonUtil.getDrawable(
              context, typeStyle.first
            )
          )?.setDataColor(typeStyle.second)
        }

        "zpUserImage" -> {
          val userPhotoURL =
            topicData.creator?.getPhotoURL()
          // The placeholder text comes from the creator's name; both it and the photo URL are null
          // when there is no creator.
          it.setImageData(
            deskCommonUtil.getPlaceHolderText(topicData.creator?.getName()),
            null,
            userPhotoURL
          )
        }

        "zpCommunityContent" -> {
          it.setData(topicData.subject?.trim()?.toString())
        }

        "zpLikeIcon" -> {
          it.setBasicAccessibilityData(deskCommonUtil.getString(context, R.string.DeskPortal_Accessibility_Like))
          it.setImageData(
            null, deskCommonUtil.getDrawable(
              context, R.drawable.zdp_ic_thumbs_up
            )
          )
        }

        "zpLikeCount" -> {
          it.setData(deskCommonUtil.getFormattedCount(topicData.getLikeCount()))
        }

        "likeHolder" -> {
          // Hidden only when the count is exactly 0. A null count gives null from toInt, which is
          // not equal to 0, so the holder stays visible.
          it.setHide(topicData.getLikeCount()?.toInt() == 0)
        }

        "zpFirstSeparator" -> {
          it.setHide(currentTopicType != null)
        }

        "zpFollowIcon" -> {
          it.setBasicAccessibilityData(deskCommonUtil.getString(context, com.zoho.desk.asap.asap_community.R.string.DeskPortal_Community_Label_views))
          // This item carries the views icon. It starts hidden and is shown only when viewCount is
          // non-null.
          it.setHide(true)
          it.setImageData(
            null, deskCommonUtil.getDrawable(
              context, com.zoho.desk.asap.asap_community.R.drawable.zdp_ic_view
            )
          )
          if (topicData.viewCount != null) {
            it.setHide(false)
          }
        }

        "zpFollowCount" -> {
          it.setData(deskCommonUtil.getFormattedCount(topicData.viewCount))
        }

        "commentHolder" -> {
          // Same rule as likeHolder: a null commentCount keeps the holder visible.
          it.setHide(topicData.commentCount?.toInt() == 0)
        }

        "zpCommentIcon" -> {
          it.setBasicAccessibilityData(deskCommonUtil.getString(context, R.string.DeskPortal_Options_comment))
          it.setImageData(
            null, deskCommonUtil.getDrawable(
              context, R.drawable.zdp_ic_action_comment
            )
          )
        }

        "zpCommentCount" -> {
          it.setData(deskCommonUtil.getFormattedCount(topicData.commentCount))
        }

        "zpCategory" -> {
          it.setHide(categoryName == null)
          it.setData(categoryName)
        }

        "zpCategorySeparator" -> {
          it.setHide(categoryName == null)
        }

        "zpStatus" -> {
          val label = topicData.label
          val data = CommunityManager.getInstance()
            .getLocaleStr(context, label?.replace(" ", "_"))
          it.setData(data)
          // The status text always uses this fixed color.
          it.setDataColor(Color.parseColor("#0071E5"))
        }

        "viewHolder" -> {
          // Hidden only for a view count of exactly 0, not for a null count.
          it.setHide(topicData.viewCount?.toInt() == 0)
        }

        "zpStatusHolder" -> {
          // The status row is hidden when there is no label or the label is "NOSTATUS".
          it.setHide(topicData.label == null || topicData.label == "NOSTATUS")
        }

        "zpDate" -> {
          // The date uses the latest comment time when present and falls back to the creation
          // time. It is converted to display time first, then to elapsed-time text.
          it.setData(deskCommonUtil.calculateTimeElapsed(context, deskCommonUtil.getDisplayTime(context,
            topicData.getLatestCommentTime() ?:topicData.createdTime), false))
        }
      }
    }
    return items
  }

  fun convertDataAndRenderList(topicsLis: List<TopicEntity>, onListSuccess: (value: ArrayList<ZPlatformContentPatternData>) -> Unit,isLoadMoreAvailable: Boolean, isLocalData: Boolean){
    // fromIdx == 1 means the first page, so earlier accumulated rows are dropped before the new
    // page is added.
    if(fromIdx == 1) currentListData.clear()
    this.isLoadMoreAvailable = isLoadMoreAvailable
    val dataList = ArrayList<ZPlatformContentPatternData>()
    topicsLis.forEach {
      dataList.add(
        ZPlatformContentPatternData(
          it.id,
          it
        )
      )
    }
    // currentListData keeps every page, while onListSuccess receives only this page's rows.
    currentListData.addAll(dataList)
    if(!isLocalData){
      // Only remote pages move the offset, by the page size of 25, so it goes 1, 26, 51. Local
      // data leaves paging where it was.
      fromIdx += 25
    }
    onListSuccess(dataList)
    uiHandler?.enableLoadMore(this.isLoadMoreAvailable)
  }

  override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
    super.doPerform(actionKey, data)
    // selectedTopic is replaced on every action and becomes null when the payload is not a topic
    // row. getBundle reads it, so it must be set before navigation starts.
    selectedTopic = ((data as? ZPlatformContentPatternData)?.data as? TopicEntity)
    when (actionKey) {
      "zpListAction", "openTopicDetail","openArticleDetail","zpStickyPostClicked" -> {
        // Called for these actions even when no topic was found; navigation happens only with a
        // topic.
        this.onArticleClicked()
        selectedTopic?.run{
          if(actionKey == "zpStickyPostClicked"){
            triggerAnEvent(ZDPEvents.EventName.COMMUNITY_TOPIC_CLICK, ZDPEvents.EventScreen.TOPIC_DETAIL, ZDPEvents.EventSource.STICKY_POSTS)
          }
          navHandler?.startNavigation(ZPlatformNavigationData.invoke().setRequestKey(actionKey).add().setNavigationKey("communityTopicDetailScreen").passData(getBundle(actionKey)).build())
        }
      }
    }
  }

  // Adds the selected topic's id, subject and full JSON form on top of the base bundle. Nothing is
  // added when selectedTopic is null or the action is "zpsearch".
  override fun getBundle(actionKey: String): Bundle {
    val bundle = super.getBundle(actionKey)
    when (actionKey) {
      "zpStickyPostClicked","zpListAction", "openTopicDetail","openArticleDetail" -> {
        selectedTopic?.let {
          bundle.run {
            putBoolean("isHideSideMenu", isHideSideMenu)
            putString("reqKey", actionKey)
            putString("communityTopicId",it.id)
            putString("reqKey", actionKey)
            putString("topicSubject", it.subject)
            putString("topicData", gson.toJson(selectedTopic))
          }
        }
      }

      "zpsearch" -> {

      }
    }
    return bundle
  }

  fun handleOnFailure(exception: ZDPortalException, onListSuccess: (value: ArrayList<ZPlatformContentPatternData>) -> Unit, onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit){
    // Error 104 on the first page clears the list, shows a single no-data placeholder row and
    // collapses the list.
    if (fromIdx == 1 && exception.errorCode == 104) {
      currentListData.clear()
      onListSuccess(
        arrayListOf(
          ZPlatformContentPatternData(
            "",
            patternKey = "zpNoDataPattern"
          )
        )
      )
      uiHandler?.setExpanded(false, true)
    }else if (exception.errorCode == 101) {
      // Error 101 shows a no-network placeholder only if nothing is shown yet. Otherwise it
      // reports through invokeOnFail and keeps the rows.
      if(currentListData.isEmpty()) onListSuccess(arrayListOf(
        ZPlatformContentPatternData("", patternKey = "zpNoNetworkPattern")))
      else invokeOnFail(onFail,exception,true)
    } else if (fromIdx == 1 && exception.errorCode == 106) {
      currentListData.clear()
      invokeOnFail(onFail,exception)
    }else{
      // Any other error, including 104 or 106 on a later page, only stops further load-more.
      uiHandler?.enableLoadMore(false)
    }
  }

  // Falls back to the topics list screen when no screen is given
  override fun triggerAnEvent(eventName: ZDPEvents.EventName, screen: ZDPEvents.EventScreen?, source: ZDPEvents.EventSource?, property: String?) {
    super.triggerAnEvent(eventName, screen ?: ZDPEvents.EventScreen.TOPICS_LIST, source, property)
  }
}

/**
 * Base of the community list screens: the category shown (categoryId, categData), the tag filter,
 * and the repository and local database they load from.
 */
abstract class BaseListBinder(c: Context) : ZDPortalListBinder(c, ZDPCommonConstants.COMMUNITY_ID) {
    /**
     * A null categoryId or "-1" means no single category, which bindListItem uses to decide
     * whether to show category names.
     */
    var categoryId: String? = null
    var categData: CommunityCategoryEntity? = null
    var selectedTag: String? = null
    val communityRepository: CommunityAPIRepo = CommunityAPIRepo.getInstance(c)
    /**
     * Assigned in init when the binder is constructed; isDBInitialized reports whether that
     * assignment has happened.
     */
    lateinit var communityDB: DeskCommunityDatabase
    val isDBInitialized: Boolean get() = this::communityDB.isInitialized
    var isLocked: Boolean = false

    init {
        // The database is obtained through getInMemoryDatabase with the given context.
        communityDB = DeskCommunityDatabase.getInMemoryDatabase(c)
    }

    /**
     * Reloads the list without a visible refresh; the topic lists override it.
     */
    open fun handleSilentRefresh() {
    }

    /**
     * Tells the side menu which community category and sub-category this screen shows.
     */
    fun syncCategIdToSideMenu(categId: String?, subCategId: String?) {
        navHandler?.setParentResult("reqCommunityCategId", Bundle().apply {
            putString("communityCategId", categId)
            putString("communitySubCategoryId", subCategId)
        })
    }
}

/**
 * The topic list opened with "listType" mostDiscussedTopics or mostPopularTopics (the category
 * list's show-more rows), for the category in "communityCategId".
 */
class MostPopDisTopicsListBinder(c: Context) : TopicListBinder(c) {

    override fun initialize(bundle: Bundle?, onSuccess: () -> Unit, onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
                            listUIHandler: ZPlatformOnListUIHandler, navigationHandler: ZPlatformOnNavigationHandler) {
        super.initialize(bundle, onSuccess, onFail, listUIHandler, navigationHandler)
        // Both values are read only after super.initialize has run; they are null when the bundle
        // or its keys are missing.
        listType = bundle?.getString("listType")
        categoryId = bundle?.getString("communityCategId")
        // onSuccess is reported before the navigation bar and list item segments are rendered.
        onSuccess()
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
    }

    override fun getZPlatformListData(onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
                                      onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit, search: String?, isLoadMore: Boolean) {
        // A fresh request with rows already loaded replays the cached rows without calling the
        // repository.
        if (!isLoadMore && currentListData.isNotEmpty()) {
            onListSuccess(currentListData)
            return
        }
        // A load-more after a page reported no more data does nothing, so onListSuccess is not
        // called.
        if (isLoadMore && !isLoadMoreAvailable) {
            return
        }
        // Requests 25 topics from fromIdx, passing this binder to both callbacks. listType!!
        // throws if the bundle had no "listType".
        communityRepository.getMostPopDisTopics(categoryId, listType!!, fromIdx, 25,
            MostPopTopicsRenderer(this, onListSuccess), MostPopTopicsFailureHandler(this, onListSuccess, onFail))
    }
}
