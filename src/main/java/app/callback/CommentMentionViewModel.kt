/*
 * Keeps the state of a comment editor and supplies the people who can be @mentioned in it. Setting
 * orgId starts a background load of agents, teams and, for CRM-integrated portals, a CRM
 * contact-owner entry into candidates. The mentions already in the comment, from setComment or
 * addMention, are kept in commentMentions. They are merged into each load and removed from
 * filterSuggestions results. Most other properties are plain flags that hold screen state across
 * configuration changes.
 */
package app.callback

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import agent.usecases.ListAgentsUseCase
import ai.result.ModuleFilter
import ai.result.Result2
import app.provider.AppProviders.UseCaseProvider
import app.viewmodel.BaseViewModel
import comment.model.Comment
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.module.comments.CommentViewMode
import com.zoho.support.provider.SupportDatabaseContract.OrganizationDetailsColumns
import com.zoho.support.util.AppConstants
import com.zoho.support.util.UseCaseExecutor
import app.model5.RecordDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.AgentCache
import org.json.JSONArray
import reply.actions.LoadPreferenceUseCase
import richtext.RTEOptionState
import teams.ClientConfiguration
import ui.mention.CommentAtMentionUser
import usecase.ResultCallback
import usecase.UseCase
import usecase.UseCaseExecutor as UseCaseRunner
import app.feeds.FeedTextFormatter.parseJsonArray

class CommentMentionViewModel : BaseViewModel() {

    /**
     * Parsed with toLong in both loaders, so it must hold a numeric id before orgId is set or
     * fetchCommentVisibility runs.
     */
    var ticketId: String = ""
    var orgId: String = ""
        set(value) {
            field = value
            // Every assignment starts a new load, even when the value is unchanged, so orgId
            // should be set after ticketId.
            loadMentionCandidates()
        }
    /**
     * Starts as true. fetchCommentVisibility later reuses it to show whether the public-comment
     * preference is not "ENABLED".
     */
    private val isLoadingData = MutableLiveData<Boolean>(true)
    @get:JvmName("getIsLoading")
    val isLoading: LiveData<Boolean> get() = isLoadingData
    /**
     * Stays null until the first load posts a list; runAfterLoad and filterSuggestions treat null
     * as "not loaded yet".
     */
    private val candidatesData = MutableLiveData<List<CommentAtMentionUser>?>()
    val candidates: LiveData<List<CommentAtMentionUser>?> get() = candidatesData
    /**
     * Holds the mentions already in the comment. Entries are compared only by actualValue when
     * merging, filtering or removing.
     */
    private val commentMentions: ArrayList<CommentAtMentionUser> = arrayListOf()
    private var commentData: Comment? = null

    val modeData = MutableLiveData(CommentViewMode.ADD)
    lateinit var mentionCandidates: List<CommentAtMentionUser>
    var commentSource: RecordDetails? = null

    // Comment/Reply State
    var draftText: String? = null
    var draftSubject: String = ""
    var caretPosition: Int = 0
    var searchText: String = ""
    
    // Mode Flags
    var isReplyMode = false
    var isSearchActive = false
    var mentionPopupVisible = false
    var commentEditable = false
    
    // UI State Flags
    var isMentionEnabled = false
    var isAttachmentsEnabled = false
    var isUploading = false
    private var isCrmIntegrated = false
    var isCrmLoaded = false
    var isTyping = false
    var isAutoSave = false
    var headerText: String = ""

    // Search loading flags
    var isLoadingTeams = false
    var isLoadingAgents = false
    
    // Mode
    var mode: CommentViewMode = CommentViewMode.ADD

    // RTE Option State
    var optionState: RTEOptionState = RTEOptionState()

