/*
 * Serves the community screens as one shared store: most methods turn their arguments into a
 * string map of query parameters (paging keys such as from and limit, filters, sort options) and
 * pass it with a callback object to the portal community or users API, while others read
 * categories and topics from a local community database. Many callbacks are given this repository,
 * so the shared state kept here can be read or updated when responses arrive: the cached
 * preference, the drafts list and its fetched flag, the followed-users list and the create-topic
 * category list. Some reads hand local or cached data to onSuccess first and then start a network
 * request, so a caller's onSuccess may run more than once. clearOldData resets most of this cached
 * state, and getInstance returns one instance built from the first Context it receives.
 */
package com.zoho.desk.asap.asap_community.repositorys

import android.content.Context
import android.text.TextUtils

import com.google.gson.Gson
import com.zoho.desk.asap.api.ZDPortalCommunityAPI
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.ZDPortalUsersAPI
import com.zoho.desk.asap.api.response.ASAPBadges
import com.zoho.desk.asap.api.response.ASAPCommunityUser
import com.zoho.desk.asap.api.response.ASAPGameAchievement
import com.zoho.desk.asap.api.response.ASAPScoreBoards
import com.zoho.desk.asap.api.response.ASAPUser
import com.zoho.desk.asap.api.response.ASAPUsersList
import com.zoho.desk.asap.api.response.CommunityPreference
import com.zoho.desk.asap.api.response.CommunityTopic
import com.zoho.desk.asap.api.response.DeskTopicsList
import com.zoho.desk.asap.api.response.KBArticlesList
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil
import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity
import com.zoho.desk.asap.asap_community.entities.CommunityTopicCommentEntity
import com.zoho.desk.asap.asap_community.entities.TopicEntity
import com.zoho.desk.asap.asap_community.localdata.DeskCommunityDatabase
import com.zoho.desk.asap.asap_community.utils.CommunityManager
import com.zoho.desk.asap.common.utils.DeskCommonUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class CommunityAPIRepo(private val context: Context) {

    /**
     * Read by getTopics, searchTopics and getMostPopDisTopics for the department id and the root
     * category ids used when no category is given.
     */
    val prefUtil: ZohoDeskPrefUtil = ZohoDeskPrefUtil.getInstance(context)

    /**
     * Falls back to an empty string while preference is still null.
     */
    val landingPagePreference: String
        get() {
            return preference?.landingPage ?: ""
        }

    val defaultTopicType: String
        get() {
            return preference?.defaultTopicType ?: ""
        }

    /**
     * Only when true does getMyDraftTopics answer page 1 from draftsList instead of the network;
     * clearOldData sets it back to false.
     */
    var isDraftsFetched: Boolean = false
    /**
     * Local store read by getRootCategories, getCategories, getTopics and the two
     * category-following checks.
     */
    var communityDatabase: DeskCommunityDatabase = DeskCommunityDatabase.getInMemoryDatabase(context)
    /**
     * Once non-null, syncPreferences answers from it without sending a request; clearOldData
     * leaves it as it is.
     */
    var preference: CommunityPreference? = null
    private var mCommunityList: ArrayList<CommunityCategoryEntity> = ArrayList<CommunityCategoryEntity>()
    private var followingCategoryIdsList: List<String> = ArrayList<String>()
    /**
     * null means not loaded yet, so getCreateTopicCommunityList goes through getRootCategories; an
     * empty list is reported as a failure instead of being loaded again.
     */
    var createTopicCategoryList: ArrayList<CommunityCategoryEntity>? = null
    val gson = Gson()
    private var communityUtil = CommunityManager()
    /**
     * Local copy of the user's drafts; updateDrafts edits its data and count so page 1 can be
     * served again without a request.
     */
    var draftsList = DeskTopicsList()
    /**
     * Cache checked by isFollowing; a null value or empty data leads to a fetch of the followed
     * users.
     */
    var myFollowingUsers: ASAPUsersList? = null
    var gsonObj = Gson()
    /**
     * Holds the subscriptions made by getRootCategories to the local category stream.
     */
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Synchronous read of the top-level categories, asked for with a null parent id.
     */
    fun getRootCategories() = communityDatabase.getViewableCommunityCategories(null)

    /**
     * Subscribes to the local category flowable on the io scheduler and observes it on the main
     * thread, so every non-empty emission reaches onSuccess with false; right after, the network
     * category request is started, and its callback is given this repository and both lambdas.
     */
    fun getRootCategories(onSuccess: ((List<CommunityCategoryEntity>?, Boolean) -> Unit), onFailure: ((ZDPortalException) -> Unit)) {
        compositeDisposable.add(communityDatabase.getViewableCommunityCategoriesFlowable(null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Null or empty emissions are dropped, so an empty local table never reaches
                    // the caller as a result.
                    if (!it.isNullOrEmpty()) {
                        onSuccess.invoke(it, false)
                    }
                }, Consumer {
                    // Errors of the local category stream are ignored
                }))

        ZDPortalCommunityAPI.getCommunityCategories(CategoriesDownloadCallback(this, onFailure, onSuccess), null)
    }

    /**
     * Same viewable-category query as getRootCategories, but for the children of categoryId and
     * straight from the DAO.
     */
    fun getPublicCommunityChildCategories(categoryId: String?): List<CommunityCategoryEntity> {
        return communityDatabase.deskCommunityCategoryDAO().getViewableCommunityCategories(categoryId)
    }

    /**
     * Reads only the local database with no network fallback: a null or empty result becomes a
     * ZDPortalException with code 104 and message "No data".
     */
    fun getCategories(categoryId: String, onSuccess: ((List<CommunityCategoryEntity>?, Boolean) -> Unit), onFailure: ((ZDPortalException) -> Unit)) {
        val viewableCommunityCategories = communityDatabase.getViewableCommunityCategories(categoryId)
        if (!viewableCommunityCategories.isNullOrEmpty()) {
            onSuccess.invoke(viewableCommunityCategories,false)
        }else{
            onFailure.invoke(ZDPortalException(104, "No data"))
        }
    }

    fun getCommunityUser(
        userId: String,
        onSuccess: ((ASAPCommunityUser?) -> Unit),
        onFailure: ((ZDPortalException) -> Unit)
    ) {
        ZDPortalUsersAPI.getUserDetails(userId, CommunityUserCallbackHandler(onFailure, onSuccess), hashMapOf())
    }

    fun getScoreBoard(
        userId: String?,
        onSuccess: ((ASAPScoreBoards?) -> Unit),
        onFailure: ((ZDPortalException) -> Unit)
    ) {
        ZDPortalUsersAPI.getScoreBoard(ScoreBoardCallbackHandler(onFailure, onSuccess), userId, hashMapOf())
    }

    fun getUserBadges(
        userId: String?,
        fromIndex: Int,
        onSuccess: ((ASAPBadges?) -> Unit),
        onFailure: ((ZDPortalException) -> Unit)
    ) {
        val map = hashMapOf<String, String>()
        map["from"] = fromIndex.toString()
        // Badges are paged ten at a time, starting at the caller's fromIndex.
        map["limit"] = "10"
        ZDPortalUsersAPI.getUserBadges(BadgesCallbackHandler(onFailure, onSuccess), userId, map)
    }

    fun getUserGameAchievements(userId: String?, onSuccess: ((ASAPGameAchievement?) -> Unit), onFailure: ((ZDPortalException) -> Unit)) {
        ZDPortalUsersAPI.getUserGameAchievements(GameAchievementCallbackHandler(onFailure, onSuccess), userId, hashMapOf())
    }

    /**
     * Serves the cached list when it is there; otherwise a load through getRootCategories fills in
     * the result.
     */
    fun getCreateTopicCommunityList(onSuccess: ((ArrayList<CommunityCategoryEntity>?) -> Unit), onFailure: ((ZDPortalException) -> Unit)) {
        if (createTopicCategoryList == null) {
            // CategoryListLambda is given this repository and both callbacks and acts as
            // getRootCategories' onSuccess, so it may run once for each local emission and again
            // for the network result.
            getRootCategories(CategoryListLambda(this,onSuccess, onFailure), ErrorForwardLambda(onFailure))
        } else {
            if(createTopicCategoryList!!.isEmpty()){
                onFailure.invoke(ZDPortalException(104, "No data"))
            }else{
                onSuccess.invoke(createTopicCategoryList)
            }
        }
    }

    fun getTopContributors(categId: String?, onSuccess: ((List<ASAPUser>?) -> Unit), onFailure: ((ZDPortalException) -> Unit)) {
        val mapConstraints = hashMapOf<String, String>()
        // categoryId is sent only when it is non-null, while the limit is always five
        // contributors.
        categId?.let {
            mapConstraints.put("categoryId", it)
        }
        mapConstraints.put("limit", "5")
        ZDPortalCommunityAPI.getTopContributors(UsersDownloadCallback(onSuccess, onFailure), mapConstraints)
    }

    /**
     * With isPermaLink the topicId value goes out as the permalink query parameter; otherwise it
     * is used as an id and attachments are requested too. Both paths share one callback that also
     * keeps topicId.
     */
    fun getTopic(topicId: String, isPermaLink: Boolean, onSuccess: ((TopicEntity, Boolean) -> Unit), onFailure: ((ZDPortalException) -> Unit)) {
        val params = hashMapOf<String, String>()
        topicId.let {
            val communityTopicDetailsCallback = TopicDetailsCallback(this, topicId, onSuccess, onFailure)
            if (isPermaLink) {
                params["permalink"] = it
                ZDPortalCommunityAPI.getTopicByPermaLink(communityTopicDetailsCallback, params)
            } else {
                params["include"] = "attachments"
                ZDPortalCommunityAPI.getTopicDetails(communityTopicDetailsCallback, it, params)
            }
        }
    }
    /**
     * Comments come in pages of 25, newest first, starting at from.
     */
    fun getTopicComments(from: Int, topicId: String, onSuccess: ((List<CommunityTopicCommentEntity>, Boolean) -> Unit), onFailure: ((ZDPortalException) -> Unit)) {
        val params = hashMapOf<String, String>()
        params["from"] = from.toString()
        params["limit"] = "25"
        params["isDescending"] = "true"
        ZDPortalCommunityAPI.getTopicComments(TopicCommentsCallback(this, onFailure, onSuccess), topicId, params)
    }
    fun getCommunityCategoryDetails(categId: String?, onSuccess: ((CommunityCategoryEntity) -> Unit), onFailure: ((ZDPortalException) -> Unit)) {
        ZDPortalCommunityAPI.getCommunityCategory(CategoryDownloadCallback(this, onSuccess, onFailure), categId, null)
    }

    /**
     * The page size comes from the caller and is also handed to UsersPageCallback.
     */
    fun getTopicParticipants(topicId: String, from: Int, limit: Int, onSuccess: ((List<ASAPUser>?, Boolean) -> Unit), onFailure: ((ZDPortalException) -> Unit)) {
        val params = hashMapOf<String, String>()
        params["from"] = from.toString()
        params["limit"] = limit.toString()
        ZDPortalCommunityAPI.getTopicParticipants(UsersPageCallback(limit, onSuccess, onFailure), topicId, params)
    }

    /**
     * Uses the context parameter, not the repository's own, to find the knowledge-base locale; at
     * most five articles are requested.
     */
    fun getRelatedArticlesByTopicID(
        context: Context,
        topicId: String,
        onSuccess: (KBArticlesList?) -> Unit,
        onFailure: ((ZDPortalException) -> Unit)) {
        val params = hashMapOf<String, String>()
        params["limit"] = 5.toString()
        params["locale"] = DeskCommonUtil.getInstance().getKBLocaleToSend(context)
        ZDPortalCommunityAPI.getRelatedArticlesWithTopic(topicId, ArticlesCallbackHandler(onFailure, onSuccess), params)
    }

    /**
     * isFollowing is the current state, so true sends an unfollow and false a follow; the callback
     * gets the id and that same flag.
     */
    fun followCategory(id: String?, isFollowing: Boolean, onSuccess: (() -> Unit), onFailure: ((ZDPortalException) -> Unit)) {
        val zdPortalCallback = CategoryFollowCallback(this, id,onSuccess,onFailure, isFollowing)
        if (isFollowing) {
            ZDPortalCommunityAPI.unFollowCategory(zdPortalCallback, id, null)
        } else {
            ZDPortalCommunityAPI.followCategory(zdPortalCallback, id, null)
        }
    }

    /**
     * Same rule as followCategory: true means the topic is already followed, so it is unfollowed.
     */
    fun followTopic(id: String?, isFollowing: Boolean, onSuccess: (() -> Unit), onFailure: ((ZDPortalException) -> Unit)) {
        val zdPortalCallback = TopicFollowCallback(onSuccess, this, id, onFailure)
        if (isFollowing) {
            ZDPortalCommunityAPI.unFollowTopic(zdPortalCallback, id, null)
        } else {
            ZDPortalCommunityAPI.followTopic(zdPortalCallback, id, null)
        }
    }

    /**
     * Answers at once with the cached topicTypes when a preference is held; only otherwise is it
     * downloaded.
     */
    fun syncPreferences(onSuccess: ((ArrayList<String>) -> Unit), onFailure: ((ZDPortalException?) -> Unit)) {
        if (preference != null) {
            onSuccess.invoke(preference!!.topicTypes)
        } else {
            ZDPortalCommunityAPI.getCommunityPreference(PreferenceDownloadCallback(this, onSuccess, onFailure), null)
        }
    }

    /**
     * A non-empty topicId updates that topic, otherwise a new topic is created, and both requests
     * ask for attachments in the response. Only the update callback gets isDraft and
     * isAlreadyDraft.
     */
    fun addEditTopic(onSuccess: ((CommunityTopic?) -> Unit), onFailure: ((ZDPortalException?) -> Unit), topicId: String?, subject: String, content: String, type: String, categoryId: String, isDraft: Boolean,
                     tags: List<String>, attachmentIds: List<String>, notifyMe: Boolean, isAlreadyDraft: Boolean) {
        val params = hashMapOf<String, String>()
        params["include"] = "attachments"
        val topicRequestBody = hashMapOf<String, Any?>()
        topicRequestBody["subject"] = subject
        topicRequestBody["content"] = content
        topicRequestBody["type"] = type
        topicRequestBody["tags"] = tags
        topicRequestBody["attachmentIds"] = attachmentIds
        // notifyMe goes in the body as a string, while isDraft below stays a Boolean.
        topicRequestBody["notifyMe"] = notifyMe.toString()
        // An empty categoryId is left out of the body, not sent as an empty value.
        if (!TextUtils.isEmpty(categoryId)) {
            topicRequestBody["categoryId"] = categoryId
        }
        topicRequestBody["isDraft"] = isDraft

        if (!TextUtils.isEmpty(topicId)) {
            ZDPortalCommunityAPI.updateTopic(TopicUpdateCallback(isDraft, isAlreadyDraft, this, topicId, onSuccess, onFailure), topicId, topicRequestBody, params)
        } else {
            ZDPortalCommunityAPI.addNewTopic(AddTopicCallback(this, onSuccess, onFailure), topicRequestBody, params)
        }
    }

    /**
     * Picks the request in order: a non-null replyId edits that reply; else a non-null commentId
     * edits the comment when isEdit is set or posts a reply under it when not; else a new
     * top-level comment is added. Example: replyId null, commentId "c1", isEdit false posts a
     * reply under c1. Both callbacks are built, but only one is used.
     */
    fun addOrUpdateComment(topicId: String?, commentId: String?, replyId: String?, categoryId: String?, isEdit: Boolean,
                           commentData: HashMap<String, Any?>, onSuccess: ((CommunityTopicCommentEntity) -> Unit), onFail: ((ZDPortalException) -> Unit)) {
        val addCommentCallBack = AddCommentCallback(this, categoryId, commentId, onSuccess, onFail)
        val updateCommentCallback = UpdateCommentCallback(this, onSuccess, onFail)
        if (replyId != null) {
            ZDPortalCommunityAPI.editTopicCommentReply(updateCommentCallback, commentData, topicId, commentId, replyId, null)
        } else {
            if (commentId != null) {
                if (isEdit) {
                    ZDPortalCommunityAPI.editTopicComment(updateCommentCallback, commentData, topicId, commentId, null)
                } else {
                    ZDPortalCommunityAPI.addTopicCommentReply(addCommentCallBack, commentData, topicId, commentId, null)
                }
            } else {
                ZDPortalCommunityAPI.addTopicComment(addCommentCallBack, commentData, topicId, null)
            }
        }
    }

    fun moveTopic(onSuccess: (() -> Unit), onFailure: ((ZDPortalException?) -> Unit), topicId: String, categoryId: String) {
        ZDPortalCommunityAPI.moveTopic(CommunityMoveTopicCallbackHandler(onSuccess, onFailure), topicId, categoryId, null)
    }

    /**
     * Unlike followCategory, the flag is the wanted action: true follows the user and false
     * unfollows.
     */
    fun followUnFollowCommunityUser(userId: String?, isFollow: Boolean, onSuccess: (() -> Unit), onFailure: ((ZDPortalException) -> Unit)) {
        if (isFollow) {
            ZDPortalUsersAPI.followUser(userId, UserFollowCallback(this, userId, onSuccess, onFailure, true), HashMap())
        } else {
            ZDPortalUsersAPI.unFollowUser(userId, UserFollowCallback(this, userId, onSuccess, onFailure, false), HashMap())
        }
    }

    /**
     * The callback is given topicId, isDraft and categoryId together with both lambdas.
     */
    fun deleteTopic(topicId: String, categoryId: String?, isDraft: Boolean = false, onSuccess: (() -> Unit), onFailure: ((ZDPortalException) -> Unit)) {
        ZDPortalCommunityAPI.deleteTopic(CommunityDeleteTopicCallbackHandler(this, topicId, isDraft, categoryId, onSuccess, onFailure), topicId, null)
    }

    /**
     * With categoryId at its default of "-1", the portal root category may be used instead (see
     * below).
     */
    fun getTopics(
        userId: String? = null,
        categoryId: String? = "-1",
        isSticky: Boolean = false,
        type: String? = null,
        label: String? = null,
        sortBy: String? = "createdTime",
        isDescending: Boolean? = true,
        from: Int,
        needToInsert: Boolean? = false,
        limit: Int = 25,
        tag: String? = null,
        onSuccess: ((MutableList<TopicEntity>?, Boolean, Boolean) -> Unit),
        onFailure: ((ZDPortalException) -> Unit)
    ) {
        // Only for the first page with needToInsert set: stored topics that match category, type
        // and label go to onSuccess with false and true before the request is sent, and nothing is
        // passed on when none are stored.
        if (from == 1 && needToInsert == true) {
            communityDatabase.deskTopicDAO().selectByCategory(categoryId,type,label).let {
                if(it.isNotEmpty()) onSuccess.invoke(it, false, true)
            }
        }
        val params = hashMapOf<String, String>()

        params["from"] = from.toString()
        params["limit"] = limit.toString()
        if (sortBy != null) {
            params["sortBy"] = sortBy
        }
        var queryUnrepliedPosts = false
        // "UNREPLIEDPOSTS" is never sent as a type; it switches the request to the
        // unreplied-topics endpoint.
        if (type != null) {
            if (type == "UNREPLIEDPOSTS") {
                queryUnrepliedPosts = true
            } else {
                params["type"] = type
            }
        }
        if (isDescending != null) {
            params["isDescending"] = isDescending.toString()
        }
        if (label != null) {
            params["label"] = label
        }
        if (tag != null) {
            params["tagName"] = tag
        }

        val callbackResult = TopicsPageCallback(this, needToInsert, from, categoryId, type,label,onSuccess, limit, onFailure)

        // A non-empty userId takes precedence: category, sticky and unreplied settings are then
        // not applied, while type, label, tag and sort stay in params.
        if (!TextUtils.isEmpty(userId)) {
            ZDPortalCommunityAPI.getTopicsByUser(callbackResult, userId, params)
        } else {
            // null or "-1" means no specific category. When a department id is set and root
            // category ids are present, the first id from the set's iterator is sent; otherwise no
            // categoryId goes out. Example: department "d" with root ids {"a"} sends categoryId
            // "a".
            if (categoryId == null || categoryId == "-1") {
                val departmentId = prefUtil.getDepartmentId()
                if (!departmentId.isNullOrBlank() && prefUtil.communityRootCategIds != null) {
                    if (prefUtil.communityRootCategIds.isNotEmpty()) {
                        params["categoryId"] = prefUtil.communityRootCategIds.iterator().next()
                    }
                }
            } else {
                params["categoryId"] = categoryId
            }
            // isSticky is only sent when true.
            if (isSticky) {
                params["isSticky"] = isSticky.toString()
            }
            if (queryUnrepliedPosts) {
                ZDPortalCommunityAPI.getUnrepliedTopics(callbackResult, params)
            } else {

                ZDPortalCommunityAPI.getTopics(callbackResult, params)
            }
        }
    }

    fun getMyDraftTopics(from: Int, onSuccess: (DeskTopicsList, Boolean) -> Unit, onFailure: ((ZDPortalException) -> Unit)) {
        // Page 1 comes from draftsList once drafts were fetched. hasMore compares loaded items
        // with the total: 25 loaded of count 40 gives true. A count of 0 is reported as failure
        // 104 "No data".
        if (from == 1 && isDraftsFetched) {
            val result = (if (draftsList.count == 0) null else draftsList)
            if (result != null) {
                val hasMore = result.data.size < result.count
                onSuccess.invoke(result, hasMore)
            } else {
                val exception = ZDPortalException(104, "No data")
                onFailure.invoke(exception)
            }
        } else {
            val mapConstraints = hashMapOf<String, String>().also {
                it.put("from", from.toString())
                // Later pages, or page 1 before any fetch, are requested 25 at a time, and
                // DraftsCallback is given from and this repository.
                it.put("limit", "25")
            }
            ZDPortalCommunityAPI.getTopicDraftsList(DraftsCallback(this, from, onSuccess, onFailure), mapConstraints)
        }

    }

    fun isFollowing(
            userId: String?,
            onFollowersFetchSuccess: (isFollow: Boolean) -> Unit
    ) {
        // IsFollowingUserCheck is built first; it runs at once when followed users are cached, or
        // else is handed to UsersCallbackHandler together with this repository to be used after
        // the followed users arrive.
        val conditionCheck = IsFollowingUserCheck(this, userId, onFollowersFetchSuccess)
        if (myFollowingUsers?.data.isNullOrEmpty()) {
            ZDPortalUsersAPI.myFollowedUsers(
                    UsersCallbackHandler(
                            onFollowersFetchSuccess, this,
                            conditionCheck
                    ), HashMap()
            )
        } else conditionCheck.invoke()
    }

    fun voteTopic(id: String?, onSuccess: (() -> Unit), onFailure: ((ZDPortalException) -> Unit)) {
        // The callback is given this repository and the topic id along with both lambdas.
        ZDPortalCommunityAPI.voteTopic(TopicVoteCallback(onSuccess, this, id, onFailure), id, null)
    }

    fun searchTopics(
            searchStr: String, from: Int, type: String?, categoryId: String?, sortOption: String?,
            onSuccess: ((MutableList<TopicEntity>?, Boolean, Boolean, String) -> Unit), onFailure: ((ZDPortalException) -> Unit)
    ) {
        val params = hashMapOf<String, String>()
        params["searchStr"] = searchStr
        params["from"] = from.toString()
        params["limit"] = "25"
        if (type != null) {
            params["type"] = type
        }
        // Without a categoryId, the same department and root-category fallback as getTopics
        // applies.
        if (categoryId != null) {
            params["categoryId"] = categoryId
        } else {
            if (!prefUtil.getDepartmentId().isNullOrBlank() && prefUtil.communityRootCategIds?.isNotEmpty() == true) {
                params["categoryId"] = prefUtil.communityRootCategIds.iterator().next()
            }
        }
        // A null sortOption sends no sort keys. The two listed codes both sort by createdTime, the
        // first descending and the second ascending; any other value sorts by relevance ascending.
        sortOption?.apply {
            when (this) {
                "122334" -> {
                    params["sortBy"] = "createdTime"
                    params["isDescending"] = "true"
                }
                "122335" -> {
                    params["sortBy"] = "createdTime"
                    params["isDescending"] = "false"
                }
                else -> {
                    params["sortBy"] = "relevance"
                    params["isDescending"] = "false"
                }
            }
        }
        // The callback keeps searchStr, which onSuccess takes as its String argument.
        val searchTopicsCallback = SearchTopicsCallback(onSuccess, this, searchStr, onFailure)
        ZDPortalCommunityAPI.searchTopics(searchTopicsCallback, params)
    }

    fun getMostPopDisTopics(categoryId: String?,
            type: String, from: Int, limit: Int, onSuccess: ((MutableList<TopicEntity>?, Boolean, Boolean) -> Unit), onFailure: ((ZDPortalException) -> Unit)
    ) {
        val params = hashMapOf<String, String>()
        params["from"] = from.toString()
        params["limit"] = limit.toString()
        // Here too the page size comes from the caller and is handed to the callback.
        val result = TopicsPageCallback2(onSuccess, this, limit, onFailure)
        if (categoryId == null) {
            val departmentId = prefUtil.getDepartmentId()
            if (!departmentId.isNullOrBlank() && prefUtil.communityRootCategIds?.isNotEmpty() == true) {
                params["categoryId"] = prefUtil.communityRootCategIds.iterator().next()
            }
        } else {
            params["categoryId"] = categoryId
        }
        // Only the exact type "mostDiscussedTopics" selects most discussed; any other value,
        // including a misspelling, requests most popular topics.
        if ("mostDiscussedTopics" != type) {
            ZDPortalCommunityAPI.getMostPopularTopics(
                result,
                params
            )
        } else {
            ZDPortalCommunityAPI.getMostDiscussedTopics(
                result,
                params
            )
        }
    }

    fun getCategoryFollowers(
            categId: String,
            from: Int,
            onSuccess: ((MutableList<ASAPUser>?, Boolean) -> Unit),
            onFailure: ((ZDPortalException) -> Unit)
    ) {
        val params = hashMapOf<String, String>()
        params.put("from", from.toString())
        // Followers are paged 25 at a time.
        params.put("limit", "25")
        val callback = UsersDownloadCallback2(onSuccess, onFailure)
        ZDPortalCommunityAPI.getCategoryFollowers(categId, callback, params)
    }

    /**
     * isDraft tells whether the topic was a draft before and isSaveAsDraft whether it is saved as
     * one now. A newly saved draft goes to the front and raises count; a re-saved draft moves to
     * the front with count unchanged; a draft that is no longer saved as a draft is removed and
     * count drops. Example: count 3, publishing a draft gives count 2. With both flags false
     * nothing changes.
     */
    fun updateDrafts(data: CommunityTopic, isDraft: Boolean, isSaveAsDraft: Boolean) {
        draftsList.let {
            if (!isDraft && isSaveAsDraft) {
                it.data?.add(0, data)
                it.count = it.count + 1
            } else if (isDraft && isSaveAsDraft) {
                // indexOfFirst gives -1 when no id matches, and then nothing is removed.
                val index = it.data.indexOfFirst {
                    it.id == data.id
                }
                if (index >= 0) it.data.removeAt(index)
                it.data.add(0, data)
            } else if (isDraft && !isSaveAsDraft) {
                val index = it.data.indexOfFirst {
                    it.id == data.id
                }
                if (index >= 0) it.data.removeAt(index)
                it.count = it.count - 1
            }
        }
    }

    /**
     * Resets the cached lists, flags and followed users; preference and the local database are
     * left as they are.
     */
    fun clearOldData() {
        mCommunityList = ArrayList()
        followingCategoryIdsList = ArrayList()
        draftsList = DeskTopicsList()
        isDraftsFetched = false
        myFollowingUsers = null
        createTopicCategoryList = null
    }

    fun deleteTopicComment(
            topicId: String?,
            commentId: String?,
            replyId: String?,
            onSuccess: (() -> Unit),
            onFailure: ((ZDPortalException) -> Unit)
    ) {
        val result = CommentDeleteHandler(onSuccess, onFailure)
        // A null or empty replyId deletes the whole comment; otherwise only that reply is deleted.
        if (TextUtils.isEmpty(replyId)) {
            ZDPortalCommunityAPI.deleteTopicComment(result, topicId, commentId, null)
        } else {
            ZDPortalCommunityAPI.deleteTopicCommentReply(
                    result,
                    topicId,
                    commentId,
                    replyId,
                    null
            )
        }
    }

    /**
     * Looks only one level up: a followed category gives true, otherwise the direct parent's flag
     * decides, and a category missing from the database gives false.
     */
    fun isCategoryorParentFollowing(categId: String?): Boolean {
        val getCategoryDetails = communityDatabase.deskCommunityCategoryDAO()
                .getCommunityCategory(categId)
        return if (getCategoryDetails != null && getCategoryDetails.isFollowing) {
            return getCategoryDetails.isFollowing
        } else if (getCategoryDetails?.parentCategoryId != null) {
            return communityDatabase.deskCommunityCategoryDAO()
                    .getCommunityCategory(
                            getCategoryDetails.parentCategoryId
                    )
                    .isFollowing

        } else {
            false
        }
    }

    /**
     * Checks the category alone, without its parent; a category missing from the database counts
     * as not followed.
     */
    fun isCategoryFollowing(categId: String?): Boolean {
        val getCategoryDetails = communityDatabase.deskCommunityCategoryDAO()
                .getCommunityCategory(categId)
        return getCategoryDetails != null && getCategoryDetails.isFollowing
    }

    companion object {
        private var INSTANCE: CommunityAPIRepo? = null

        /**
         * Creates the instance on the first call only, keeping the first context passed; later
         * calls ignore their context argument.
         */
        fun getInstance(c: Context): CommunityAPIRepo {
            if (INSTANCE == null) {
                INSTANCE = CommunityAPIRepo(c)
                return INSTANCE!!
            }
            return INSTANCE!!
        }
    }

}
