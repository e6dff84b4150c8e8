/*
 * Gathers agent and current-user lookups, avatar image loading and ticket-assignment messages into
 * one singleton. Most user details come from string preferences keyed by org id. When one of these
 * is missing, some getters start a background fetch on Dispatchers.IO and return a fallback at
 * once, so the fetched value only shows up on a later call. Agent full names are kept in a private
 * map keyed "zuid_orgId", which loadUserPhoto and getCachedFullName fill and clearCache empties.
 * Images go through Coil's shared loader, which initImageLoader replaces with one that has an
 * intercepted HTTP client and sized memory and disk caches; the avatar loads use name-letter
 * drawables as placeholder and error images.
 */
package media

import agent.usecases.AgentDetailUseCase
import agent.usecases.AgentFetchUseCase
import agent.usecases.GetAgentUseCase
import agent2.Agents
import agent2.SelectableAgent
import ai.result.ModuleFilter
import ai.result.Result2 as Result
import app.attachments2.FetchAttachmentRestrictions
import app.auth.intercept.AuthInterceptor
import app.mention.UserMentionItem
import app.prefs.SessionPrefs
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import coil.Coil
import coil.ImageLoader
import coil.disk.DiskCache
import coil.memory.MemoryCache
import coil.request.ImageRequest
import coil.util.CoilUtils
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AuthHelper
import com.zoho.support.util.ImageUtility
import com.zoho.support.util.UseCaseExecutor as UseCaseRunner
import com.zoho.support.util.ZSupportAPICallHandler
import com.zoho.support.util.isNotZeroOrEmpty
import com.zoho.support.util.isNullOrEmpty
import com.zoho.support.workers.BackgroundWorkScheduler
import app.provider.AppProviders
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import java.util.Locale
import team.usecase.TeamUseCase
import usecase.ResultCallback
import usecase.UseCase
import usecase.UseCaseExecutor

object AgentCache {

    /**
     * Maps makeCacheKey(zuid, orgId) to an agent's full name. Only non-null names are stored, and
     * entries stay until clearCache. This map is separate from Coil's memory and disk caches.
     */
    private val cache = hashMapOf<String, String>()

    /** The cache itself, as Kotlin and Java callers reach it (AgentCache.instance.x). */
    @JvmField
    val instance: AgentCache = this

    /** The signed-in user's zuid ([getCurrentUserZuid]), read as a property. */
    @get:JvmName("currentUserZuidValue")
    val currentUserZuid: String get() = getCurrentUserZuid()

    /** The photo URL that the server sent for a user, or null when it sent none ("" or "null"). */
    fun resolvePhotoUrl(photoUrl: String?): String? = photoUrl?.takeUnless { it.isBlank() || it == "null" }

    /**
     * Returns the SDK value when present, otherwise the cached `timeZone_$portalId` preference
     * of the current portal.
     */
    private fun currentTimeZone(): String? {
        // A null or empty SDK value falls through to the portal preference, which may itself be
        // null.
        val sdkName = AuthHelper.sdkDisplayName
        if (!isNullOrEmpty(sdkName)) return sdkName!!
        return AppUtils.getStringPref("timeZone_" + SessionPrefs.getCurrentPortalId())
    }

    /**
     * Returns the cached `userPhotoUrl_$orgId` preference when present, otherwise builds
     * the photo URL from the resolved assignee id and org id.
     */
    private fun resolveUserPhotoUrl(orgId: String, zuid: String?): String? {
        val cachedUrl = AppUtils.getStringPref("userPhotoUrl_$orgId")
        if (!isNullOrEmpty(cachedUrl)) return cachedUrl
        // A null zuid falls back to the org's stored assignee id. Example: with no cached URL,
        // orgId "7" and assignee id "42", the result is buildPhotoUrl("42", "7"); with no assignee
        // id either, the result is null.
        val assigneeId = zuid ?: SessionPrefs.getUserAssigneeId(orgId, null)
        return if (!isNullOrEmpty(assigneeId)) buildPhotoUrl(assigneeId!!, orgId) else null
    }

    private fun buildImageLoader(context: Context): ImageLoader {
        // The AuthInterceptor sits on every HTTP request this loader makes, including the photo
        // and thumbnail URLs built below.
        val httpClient = OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor(context))
            .build()