    // Editor screen state kept across configuration changes
    var departmentId: String = ""
    var previousMode: CommentViewMode? = null
    var mentionQuery: String = ""
    var mentionText: String = ""
    var originalContent: String? = null
    var originalAttachments: List<*>? = null
    var isCommentPrivate = false
    var isCommentUpdated = false
    var isCloseRequested = false
    var isSubmitRequested = false
    var isKeyboardShown = false
    var isLandscapeMode = false
    var isPopupShown = false
    var isOptionBarShown = false
    var isOptionBarOpened = false
    var isFormatSelected = false
    var isColorPaletteOpen = false
    var isFontColorSelected = false
    var isHighlightSelected = false

    /**
     * Holds a single pending action, so a second runAfterLoad call before loading finishes
     * replaces the first.
     */
    private var afterLoad: (() -> Unit)? = null

    /** Runs the action once the mention candidates have loaded (at once when they already have). */
    fun runAfterLoad(action: () -> Unit) {
        // Checks for a non-null value, so an empty loaded list still counts as loaded and runs the
        // action at once.
        if (candidatesData.value != null) action() else afterLoad = action
    }

    /** Clears which colour (font or highlight) the palette was opened for. */
    fun resetColorSelection() {
        isFontColorSelected = false
        isHighlightSelected = false
    }

    private fun loadMentionCandidates() {
        val users = mutableListOf<CommentAtMentionUser>()

        // Agents, teams and the CRM check run one after another on the IO dispatcher. Each adds to
        // the same local users list before it is posted once.
        viewModelScope.launch(Dispatchers.IO) {
            // Load agents
            val agentFilter = ModuleFilter(
                recordId = ticketId.toLong(),
                modifiedAt = 0,
                ownerId = orgId.toLong(),
                module = Module.AGENTS
            )

            // refresh = false is passed, so the agent use case is not asked to refresh its data.
            val agentsParams = ListAgentsUseCase.RequestValue(agentFilter, refresh = false)

            val agentResult = UseCaseRunner.getInstance()
                .execute(UseCaseProvider.provideGetAgents(), agentsParams)

            when (agentResult) {
                is Result2.Failure -> {
                    agentResult.error.errorCode.name
                }

                is Result2.Success<*> -> {
                    // The cast assumes the agents use case returns its own ResponseValue. A
                    // different type would throw here.
                    val response = agentResult.data as ListAgentsUseCase.ResponseValue
                    if (response.agentsList.isNotEmpty()) {
                        users.addAll(response.agentsList.toList().map { user ->
                            user.userToMention()
                        })
                    }
                }
            }

            // Load teams
            val teamFilter = ModuleFilter(
                recordId = ticketId.toLong(),
                modifiedAt = 0,
                ownerId = orgId.toLong(),
                module = Module.TEAMS
            )

            val teamParams = ClientConfiguration.Actor(teamFilter, false)
            val teamResult = UseCaseRunner.getInstance()
                .execute(UseCaseProvider.provideGetTeams(), teamParams)

            when (teamResult) {
                is Result2.Failure -> {
                    teamResult.error.errorCode.name
                }

                is Result2.Success<*> -> {
                    val response = teamResult.data as ClientConfiguration.Message
                    if (response.teamsList.isNotEmpty()) {
                        users.addAll(response.teamsList.toList().map { team -> team.teamToMention() })
                    }
                }
            }

            // Check CRM integration
            if (!isCrmIntegrated) {
                // Only queries while the flag is still false. Once a portal is found integrated,
                // later loads skip the query; an empty cursor leaves the flag false so the next
                // load asks again.
                val crmCursor = AppConstants.instance.contentResolver.query(
                    OrganizationDetailsColumns.CONTENT_URI,
                    null, "PORTALID = ? ", arrayOf(orgId), null
                )
                if (crmCursor != null && crmCursor.count > 0) {
                    crmCursor.moveToNext()
                    isCrmIntegrated =
                        crmCursor.getInt(crmCursor.getColumnIndex("IS_CRM_INTEGRATED")) == 1
                }
                crmCursor?.close()
            }

            if (isCrmIntegrated) {
                // Adds a synthetic entry that has no photo or email. Its actualValue "@CRM Contact
                // Owner" matches the one parseMentionArray creates for CRM_CONTACT mentions.
                users.add(CommentAtMentionUser("CRM Contact Owner", "@CRM Contact Owner", true, "", null))
            }

            
            // Adds back any existing comment mention whose actualValue is not among the loaded
            // agents and teams. An already-mentioned user therefore stays a known candidate even
            // if the server no longer lists them.
            withContext(Dispatchers.Main) {
                commentMentions.forEach { m ->
                    val f = users.filter {
                        m.actualValue == it.actualValue
                    }
                    if (f.isEmpty()) {
                        users.add(m)
                    }
                }
            }
            
            candidatesData.postValue(users)
            withContext(Dispatchers.Main) {
                // Runs on the main thread after the post and clears the slot so the action runs
                // only once.
                afterLoad?.invoke()
                afterLoad = null
            }
        }
    }

