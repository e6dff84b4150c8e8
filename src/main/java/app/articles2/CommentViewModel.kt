/*
 * Backs a comment editor for articles by holding editor flags, the mention state and the calls
 * that fetch attachment limits and send new or threaded comments. Setting
 * currentAttachedCommentData loads that comment's mentions into two lists: mentionedUsers holds
 * the entries already mentioned, and mentionNameList holds values that are hidden from
 * suggestions. loadAgents fetches agents on the IO dispatcher, adds the already mentioned users it
 * did not return, and posts the result to mentionUsersLiveData. filterMentionUsers then reads that
 * posted list, so it returns nothing useful until the first load has delivered. The send calls
 * read the editing-mode LiveData and report back only through the callbacks they are given.
 */
package app.articles2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.provider.AppProviders
import app.viewmodel.BaseViewModel
import app.callback.userToMention
import com.zoho.desk.constants.ContentType
import com.zoho.desk.data.DataSource
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.module.comments.CommentViewMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.article.usecases.ArticleCommentEditorUseCases
import ui.mention.CommentAtMentionUser
import app.article.data.ArticleHistoryResult
import richtext.RTEOptionState
import agent.usecases.ListAgentsUseCase
import app.article3.ArticleComment2
import app.article3.toGroupItem
import app.article3.toUserItem
import app.attachments2.FetchAttachmentRestrictions
import app.preference.UserOrgLevelPreference
import ai.result.ModuleFilter
import ai.result.Result2
import app.model5.RecordDetails
import usecase.UseCaseExecutor
import java.util.Locale