        // ARGB_8888 keeps full colour depth. Crossfade is off, so the loaded image replaces the
        // placeholder at once.
        return ImageLoader.Builder(context)
            .okHttpClient(httpClient)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .crossfade(false)
            .memoryCache {
                buildMemoryCache(context)
            }
            .diskCache {
                buildDiskCache(context)
            }
            .build()
    }

    private fun buildMemoryCache(context: Context): MemoryCache {
        // Lets the memory cache take up to a quarter of the memory Coil treats as available to the
        // app.
        return MemoryCache.Builder(context)
            .maxSizePercent(0.25)
            .build()
    }

    private fun buildDiskCache(context: Context): DiskCache {
        // Disk entries live in "image_cache" under the app's cache directory and may use up to 2%
        // of that volume; clearDiskCache empties it.
        val cacheDirectory = context.cacheDir.resolve("image_cache")
        return DiskCache.Builder()
            .directory(cacheDirectory)
            .maxSizePercent(0.02)
            .build()
    }

    private fun makeCacheKey(zuid: String, orgId: String): String {
        // Example: zuid "42" and orgId "7" give "42_7".
        return "${zuid}_${orgId}"
    }

    /**
     * Looks up the agent with the given zuid from the local store and returns its full name,
     * or null when the lookup fails.
     */
    private suspend fun fetchAgentByZuid(zuid: String, orgId: Long): String? {
        // A zuid that toLong cannot parse throws NumberFormatException. loadUserPhoto only passes
        // zuids that TextUtils.isDigitsOnly accepts.
        val filter = ModuleFilter(orgId, zuid.toLong(), 0L, Module.AGENTS)
        filter.entityId = 0L
        val appProviders = AppProviders
        val request = GetAgentUseCase.RequestValue(filter, false)
        return when (val result = UseCaseExecutor.instance.execute(app.provider.UseCaseProvider.provideGetAgent(), request)) {
            is Result.Success<*> -> {
                // The cast is needed because the match is on the star-projected Success type; any
                // other result gives null.
                val response = result.data as GetAgentUseCase.ResponseValue
                response.agent?.fullName
            }

            else -> {
                null
            }
        }
    }

    private fun removeAssociatedDepartments(portalId: String?) {
        if (portalId != null && !isNullOrEmpty(portalId)) {
            // Reads the department id set stored for the portal and passes it, possibly null, to
            // BackgroundWorkScheduler.startOrgDownloads.
            val deptIds: Set<String>? = AppUtils.getStringSetPref("associatedDepartmentIds_$portalId") as Set<String>?
            BackgroundWorkScheduler.startOrgDownloads(portalId, deptIds)
        }
    }

    private suspend fun fetchMyAgentId(orgId: Long): Agents? {
        val filter = ModuleFilter(orgId, 0L, 0L, Module.AGENTS)
        val request = AgentDetailUseCase.RequestValue(filter)
        // The filter names only the org, with zero department and entity. A successful overview
        // use case yields its agent and a failure yields null; the !! throws if the provider
        // returns no use case.
        return when (val result = UseCaseExecutor.instance.execute(AppProviders.UseCaseProvider.createOverviewUseCase()!!, request)) {
            is Result.Success -> result.data.agent
            is Result.Failure -> null
        }
    }

    /**
     * Returns the full name of the agent with the given zuid in the given org.
     */
    private suspend fun fetchAgentInfo(orgId: Long, zuid: Long): String? {
        // Relies entirely on fetchAgent, so an agent that is missing or a failed use case gives
        // null.
        val agent = fetchAgent(zuid, orgId)
        return agent?.fullName
    }

    /**
     * Builds the agent photo URL for a given zuid + org id pair.
     */
    private fun buildPhotoUrl(zuid: String, orgId: String): String {
        // The URL is filled from a fixed template with the zuid and org id, then passed through
        // AuthHelper.transformUrlDomain, which may rewrite its domain.
        val src = "https://desk.zoho.com/api/v1/agents/$zuid/photo?orgId=$orgId"
        return AuthHelper.transformUrlDomain(src, null)
    }

    fun getAgentInfo(orgId: String): SelectableAgent? {
        // The zuid alone decides whether an agent is returned: with no stored assignee id the
        // result is null even when a name or photo URL exists. The name is "" when getFullName
        // finds none.
        val zuid = SessionPrefs.getUserAssigneeId(orgId, null)
        val orgName = getFullName(orgId)
        val userPhotoUrl = resolveUserPhotoUrl(orgId, zuid)

        return if (!isNullOrEmpty(zuid)) {
            val email = getUserEmail(orgId)
            SelectableAgent(zuid!!, orgName, userPhotoUrl, email)
        } else null
    }

    fun getAgentInfoById(orgId: Long): SelectableAgent? {
        return getAgentInfo(orgId.toString())
    }

    fun getUserEmail(orgId: String?): String {
        // A null or empty orgId skips the org preference and returns the current user's email.
        return if (!isNullOrEmpty(orgId)) {
            val emailId = AppUtils.getStringPref("userEmail_$orgId")
            if (emailId == null) {
                // Fire-and-forget coroutine with no lifecycle owner. On success it writes the
                // email to userEmail_$orgId so that later calls find it; on failure it runs the
                // overview fetch instead.
                CoroutineScope(Dispatchers.IO).launch {
                    val filter = ModuleFilter(orgId?.toLong() ?: 0L, 0L, 0L, Module.AGENTS)
                    val fetchRequest = AgentFetchUseCase.RequestValue(filter, false)
                    val appProviders = AppProviders
                    when (val fetchResult = UseCaseExecutor.instance.execute(app.provider.UseCaseProvider.provideGetMyInfo(), fetchRequest)) {
                        is Result.Success -> {
                            AppUtils.setAppString("userEmail_$orgId", fetchResult.data.agent?.email)
                        }

                        is Result.Failure -> {
                            // Fall back to the agent overview fetch.
                            if (orgId != null) {
                                fetchMyAgentId(orgId.toLong())
                            }
                        }
                    }
                }
                // Returned while the fetch is still running, so the first call for an org with no
                // stored email gives the current user's email.
                getCurrentUserEmail()
            } else emailId
        } else getCurrentUserEmail()
    }

    fun getCurrentUserEmail(): String {
        // Each source is used only when non-empty, in this order: AuthHelper.sdkClientId, then the
        // "userEmail" preference, then "email", then "".
        return AuthHelper.sdkClientId.takeUnless { isNullOrEmpty(it) } ?: run {
            AppUtils.getStringPref("userEmail").takeUnless { isNullOrEmpty(it) }
                ?: AppUtils.getStringPref("email") ?: ""
        }
    }

    fun getZuidForOrg(orgId: Long): String? {
        return getZuid(orgId.toString())
    }

    fun getZuid(orgId: String): String? {
        // Returns null when no assignee id is stored for the org.
        return SessionPrefs.getUserAssigneeId(orgId, null)
    }

    /**
     * Returns the cached time zone of the org. When it is missing, the agent details are
     * fetched in the background and the current portal's time zone is returned.
     */
    fun getTimeZone(orgId: String?): String? {
        if (orgId != null) {
            // When the org preference is missing, a background agent-detail fetch starts, but its
            // result is not read here; the value returned comes from currentTimeZone. A null orgId
            // skips both the preference and the fetch.
            return AppUtils.getStringPref("timeZone_$orgId") ?: run {
                CoroutineScope(Dispatchers.IO).launch {
                    fetchMyAgentId(orgId.toLong())
                }
                currentTimeZone()
            }
        }
        return currentTimeZone()
    }

    fun getPhotoUrl(orgId: String): String? {
        return resolveUserPhotoUrl(orgId, null)
    }

    fun getCurrentUserFullName(): String {
        // Same chain as getCurrentUserEmail, with different sources: AuthHelper.sdkEmail, then
        // "userfullname", then "fullname", then "".
        return AuthHelper.sdkEmail.takeUnless { isNullOrEmpty(it) } ?: run {
            AppUtils.getStringPref("userfullname").takeUnless { isNullOrEmpty(it) }
                ?: AppUtils.getStringPref("fullname") ?: ""
        }
    }

    fun getFullNameById(orgId: Long): String {
        return getFullName(orgId.toString())
    }

    fun getFullName(orgId: String): String {
        // A missing name gives "" rather than null, so callers never get null.
        val fullName = AppUtils.getStringPref("userfullname_$orgId") ?: ""
        return fullName
    }

    fun getCacheKey(orgId: Long, departmentId: Long, module: Module): String {
        return buildModuleKey(orgId.toString(), departmentId.toString(), module)
    }

    fun buildModuleKey(orgId: String, departmentId: String, module: Module): String {
        // Example: orgId "5", departmentId "9" and AGENTS give "5_9_agents". Every module other
        // than AGENTS and TEAMS gets "", so all those modules share one key.
        return when (module) {
            Module.AGENTS -> "${orgId}_${departmentId}_agents"
            Module.TEAMS -> "${orgId}_${departmentId}_teams"
            else -> ""
        }
    }

    /**
     * Forces https, maps the known desk host variants to the main desk host and returns the
     * URL only if it points to an allowed desk host; otherwise null.
     */
    fun normalizeUrl(src: String?): String? {
        // Null input returns null without any checks.
        var url: String? = null
        if (src != null) {
            url = src
            // Replaces every "http:" in the string, not only the scheme.
            if (url.contains("http:")) url = url.replace("http:", "https:")
            // At most one host variant is rewritten: each later check is an else-if, so the first
            // match ends the chain.
            if (url.contains("internalsupport.zoho"))
                url = url.replace("internalsupport.zoho", "desk.zoho")
            else if (url.contains("internaldesk.zoho"))
                url = url.replace("internaldesk.zoho", "desk.zoho")
            else if (url.contains("predesk.zoho"))
                url = url.replace("predesk.zoho", "desk.zoho")
            else if (url.contains("predesklab.zoho"))
                url = url.replace("predesklab.zoho", "desk.zoho")
            else if (url.contains("deskai.zoho"))
                url = url.replace("deskai.zoho", "desk.zoho")
            else if (url.contains("deskinteg.zoho"))
                url = url.replace("deskinteg.zoho", "desk.zoho")
            else if (url.contains("desklite.zoho"))
                url = url.replace("desklite.zoho", "desk.zoho")
            else if (url.contains("i18ndesk.zoho"))
                url = url.replace("i18ndesk.zoho", "desk.zoho")
            else if (url.contains("help.zoho"))
                url = url.replace("help.zoho", "desk.zoho")

            // The whole URL must match. It needs https, one of the listed subdomains and one of
            // the listed domain endings, then an optional path; any other host makes the result
            // null.
            val pattern =
                "https://(desk|support|deskstatic|desklab)\\.((zoho|zohostatic|zohoplatform)\\.(com(\\.cn|\\.au)?|eu|in|jp|sa|ae)|(zohocloud\\.ca)|(localzoho\\.com))(/((.+)*))*"
            val regex = pattern.toRegex()
            if (!url.matches(regex)) url = null
        }

        return url
    }

    fun createNameDrawable(context: Context, userName: String): Drawable {
        // Builds the bitmap with ImageUtility.createAvatarBitmap from the trimmed name, with 45dp
        // and 16sp converted to pixels, and wraps it with the context's resources.
        return BitmapDrawable(context.resources,
            ImageUtility.createAvatarBitmap(
                userName.trim(),
                userName.trim(),
                AppUtils.dpToPx(45f),
                AppUtils.spToPx(16).toInt()
            )
        )
    }

    /**
     * Returns the name of the team with the given id in the given org, or null when the lookup fails.
     */
    suspend fun fetchTeamName(teamId: Long, orgId: Long): String? {
        // The team id goes into entityId. A failed use case yields null.
        val filter = ModuleFilter(orgId, 0L, 0L, Module.TEAMS)
        filter.entityId = teamId
        val request = TeamUseCase.RequestValue(filter, false)
        return when (val result = UseCaseExecutor.instance.execute(AppProviders.UseCaseProvider.provideGetTeam(), request)) {
            is Result.Success -> result.data.team.teamName
            is Result.Failure -> null
        }
    }

    /**
     * Returns the given team name when present, otherwise looks it up in the local database,
     * falling back to the default team label.
     */
    fun getTeamName(
        teamId: String,
        departmentId: String,
        orgId: String,
        teamModel: String?
    ): String {
        // Precedence: a non-empty teamModel first, then TEAM_NAME from the first row of the
        // dashboard team cursor. The default mention label is used when the cursor is null, has no
        // rows, or holds a null name.
        if (!isNullOrEmpty(teamModel)) return teamModel!!
        val cursor = AppProviders.ServiceProvider.dashboardService.getTeamCursor(orgId, departmentId, teamId)
            ?: return AppConstants.appContext.getString(R.string.teams_default_mention)
        val teamName = if (cursor.moveToFirst()) {
            cursor.getString(cursor.getColumnIndex("TEAM_NAME"))
        } else null
        // Closed after the read whether or not a row was found; the early return for a null cursor
        // has nothing to close.
        cursor.close()
        return teamName ?: AppConstants.appContext.getString(R.string.teams_default_mention)
    }

    fun getCurrentUserZuid(): String {
        // When logged in, a non-empty SDK account id wins over the stored "USER_ZUID"; when logged
        // out, only the preference is read. Both paths end at "" when nothing is stored.
        return if (AuthHelper.isLoggedIn) {
            AuthHelper.sdkAccountId.takeUnless { isNullOrEmpty(it) } ?: run {
                AppUtils.getStringPref("USER_ZUID") ?: ""
            }
        } else AppUtils.getStringPref("USER_ZUID") ?: ""
    }

    fun loadImage(
        context: Context?,
        displayName: String?,
        thumbnailUrl: String?,
        imageView: ImageView,
        wantThumbnail: Boolean = true
    ) {
        // With a null context there is no placeholder or error drawable, so an empty URL or a
        // failed load leaves the view blank.
        val drawable: Drawable? =
            if (context != null) createNameDrawable(context, displayName ?: "") else null
        // The digits of the URL serve as the cache key.
        val id = run {
            // Keeps only the digit characters. Example: "...?id=12&o=345" gives "12345". URLs that
            // differ only in non-digit characters get the same key.
            if (thumbnailUrl == null) return@run null
            val filtered = StringBuilder()
            for (c in thumbnailUrl) {
                if (c.isDigit()) filtered.append(c)
            }
            filtered.toString()
        }
        if (!isNullOrEmpty(thumbnailUrl)) {
            // Forces the thumbnail size unless it is already set. "...?id=1&fileSize=ORIGINAL&x=2"
            // becomes "...?id=1&fileSize=THUMBNAIL", because everything from the first
            // "&fileSize=" to the end is replaced. A URL without it gets "&fileSize=THUMBNAIL"
            // appended, and wantThumbnail false keeps the URL as given.
            val finalUrl = if (wantThumbnail && !thumbnailUrl!!.contains("&fileSize=THUMBNAIL")) {
                if (thumbnailUrl.contains("&fileSize=")) {
                    val index = thumbnailUrl.indexOf("&fileSize=")
                    thumbnailUrl.replace(thumbnailUrl.substring(index, thumbnailUrl.length), "&fileSize=THUMBNAIL")
                } else {
                    "$thumbnailUrl&fileSize=THUMBNAIL"
                }
            } else {
                thumbnailUrl!!
            }
            // Uses whatever loader Coil currently holds, which is the one from initImageLoader
            // once that has run.
            val coil = Coil.imageLoader(imageView.context)
            val builder = ImageRequest.Builder(imageView.context)
                .data(finalUrl)
                .target(imageView)
                .placeholder(drawable)
                .error(drawable)
            // id is null only when thumbnailUrl is null, which this branch excludes, so the three
            // keys are always set here. The same key serves the memory, disk and placeholder
            // caches.
            if (id != null) {
                builder.memoryCacheKey(id)
                builder.diskCacheKey(id)
                builder.placeholderMemoryCacheKey(id)
            }
            coil.enqueue(builder.build())
        } else {
            // A null or empty URL shows only the letter drawable, or clears the view when context
            // was null.
            imageView.setImageDrawable(drawable)
        }
    }

    fun initImageLoader(context: Context?) {
        if (context != null) {
            // A null context leaves Coil's current loader in place.
            Coil.setImageLoader(buildImageLoader(context))
        }
    }

    fun loadUserPhoto(context: Context?, zuid: String?, imageView: ImageView, orgId: String) {
        // A null or non-digit zuid returns without touching the view, so it keeps its previous
        // image.
        if (zuid != null && TextUtils.isDigitsOnly(zuid)) {
            val key = makeCacheKey(zuid, orgId)
            // A cached name skips the lookup, and the photo request starts at once with that
            // name's letter placeholder.
            if (cache.containsKey(key)) {
                loadPhotoView(context, zuid, cache[key], imageView)
                return
            }
            CoroutineScope(Dispatchers.IO).launch {
                // A null name is not cached, so the next call looks it up again. The photo is
                // still requested on Main, with an empty-name placeholder.
                val name = fetchAgentByZuid(zuid, 0L)
                name?.let { cache[key] = it }
                withContext(Dispatchers.Main) {
                    loadPhotoView(context, zuid, name, imageView)
                }
            }
        }
    }

    fun loadPhotoView(context: Context?, zuid: String?, fullName: String?, imageView: ImageView) {
        val drawable = context?.let { createNameDrawable(it, fullName ?: "") }
        // The zuid is the memory, disk and placeholder key, so one agent's photo is cached once,
        // shared by every view and by every URL getThumbnailUrl returns for it.
        if (!isNullOrEmpty(zuid) && TextUtils.isDigitsOnly(zuid!!)) {
            val url = ZSupportAPICallHandler.getThumbnailUrl(zuid)
            val loader = Coil.imageLoader(imageView.context)
            val builder = ImageRequest.Builder(imageView.context)
                .data(url)
                .target(imageView)
                .placeholder(drawable)
                .error(drawable)
                .memoryCacheKey(zuid)
                .diskCacheKey(zuid)
                .placeholderMemoryCacheKey(zuid)
            loader.enqueue(builder.build())
        } else {
            imageView.setImageDrawable(drawable)
        }
    }

    /**
     * Shows the photo at photoUrl in imageView, with the name's letter drawable while it loads and
     * when it fails; a blank photo URL shows the letter drawable only.
     */
    fun loadAvatar(context: Context?, fullName: String?, photoUrl: String?, imageView: ImageView) {
        val drawable = context?.let { createNameDrawable(it, fullName ?: "") }
        // Blank or "null" URLs show only the letter drawable. No custom keys are set, so Coil keys
        // this request by the URL itself.
        val url = resolvePhotoUrl(photoUrl)
        if (url != null) {
            val request = ImageRequest.Builder(imageView.context)
                .data(url)
                .target(imageView)
                .placeholder(drawable)
                .error(drawable)
                .build()
            Coil.imageLoader(imageView.context).enqueue(request)
        } else {
            imageView.setImageDrawable(drawable)
        }
    }

    fun showNameDrawable(context: Context?, fName: String?, imageView: ImageView) {
        // With a null context the view is cleared rather than left unchanged.
        val d = context?.let { createNameDrawable(it, fName ?: "") }
        imageView.setImageDrawable(d)
    }

    fun showCreatedBy(zuid: String?, orgId: Long, context: Context, textView: TextView) {
        CoroutineScope(Dispatchers.IO).launch {
            // A null zuid gives null info without a lookup; a non-numeric one throws inside the
            // coroutine.
            val info = zuid?.let { fetchAgentInfo(orgId, it.toLong()) }
            withContext(Dispatchers.Main) {
                // The name, possibly null, is formatted into the created_by resource, and the text
                // view is then hidden when the name is empty.
                val createdByString = context.resources.getString(R.string.created_by, info)
                textView.setText(createdByString, TextView.BufferType.SPANNABLE)
                if (isNullOrEmpty(info)) {
                    textView.visibility = View.GONE
                } else {
                    // Colour the trailing name part of the text.
                    val s = textView.text as Spannable
                    s.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.primary_text_color)),
                        textView.text.length - info!!.length - 1,
                        textView.text.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }

    fun showCurrentUserPhoto(context: Context?, imageView: ImageView) {
        // Nothing happens when no current portal id is stored. loadImage adds fileSize=THUMBNAIL
        // to the photo URL by default.
        SessionPrefs.getCurrentPortalId()?.let { orgId ->
            val photoUrl = getPhotoUrl(orgId.toString())
            loadImage(context, getFullName(orgId), photoUrl, imageView)
        }
    }

    fun cleanupAssociatedDepartments(portalId: String?) {
        if (isNotZeroOrEmpty(portalId)) {
            CoroutineScope(Dispatchers.IO).launch {
                // Department downloads start only when the agent lookup for this portal id returns
                // null or empty.
                if (AppProviders.ServiceProvider.assetService.loadAgentById(portalId!!).isNullOrEmpty()) {
                    removeAssociatedDepartments(portalId)
                }
            }
        }
    }

    fun syncTicket(mentionId: String?) {
        if (isNotZeroOrEmpty(mentionId)) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // Skips the refresh and the restrictions request when preferences already
                    // exist for this id.
                    if (AppProviders.ServiceProvider.brandingService.hasPreferences(mentionId!!)) return@launch
                    val filter = ModuleFilter(mentionId.toLong(), 0L, 0L, Module.TICKETS)
                    AppProviders.ServiceProvider.brandingService.refreshPreferences(filter)
                    val req = FetchAttachmentRestrictions.RequestValue(filter, true)
                    val useCase = AppProviders.UseCaseProvider.createCatalogUseCase()!!
                    // The callback ignores both outcomes. Anything thrown before this point, such
                    // as a non-numeric id in toLong or a null use case, is caught below and
                    // logged.
                    UseCaseRunner.execute(useCase, req, object : ResultCallback {
                        override fun onSuccess(response: UseCase.ResponseValue) = Unit
                        override fun onError(errorResponse: ErrorResponse) = Unit
                    })
                } catch (e: Exception) {
                    AppUtils.logError(e)
                }
            }
        }
    }

    fun checkTeamAgentsAvailable(
        teamAgentModel: ArrayList<UserMentionItem>,
        departmentId: String,
        orgId: String,
        ifPresent: () -> Unit,
        ifNotPresent: () -> Unit
    ) {
        // Any non-agent item short-circuits: ifPresent runs on the calling thread without checking
        // the store.
        if (teamAgentModel.any { !it.isAgent() }) {
            ifPresent.invoke()
            return
        }
        // Sends only the names of agent items. The boolean from saveLocalAgents picks which
        // callback runs, and it runs on Main.
        val ids = teamAgentModel.filter { it.isAgent() }.map { it.name }
        CoroutineScope(Dispatchers.IO).launch {
            val areAllLocal = AppProviders.ServiceProvider.assetService.saveLocalAgents(ids, departmentId, orgId)
            withContext(Dispatchers.Main) {
                if (areAllLocal) ifPresent.invoke() else ifNotPresent.invoke()
            }
        }
    }

    fun clearCache() {
        // Empties only the name map; Coil's caches are cleared by the two methods below.
        cache.clear()
    }

    fun clearDiskCache() {
        // Acts on the loader Coil holds for the app context, and does nothing when that loader has
        // no disk cache.
        Coil.imageLoader(AppConstants.appContext).diskCache?.clear()
    }

    /**
     * Cancels any in-flight image request enqueued for this [imageView].
     */
    fun cancelImageRequest(imageView: ImageView) {
        CoilUtils.dispose(imageView)
    }

    fun clearMemoryCache() {
        Coil.imageLoader(AppConstants.appContext).memoryCache?.clear()
    }

    /**
     * Fetches the agent with the given zuid in the given org from the local store.
     */
    suspend fun fetchAgent(zuid: Long, portalId: Long): Agents? {
        val filter = ModuleFilter(portalId, 0L, 0L, Module.AGENTS)
        // The department is 0 and the zuid goes into entityId. Any non-success result gives null.
        filter.entityId = zuid
        val req = GetAgentUseCase.RequestValue(filter, false)
        return when (val result = UseCaseExecutor.instance.execute(AppProviders.UseCaseProvider.provideGetAgent(), req)) {
            is Result.Success<*> -> (result.data as GetAgentUseCase.ResponseValue).agent
            else -> null
        }
    }

    fun getLastFetchedTimeKeyForOrg(orgId: Long): String = getLastFetchedTimeKey(orgId.toString())

    /**
     * Example: orgId "7" gives "7_agents_lastFetchedTime".
     */
    fun getLastFetchedTimeKey(orgId: String): String = "${orgId}_agents_lastFetchedTime"

    /**
     * Returns the full name of the user from the `USER` table, falling back to the in-memory
     * cache and then to "User". A found name is cached.
     */
    fun getCachedFullName(zuid: String, orgId: String): String {
        val key = makeCacheKey(zuid, orgId)
        // The cached name is only a fallback: a row from queryByZuid overrides it.
        var fullName: String? = if (cache.containsKey(key)) cache[key] else null
        val cursor = AppProviders.ServiceProvider.assetService.localSyncer.queryByZuid(zuid, orgId)
        if (cursor.moveToFirst()) {
            fullName = cursor.getString(cursor.getColumnIndex("FULL_NAME"))
        }
        cursor.close()
        // Only real names are cached. "User" is returned without being stored, so a later row can
        // still replace it.
        if (fullName != null) cache[key] = fullName
        if (fullName == null) fullName = "User"
        return fullName
    }

    /**
     * Returns the user-facing error for a failed ticket assignment. Covers these cases:
     *  1. No agent and no team: the "unassigned" label.
     *  2. Both agent and team: "assigned to" plus the agent-in-team label.
     *  3. Only agent or only team: "assigned to" plus that name.
     *
     * @param context    used to resolve the string resources.
     * @param agentName  the selected agent (null/blank for none).
     * @param teamName   the selected team (null/blank for none).
     * @param isMultiple true when the action targeted multiple tickets ("tickets"
     *                   vs. "ticket").
     * @return the formatted error string, or null when context is null.
     */
    fun buildUpdateErrorMessage(
        context: Context?,
        agentName: String?,
        teamName: String?,
        isMultiple: Boolean,
    ): String? {
        // With a null context, moduleName is null and every branch below also yields null.
        val moduleName = if (isMultiple) {
            context?.getString(R.string.title_tickets)
        } else {
            context?.getString(R.string.common_ticket)
        }

        return when {
            // Branch order matters: the third branch is reached only when exactly one name is
            // non-empty, so an empty teamName there means agent only.
            isNullOrEmpty(agentName) && isNullOrEmpty(teamName) -> {
                val assignedToUnassigned =
                    context?.getString(R.string.common_unassigned)?.lowercase(Locale.ENGLISH)
                context?.getString(
                    R.string.common_module_update_action_error,
                    moduleName,
                    assignedToUnassigned,
                )
            }
            !isNullOrEmpty(agentName) && !isNullOrEmpty(teamName) -> {
                // The assigned_to resource is formatted with an empty argument and lowercased in
                // English. The names are then appended directly, with no space added.
                val assignedTo = context?.getString(R.string.common_assigned_to, "")?.lowercase(Locale.ENGLISH)
                val agentInTeam =
                    context?.getString(R.string.common_agent_in_team, agentName, teamName)
                val fullAssignedTo = "$assignedTo$agentInTeam"
                context?.getString(R.string.common_module_update_action_error, moduleName, fullAssignedTo)
            }
            isNullOrEmpty(teamName) -> {
                // Only agent selected.
                val assignedTo = context?.getString(R.string.common_assigned_to, "")?.lowercase(Locale.ENGLISH)
                val fullAssignedTo = "$assignedTo$agentName"
                context?.getString(R.string.common_module_update_action_error, moduleName, fullAssignedTo)
            }
            else -> {
                // Only team selected.
                val assignedTo = context?.getString(R.string.common_assigned_to, "")?.lowercase(Locale.ENGLISH)
                val fullAssignedTo = "$assignedTo$teamName"
                context?.getString(R.string.common_module_update_action_error, moduleName, fullAssignedTo)
            }
        }
    }

    /**
     * Returns the user-facing message for a partially successful ticket assignment:
     * the success count out of the total, followed by the assignment label.
     *
     * @param context  used to resolve string resources (nullable).
     * @param agentName assigned agent name (may be null/blank).
     * @param teamName  assigned team name (may be null/blank).
     * @param selectionCount number of tickets the action failed on.
     * @param totalCount     total ticket count in the selection.
     */
    fun buildPartialSuccessMessage(
        context: Context?,
        agentName: String?,
        teamName: String?,
        selectionCount: Int,
        totalCount: Int,
    ): String {
        val labelResId = R.string.common_module_update_action_partial_success
        // Example: totalCount 10 and selectionCount 3 put 7 and 10 into the partial-success
        // resource.
        val successfulActionText = context?.getString(labelResId, totalCount - selectionCount, totalCount)
        // isMultiple follows totalCount, so a single-ticket selection uses the singular label.
        val assignedLine = buildAssignmentLabel(
            context, agentName, teamName, isMultiple = totalCount > 1,
        )
        return "$successfulActionText $assignedLine"
    }

    /**
     * Resolves the assignment label that trails the success count.
     *
     * Cases:
     *  - neither agent nor team → `tickets <unassigned-word>`
     *  - both                   → `tickets assigned to <agent-in-team>`
     *  - agent only             → `tickets assigned to <agent>`
     *  - team only              → `tickets assigned to <team>`
     */
    fun buildAssignmentLabel(
        context: Context?,
        agentName: String?,
        teamName: String?,
        isMultiple: Boolean,
    ): String {
        // Same four cases as buildUpdateErrorMessage, but here the subject and label are joined
        // with a space instead of being wrapped in the error resource.
        val subject = if (isMultiple) {
            context?.getString(R.string.title_tickets)
        } else {
            context?.getString(R.string.common_ticket)
        }

        // Branch order: the third branch is reached only when exactly one name is non-empty, so an
        // empty teamName there means agent only.
        return when {
            isNullOrEmpty(agentName) && isNullOrEmpty(teamName) -> {
                val unassignedWord = context?.getString(R.string.common_unassigned)?.lowercase(Locale.ENGLISH)
                "$subject $unassignedWord"
            }
            !isNullOrEmpty(agentName) && !isNullOrEmpty(teamName) -> {
                val prefix = context?.getString(R.string.common_assigned_to, "")?.lowercase(Locale.ENGLISH)
                val agentInTeam = context?.getString(R.string.common_agent_in_team, agentName, teamName)
                "$subject $prefix$agentInTeam"
            }
            isNullOrEmpty(teamName) -> {
                val prefix = context?.getString(R.string.common_assigned_to, "")?.lowercase(Locale.ENGLISH)
                "$subject $prefix$agentName"
            }
            else -> {
                val prefix = context?.getString(R.string.common_assigned_to, "")?.lowercase(Locale.ENGLISH)
                "$subject $prefix$teamName"
            }
        }
    }

}