    fun setLoading(state: Boolean) {
        isLoadingData.value = state
    }

    fun setComment(data: Comment?) {
        this.commentData = data
        // Adds the stored mentions of the comment to commentMentions; the existing entries are not
        // cleared first.
        parseJsonArray(commentData?.mentions)?.let { parseMentionArray(it) }
    }

    /**
     * Mentions added here are hidden from later filterSuggestions results and kept in the candidate
     * list on the next load.
     */
    fun addMention(commentAtMentionUser: CommentAtMentionUser) {
        commentMentions.add(commentAtMentionUser)
    }

    /**
     * A bare "@" returns every loaded candidate sorted by name. Any other query drops its first
     * character and matches names and emails, first by prefix and then by substring. In both cases
     * mentions already in the comment are left out.
     */
    fun filterSuggestions(query: String): List<CommentAtMentionUser>? {
        return if (query == "@") {
            // Sorted copy of all candidates
            candidatesData.value?.sortedWith(MentionComparator())?.toMutableList()?.let { list ->
                val copy = list

                // Remove current comment mentions
                commentMentions.forEach { value ->
                    val matches = copy.filter { value.actualValue == it.actualValue }
                    // The copy is a fresh list made by toMutableList, so removing from it leaves
                    // candidatesData untouched.
                    copy.removeAll(matches)
                }

                copy
            }
        } else {
            // Prefix search using startsWith
            var prefixList: List<CommentAtMentionUser>? =
                candidatesData.value
                    ?.filter {
                        // substring(1) drops the leading "@", so the query must be at least one
                        // character long. For example, "@jo" matches "John Doe" by prefix and
                        // "Major" only by contains.
                        it.displayValue.lowercase()
                            .startsWith(query.lowercase().substring(1))
                    }
            // Contains search using contains
            var containsList: List<CommentAtMentionUser>? = candidatesData.value?.filter {
                it.displayValue.lowercase().contains(query.lowercase().substring(1))
            }

            // Email lookup
            val emailPrefix =
                candidatesData.value?.filter {
                    it.email?.lowercase()?.startsWith(query.lowercase().substring(1))
                        ?: false
                }
            val emailContains =
                candidatesData.value?.filter {
                    it.email?.lowercase()?.contains(query.lowercase().substring(1))
                        ?: false
                }

            // Combine prefix matches + email prefix
            if (emailPrefix != null) {
                // union keeps the name matches first, adds email matches after them, and drops
                // duplicates by the class's equality.
                prefixList = prefixList?.union(emailPrefix)?.toMutableList()
            }
            // Combine contains matches + email contains
            if (emailContains != null) {
                containsList = containsList?.union(emailContains)?.toMutableList()
            }

            var resultList: List<CommentAtMentionUser>? = emptyList()
            // Before any load, containsList is null and the result stays empty, whereas the "@"
            // branch returns null in that case.
            if (containsList != null) {
                // Union of prefix and contains matches
                var filteredList = prefixList?.union(containsList)?.toMutableList()

                // Remove current comment mentions
                commentMentions.forEach { value ->
                    val matches = filteredList?.filter { value.actualValue == it.actualValue }
                    matches?.let { filteredList?.removeAll(it) }
                }

                resultList = filteredList
            }

            resultList
        }
    }