class CommentViewModel(
    private val useCases: ArticleCommentEditorUseCases
) : BaseViewModel() {

    var recordDetails: RecordDetails? = null
    var isLoading = false
    var isEditing = false
    /**
     * Starts in ADD mode; it is a MutableLiveData so that observers can follow mode changes.
     */
    var commentMode = MutableLiveData(CommentViewMode.ADD)
    var hasAddedData = false
    var showAttachmentOption = false
    var isSendButtonEnabled = false
    var commentShowOptions = RTEOptionState()
    var commentData: String = ""
    var commentValue: String = ""
    var commentlanguage: String = ""
    /**
     * Each non-null assignment appends this comment's mentions to the existing lists; nothing here
     * clears entries left by an earlier comment.
     */
    var currentAttachedCommentData: ArticleComment2? = null
        set(value) {
            field = value
            if (value != null) {
                addCommentMentions(value)
            }
        }

    var showAtMentionSearchList = false
    var showEmailMentionSearchList = false
    var atMentionCount = 0

    var isInternal = false
    var isGroup = false
    var isFromGroupShow = false

    var isMakeThisPrivateChecked = false
    var isReplyPanelOpen = false

    /**
     * Starts as true, so readers of getIsEditingMode see a value before setEditingMode is ever
     * called.
     */
    private val isEditingMode = MutableLiveData(true)
    val getIsEditingMode: LiveData<Boolean> = isEditingMode

    var attachedComment: List<Any> = emptyList()

    //   *********************************************
    // 							User mention
    // 	 *********************************************

    var searchString: String? = null
    /**
     * mentionedUsers keeps full mention entries; mentionNameList keeps only actualValue strings,
     * and both are used to remove matches from suggestions.
     */
    private val mentionedUsers = ArrayList<CommentAtMentionUser>()
    private val mentionNameList = ArrayList<String>()

    private val _mentionUsersLiveData = MutableLiveData<List<CommentAtMentionUser>>()
    val mentionUsersLiveData: LiveData<List<CommentAtMentionUser>> = _mentionUsersLiveData

    // Mentions already present in the comment are kept as mentioned users; their values are excluded from suggestions
    private fun addCommentMentions(comment: ArticleComment2) {
        // Agents go first, so they come before other users in mentionedUsers; both the entry and
        // its value are recorded.
        for (mention in comment.mentionedUsers.filter { it.type == "AGENT" }) {
            val user = mention.toUserItem()
            mentionNameList.add(user.actualValue)
            mentionedUsers.add(user)
        }
        for (mention in comment.mentionedUsers.filter { it.type != "AGENT" }) {
            val user = mention.toUserItem()
            // Of the non-agent users, only END_USER values go into mentionNameList; users of any
            // other type are stored only as entries.
            if (mention.type == "END_USER") {
                mentionNameList.add(user.actualValue)
            }
            mentionedUsers.add(user)
        }
        // Groups become mention items through toGroupItem and are recorded in both lists, just
        // like agents.
        for (mention in comment.mentionedGroups) {
            val user = mention.toGroupItem()
            mentionNameList.add(user.actualValue)
            mentionedUsers.add(user)
        }
    }

    fun setEditingMode(isEditing: Boolean) {
        isEditingMode.value = isEditing
    }

    fun addMentionUser(commentAtMentionUser: CommentAtMentionUser) {
        mentionedUsers.add(commentAtMentionUser)
    }

    fun getMentionedUsers(): List<CommentAtMentionUser> {
        return mentionedUsers.toList()
    }

    fun removeMentionByValue(actualValue: String) {
        // Removes every entry with this value but leaves mentionNameList as it is, so a value
        // loaded from a comment can still be hidden from suggestions.
        mentionedUsers.removeAll(mentionedUsers.filter { it.actualValue == actualValue })
    }

    fun clearAtMentionState() {
        showAtMentionSearchList = false
        showEmailMentionSearchList = false
    }

    fun loadAgents(orgId: Long, deptId: Long) {
        val mentionUserArray = arrayListOf<CommentAtMentionUser>()
        // The snapshot is taken on the calling thread before the coroutine starts, so mentions
        // added during the fetch are not merged into this result.
        val currentMentionedUsers = mentionedUsers.toList()
        viewModelScope.launch(Dispatchers.IO) {
            val requestValue = ModuleFilter(orgId, 0L, deptId, Module.AGENTS)

            val requestResult =
                UseCaseExecutor.instance.execute(
                    AppProviders.UseCaseProvider.provideGetAgents(),
                    ListAgentsUseCase.RequestValue(
                        filter = requestValue,
                        refresh = false
                    )
                )

            when (requestResult) {
                is Result2.Failure -> {
                    // When the fetch fails, mentionUserArray stays empty, and only the snapshot of
                    // mentioned users is posted.
                    val error = requestResult.error.errorCode.name
                }

                is Result2.Success<*> -> {
                    val userlist = (requestResult.data as ListAgentsUseCase.ResponseValue).agentsList
                    if (userlist.isNotEmpty()) {
                        mentionUserArray.addAll(userlist.toList().map { it.userToMention() })
                    }
                }
            }

            // Adds each mentioned user the fetch did not return, matched by actualValue. For
            // example, fetched [A, B] with mentioned [B, C] gives [A, B, C].
            for (mentionUser in currentMentionedUsers) {
                var isAvailable = false
                for (userItems in mentionUserArray) {
                    if (userItems.actualValue == mentionUser.actualValue) {
                        isAvailable = true
                        break
                    }
                }
                if (!isAvailable) {
                    mentionUserArray.add(mentionUser)
                }
            }

            // postValue is used because this runs on the IO dispatcher rather than the main
            // thread.
            _mentionUsersLiveData.postValue(mentionUserArray)
        }
    }

    fun filterMentionUsers(query: String): List<CommentAtMentionUser>? {

        // A bare "@" lists everyone; any longer query is matched after its first character is
        // dropped, for example "@jo" searches for "jo".
        return if (query == "@") {
            // Show every user sorted by name, leaving out the ones already mentioned
            val mentionUserAddedList =
                _mentionUsersLiveData.value?.sortedWith(LocaleNameComparator())?.toMutableList()
            for (addeditem in mentionedUsers) {
                mentionUserAddedList?.filter { addeditem.actualValue == it.actualValue }
                    ?.let { mentionUserAddedList.removeAll(it) }
            }
            for (addeditem in mentionNameList) {
                mentionUserAddedList?.filter { addeditem == it.actualValue }
                    ?.let { mentionUserAddedList.removeAll(it) }
            }
            mentionUserAddedList
        } else {
            val user = _mentionUsersLiveData.value
            // Both name matches and email matches are found by case-insensitive prefix and by
            // substring. Users with no email never match on email.
            var startsWithName: List<CommentAtMentionUser>? = user?.filter {
                it.displayValue.lowercase(Locale.ROOT).startsWith(query.lowercase(Locale.ROOT).substring(1))
            }
            var containsName: List<CommentAtMentionUser>? = user?.filter {
                it.displayValue.lowercase(Locale.ROOT).contains(query.lowercase(Locale.ROOT).substring(1))
            }

            val startsWithEmail = user?.filter {
                it.email?.lowercase(Locale.ROOT)?.startsWith(query.lowercase(Locale.ROOT).substring(1)) == true
            }
            val containsEmail = user?.filter {
                it.email?.lowercase(Locale.ROOT)?.contains(query.lowercase(Locale.ROOT).substring(1)) == true
            }

            if (startsWithEmail != null) {
                // union keeps the order of the first list and appends new elements, so name
                // matches come before email-only matches.
                startsWithName = startsWithName?.union(startsWithEmail)?.toMutableList()
            }
            if (containsEmail != null) {
                containsName = containsName?.union(containsEmail)?.toMutableList()
            }

            var finalList: List<CommentAtMentionUser>? = emptyList()
            if (containsName != null) {
                // A prefix match also counts as a substring match, so union removes that duplicate
                // and keeps prefix hits at the front. For "jo", "John" comes before "Ajon".
                val mergedList = startsWithName?.union(containsName)?.toMutableList()
                // finalList shares the same list object, so the removals below also change what is
                // returned.
                finalList = mergedList
                for (addeditem in mentionedUsers) {
                    mergedList?.filter { addeditem.actualValue == it.actualValue }
                        ?.let { mergedList.removeAll(it) }
                }
                for (addeditem in mentionNameList) {
                    mergedList?.filter { addeditem == it.actualValue }
                        ?.let { mergedList.removeAll(it) }
                }
            }
            // If no agent list has been posted yet, containsName is null and the result stays an
            // empty list.
            finalList
        }
    }

    /**
     * Orders users by their lowercased displayValue using plain String comparison, which follows
     * character codes rather than language rules. Null users throw.
     */
    class LocaleNameComparator : Comparator<CommentAtMentionUser> {
        override fun compare(object1: CommentAtMentionUser?, object2: CommentAtMentionUser?): Int {
            val s1: String = object1!!.displayValue.lowercase(Locale.ROOT)
            val s2: String = object2!!.displayValue.lowercase(Locale.ROOT)
            return s1.compareTo(s2)

        }
    }

    fun fetchAttachmentRestrictions(
        recordId: Long,
        refresh: Boolean,
        onSuccess: (List<UserOrgLevelPreference>) -> Unit,
        onFailure: () -> Unit
    ) {
        // The record id goes into the first ModuleFilter slot, with the TICKETS module and zeros
        // for the other ids.
        val request = FetchAttachmentRestrictions.RequestValue(
            filter = ModuleFilter(recordId, 0L, 0L, Module.TICKETS),
            refresh = refresh
        )

        // viewModelScope uses the main dispatcher by default, so both callbacks run on the main
        // thread.
        viewModelScope.launch {
            when (val result = UseCaseExecutor.instance.execute(
                useCases.getAttachmentRestrictions,
                request
            )) {
                is Result2.Success<*> -> {
                    onSuccess((result.data as FetchAttachmentRestrictions.ResponseValue).attachmentRestrictionsPreferences)
                }

                is Result2.Failure -> {
                    onFailure()
                }
            }
        }
    }

    /**
     * Sends a reply under parentId through updateAnArticleComment on the IO dispatcher. Both
     * callbacks are invoked from that background coroutine.
     */
    fun addCommentWithParent(
        orgId: Long,
        entityId: Long,
        locale: String,
        content: String,
        parentId: Long,
        attachmentIds: List<Any?>,
        onSuccess: () -> Unit,
        onFailure: (Throwable) -> Unit
    ) {

        viewModelScope.launch(Dispatchers.IO) {
            val updateResult = useCases.updateAnArticleComment.fetch(
                DataSource.NETWORK_THEN_CACHE,
                orgId,
                entityId,
                locale,
                parentId,
                !(getIsEditingMode.value ?: true),
                content,
                ContentType.RICH_TEXT,
                attachmentIds
            )

            when (updateResult) {
                is ArticleHistoryResult.Success -> {
                    // A success that does not carry true is still reported through onFailure, with
                    // a generic exception.
                    if (updateResult.value == true) {
                        onSuccess()
                    } else {
                        onFailure(Exception("Unknown error occurred"))
                    }
                }

                is ArticleHistoryResult.Failure -> {
                    // Passes on the failure's own exception when it has one, and otherwise a
                    // generic exception.
                    onFailure(updateResult.error.exception ?: Exception("Unknown error occurred"))
                }
            }
        }
    }


    /**
     * Works like addCommentWithParent but calls addAnArticleComment without a parent id, so it
     * sends a top-level comment with the given attachments.
     */
    fun addCommentWithAttachments(
        orgId: Long,
        entityId: Long,
        locale: String,
        content: String,
        attachmentIds: List<Any?>,
        onSuccess: () -> Unit,
        onFailure: (Throwable) -> Unit
    ) {

        viewModelScope.launch(Dispatchers.IO) {
            val updateResult = useCases.addAnArticleComment.loadContents(
                DataSource.NETWORK_THEN_CACHE,
                orgId,
                entityId,
                locale,
                !(getIsEditingMode.value ?: true),
                content,
                ContentType.RICH_TEXT,
                attachmentIds
            )

            when (updateResult) {
                is ArticleHistoryResult.Success -> {
                    // Only a success carrying exactly true calls onSuccess; false or null is
                    // passed to onFailure.
                    if (updateResult.value == true) {
                        onSuccess()
                    } else {
                        onFailure(Exception("Unknown error occurred"))
                    }
                }

                is ArticleHistoryResult.Failure -> {
                    onFailure(updateResult.error.exception ?: Exception("Unknown error occurred"))
                }
            }

        }
    }

}