    /**
     * Turns stored mention JSON into candidates whose actualValue has the same format the editor
     * inserts. Types other than AGENT, TEAM and CRM_CONTACT are ignored.
     */
    private fun parseMentionArray(data: JSONArray) {
        for (i in 0 until data.length()) {
            val item = data.getJSONObject(i)
            val type = item.optString("type")
            if (type.equals("AGENT", true)) {
                val zuid = item.optString("zuid")
                val first = item.optString("firstName")
                val last = item.optString("lastName")
                val photo = item.optString("photoURL")
                val email = item.optString("email")

                // optString gives "" for missing keys, so a missing last name leaves a trailing
                // space in the display name.
                val fullName = "$first $last"
                val actual = "zsu[@user:$zuid]zsu"
                val photoUrl = AgentCache.getPhotoUrl(photo) ?: ""

                val mention = CommentAtMentionUser(fullName, actual, true, photoUrl, email)
                commentMentions.add(mention)

            } else if (type.equals("TEAM", true)) {
                val name = item.optString("name")
                val id = item.optString("id")
                // Team ids and names are joined with an underscore inside the marker, for example
                // id 5 and name Sales give "zsu[@team:5_Sales]zsu".
                val actual = "zsu[@team:${id}_$name]zsu"

                val mention = CommentAtMentionUser(name, actual, true, "", null)
                commentMentions.add(mention)
            }
            else if(type.equals("CRM_CONTACT",true))
            {
                val mention = CommentAtMentionUser("CRM Contact Owner", "@CRM Contact Owner", true, "", null)
                commentMentions.add(mention)
            }
        }
    }

    /**
     * Get a copy of commentMentions
     */
    fun copyMentionItems(): List<CommentAtMentionUser> {
        // Returns a snapshot, so later edits to commentMentions do not change the returned list.
        return commentMentions.toList()
    }
    
    /**
     * Remove a mention from the list
     */
    fun removeMention(actualValue: String) {
        // Removes every entry with that actualValue, so duplicates added by addMention or
        // setComment all go at once.
        val toRemove = commentMentions.filter { it.actualValue == actualValue }
        commentMentions.removeAll(toRemove)
    }

    /**
     * Reset search loading flags
     */
    fun resetSearchFlags() {
        isLoadingAgents = false
        isLoadingTeams = false
    }

    class MentionComparator : Comparator<CommentAtMentionUser> {
        override fun compare(first: CommentAtMentionUser, second: CommentAtMentionUser): Int {
            // Sorts by display name, ignoring case.
            return compareValues(
                first.displayValue.lowercase(),
                second.displayValue.lowercase()
            )
        }
    }

    fun fetchCommentVisibility(callback : () -> Unit) {
        // The two zero arguments fill the modifiedAt and owner slots, unlike the loaders, which
        // pass orgId as the owner.
        val moduleFilter = ModuleFilter(ticketId.toLong(), 0, 0, Module.TICKETS)
        val param = LoadPreferenceUseCase.RequestValue(moduleFilter, "core_isPublicComment")
        UseCaseExecutor.execute(
            UseCaseProvider.createLanguageUseCase(),
            param,
            object : ResultCallback {
                override fun onError(errorResponse: ErrorResponse) {
                    // On error the loading flag is set and the callback is not invoked, so callers
                    // get no completion signal.
                    isLoadingData.value = true
                }

                override fun onSuccess(response: UseCase.ResponseValue) {
                    // True unless the "core_isPublicComment" preference is exactly "ENABLED". The
                    // callback then runs after the value is set.
                    isLoadingData.value =
                        (response as LoadPreferenceUseCase.ResponseValue).preferenceValue.value != "ENABLED"
                    callback()
                }
            })
    }
}
