/*
 * Holds the screen state for one knowledge-base article and its category, and runs the screen's
 * reads and updates through the injected use cases. Loads write their results into Compose state,
 * LiveData or plain fields, while the actions report back through onSuccess/onFailure callbacks.
 * Order matters: loadCategoryInfo fills defaultLocale, selectedLocale and articles, which
 * loadCategoryCounts, buildArticleItems, checkTranslationsUpToDate and selectedLocaleItem then
 * read. loadArticle reads the articleId field, so that field must be set first. The coroutine
 * methods launch on viewModelScope, so their work ends when the ViewModel is cleared.
 */
package app.articles2

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.article.usecases.ArticleDetailUseCases
import app.article2.Category
import app.article2.HelpCenter
import app.article2.KBPreference
import app.article3.Article
import app.article3.toArticleDetails
import app.article3.ArticleTranslation
import app.article3.LocaleItem
import app.article.data.ArticleHistoryResult
import app.domain.usecase.GetModuleUseCase
import ai.result.ModuleFilter
import ai.result.Result2
import app.viewmodel.BaseViewModel
import com.zoho.desk.constants.ArticleInclude
import com.zoho.desk.constants.ArticleStatus
import com.zoho.desk.constants.ArticleVersion
import com.zoho.desk.constants.ArticleVote
import com.zoho.desk.constants.CategoryInclude
import com.zoho.desk.constants.CategorySortOrder
import com.zoho.desk.constants.TranslationState
import com.zoho.desk.data.DataSource
import com.zoho.support.coroutinebase.domain.model.Module
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ArticleCategoryViewModel(
    private val useCases: ArticleDetailUseCases
): BaseViewModel(){
    /**
     * Set to the inverse of isHelpful by submitFeedback once its request succeeds.
     */
    var isArticleDisliked = false
    var isFeedbackSubmitted = false
    /**
     * True only when the last successful submitFeedback had notifyUser set and isAnonymous clear.
     */
    var isFeedbackShown = false
    var isEmptyCategory = false
    /**
     * Filled by loadShowFeedbackFormFlag from the cached KB preferences; stays false until then,
     * or when the preference is absent.
     */
    var isShowFeedbackForm =false
    var isCategoryPublic = false
    var isRefreshing = false
    var categoryName = ""
    /**
     * Primary locale of the help center, set on the main thread by loadCategoryInfo;
     * buildArticleItems puts it first and checkTranslationsUpToDate leaves it out.
     */
    var defaultLocale =""
    var searchQuery = ""
    /**
     * Filled from the module's singularI18NLabel by loadCategoryDetails, written from a
     * Default-dispatcher coroutine.
     */
    var categoryDescription:String =""
    /**
     * Filled from the module's i18NLabel by loadCategoryDetails.
     */
    var categoryImageUrl:String = ""
    /**
     * Read by loadArticle, so it must hold the target id before that call; the other article
     * actions take their own articleId parameter instead.
     */
    var articleId = 0L
    /** Grid while the article loads, Compact once it is there. */
    private val _categories = MutableLiveData<ListMode>(ListMode.Grid)
    val categories : LiveData<ListMode> = _categories
    /** The article's sub-tabs (insights, history, feedback, attachments), drawn under its header. */
    val relatedArticles = mutableStateOf<List<com.zoho.support.articles.view.InsightsActivity.TabData>>(emptyList())
    val isRefreshingState = mutableStateOf(false)
    /**
     * The loaded article, replaced on each successful loadArticle; its availableLocaleTranslations
     * drive checkTranslationsUpToDate and buildArticleItems.
     */
    val categoryState = mutableStateOf<Article?>(null)
    val categoryListState = mutableStateOf<List<LocaleItem>>(emptyList())
    /**
     * One LocaleItem per supported help-center locale, built by loadCategoryInfo with no
     * translation state attached.
     */
    var articles:List<LocaleItem> = emptyList()
    private val _loading = MutableLiveData(false)
    /**
     * Carries the help center's isMultilingualEnabled flag as posted by loadCategoryInfo.
     */
    val loading : LiveData<Boolean> = _loading
    /**
     * Starts empty and takes the primary locale in loadCategoryInfo; loadCategoryCounts sends it
     * as the request locale.
     */
    val selectedLocale = mutableStateOf("")
    val loadingVotesState = mutableStateOf(false)
    val likedState = mutableStateOf(false)
    val dislikedState = mutableStateOf(false)
    val subscribedState = mutableStateOf(false)
    val favoriteState = mutableStateOf(false)

    /**
     * Picks the first LocaleItem whose locale equals selectedLocale. When articles has no such
     * item, indexing the empty filtered list throws IndexOutOfBoundsException, so read it only
     * after loadCategoryInfo has filled articles.
     */
    val selectedLocaleItem: LocaleItem
        get() = articles.filter { it.locale == selectedLocale.value }[0]

    /** Fetches the published version of the article in the given locale, with its translations. */
    fun loadArticle(orgId: Long, locale: String, source: DataSource, onError: (Throwable) -> Unit) {
        // The fetch runs on the IO dispatcher and its result is handed to the main dispatcher,
        // because LiveData.setValue must be called on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            val result = useCases.getAnArticle.fetch(
                source, orgId, articleId, locale, ArticleVersion.PUBLISHED,
                listOf(ArticleInclude.AVAILABLE_LOCALE_TRANSLATIONS, ArticleInclude.QUICK_EDIT).map { it.getApiValue() }
            )
            launch(Dispatchers.Main) {
                // Cleared on both outcomes, so the refreshing flag never stays set after a fetch
                // ends.
                isRefreshingState.value = false
                when (result) {
                    is ArticleHistoryResult.Success -> {
                        // The result is cast to the app.article2 model and converted with
                        // toArticleDetails. ListMode switches to Compact only on success, so a
                        // failed load keeps Grid.
                        categoryState.value = (result.value as app.article2.Article).toArticleDetails()
                        _categories.value = ListMode.Compact
                    }
                    is ArticleHistoryResult.Failure -> onError(result.error.exception ?: Exception("Unknown error occurred"))
                }
            }
        }
    }

    fun loadCategoryCounts(
        orgId: Long,
        categoryId: Long,
        sortBy: CategorySortOrder = CategorySortOrder.ORDER
    ){
        // Reads from the cache only, and in the currently selected locale, so selectedLocale
        // should already have been set by loadCategoryInfo; a failure leaves favoriteState
        // unchanged.
        viewModelScope.launch(Dispatchers.Default) {
            when(val result = useCases.getCategoryTree.listCategoryArticles(
                DataSource.CACHE,
                orgId,
                categoryId,
                selectedLocale.value,
                listOf(CategoryInclude.ALL_ARTICLES_COUNT, CategoryInclude.PUBLIC_ARTICLES_COUNT),
                sortBy
            )){
                is ArticleHistoryResult.Success<*> -> {
                    val category = result.value as Category
                    // favoriteState takes the category's isReviewEnabled value, written from the
                    // Default dispatcher rather than the main thread.
                    favoriteState.value = category.isReviewEnabled
                }
                is ArticleHistoryResult.Failure -> {
                }
            }
        }
    }

    fun loadShowFeedbackFormFlag(
        orgId: Long
    ){
        viewModelScope.launch(Dispatchers.Default) {
            when(val result = useCases.getKBPreferences.fetch(
                DataSource.CACHE,
                orgId
            )){
                is ArticleHistoryResult.Success<*> -> {
                    val prefs = result.value as List<KBPreference>
                    // Only this key is consulted. The flag becomes true only when its value is
                    // exactly the string "true", so a missing preference or any other value gives
                    // false.
                    val pref = prefs.find { it.preferenceKey == "showFeedbackFormOnDislike" }
                    isShowFeedbackForm = (pref?.preferenceValue == "true")
                }

                is ArticleHistoryResult.Failure -> {
                }
            }

        }
    }

    fun loadCategoryDetails(
        categoryId: Long
    ){
        val useCase = useCases.getCustomModule
        val moduleName = Module.CUSTOM_MODULE
        // The filter targets the custom-module record with the category id, using zero for
        // modifiedAt and ownerId; moduleName is then set after construction to name the kbCategory
        // module.
        val filter = ModuleFilter(recordId = categoryId, modifiedAt = 0L, ownerId = 0L, module = moduleName)
        filter.moduleName = "kbCategory"

        val request = GetModuleUseCase.RequestValue(filter, false)

        viewModelScope.launch(Dispatchers.Default) {
            // Runs through the use-case handler rather than a direct fetch; any result other than
            // Result2.Success leaves both fields as they were.
            val result = useCases.useCaseHandler.execute(useCase, request)
            if (result is Result2.Success<*>) {
                val response = result.data as GetModuleUseCase.ResponseValue
                categoryDescription = response.customModules.singularI18NLabel
                categoryImageUrl = response.customModules.i18NLabel
            }
        }

    }

    fun checkTranslationsUpToDate(
        orgId: Long,
        categoryId: Long,
        onSuccess: () -> Unit,
        onFailure : (Throwable) -> Unit,
    ){
        // Collects the locales whose latest version is UP-TO-DATE, minus the default locale. With
        // no article loaded the list is empty, and the request is still sent with an empty map.
        val list = categoryState.value?.availableLocaleTranslations
            ?.filter { it.latestVersionStatus== "UP-TO-DATE" }
            ?.map { it.locale }
            ?.filter { it!= defaultLocale }?: emptyList()

        // Each collected locale maps to OUTDATED. For example, with en and fr UP-TO-DATE, de
        // OUTDATED and default en, the map is {fr=OUTDATED}.
        val translations = list.associateWith { TranslationState.OUTDATED }

        viewModelScope.launch(Dispatchers.Default) {
            when(val result = useCases.updateArticleTranslationState
                .fetch(
                    DataSource.NETWORK_THEN_CACHE,
                    orgId,
                    categoryId,
                    translations
                )){
                is ArticleHistoryResult.Success -> {
                    // A success whose value is not exactly true is reported as a failure with a
                    // bare Throwable; the callbacks run on the Default dispatcher, not the main
                    // thread.
                    if (result.value == true){ onSuccess() }
                    else{ onFailure(Throwable())}
                }
                is ArticleHistoryResult.Failure -> {
                    onFailure(result.error.exception?: Exception("Unknown error occurred"))
                }
            }
        }
    }

    fun publishArticle(
        orgId: Long,
        articleId: Long,
        locale: String,
        onSuccess: () -> Unit,
        onFailure: (Throwable) -> Unit,
    ){
        viewModelScope.launch(Dispatchers.Default) {
            // Shares updateArticleStatus with submitArticleForReview and differs only in the
            // PUBLISHED target status; it uses the articleId parameter, not the field.
            when(val result = useCases.updateArticleStatus
                .fetch(
                    DataSource.NETWORK_THEN_CACHE,
                    orgId,
                    articleId,
                    locale,
                    ArticleStatus.PUBLISHED
                )){
                is ArticleHistoryResult.Success -> {
                    if (result.value == true) {onSuccess()}
                    else{onFailure(Throwable())}
                }
                is ArticleHistoryResult.Failure -> {
                    onFailure(result.error.exception?: Exception("Unknown error occurred"))
                }
            }

        }
    }

    fun moveTargetToFront(
        list: List<ArticleTranslation>,
        target: String
    ): List<ArticleTranslation> {
        val mutableList = list.toMutableList()
        // Moves the item only when the target is found past the head. Index 0 is already in place
        // and -1 means absent, and both return an unchanged copy. For [fr, en, de] and target en,
        // the result is [en, fr, de], with the others keeping their order.
        val index = mutableList.indexOfFirst { target == it.locale }
        if (index > 0) {
            mutableList.add(0, mutableList.removeAt(index))
        }
        return mutableList
    }


    fun checkCategoryExists(
        orgId: Long,
        categoryId: Long,
        onSuccess: () -> Unit,
        onFailure: (Throwable) -> Unit
    ){
        viewModelScope.launch(Dispatchers.Default) {
            // Sends the category id to scheduleAutoTranslate.fetchByTimeRange and treats a true
            // value as success, anything else as failure.
            when(val result = useCases.scheduleAutoTranslate.fetchByTimeRange(
                DataSource.NETWORK_THEN_CACHE,
                orgId,
                categoryId
            )){
                is ArticleHistoryResult.Success -> {
                    if (result.value == true){ onSuccess()}
                    else{ onFailure(Throwable())}
                }
                is ArticleHistoryResult.Failure -> {
                    onFailure(result.error.exception?: Exception("Unknown error occurred"))
                }
            }
        }
    }


    fun submitArticleForReview(
        orgId: Long,
        articleId: Long,
        locale: String,
        onSuccess: () -> Unit,
        onFailure: (Throwable) -> Unit
    ){
        viewModelScope.launch(Dispatchers.Default) {
            // Same call as publishArticle, but with the REVIEW status.
            when(val result = useCases.updateArticleStatus
                .fetch(
                    DataSource.NETWORK_THEN_CACHE,
                    orgId,
                    articleId,
                    locale,
                    ArticleStatus.REVIEW
                )){
                is ArticleHistoryResult.Success -> {
                    if (result.value == true) {onSuccess()}
                    else{onFailure(Throwable())}
                }
                is ArticleHistoryResult.Failure -> {
                    onFailure(result.error.exception?: Exception("Unknown error occurred"))
                }
            }
        }
    }

    fun submitArticleVote(
        orgId: Long,
        articleId: Long,
        locale: String,
        vote: ArticleVote,
        isDisliked: Boolean?,
        isLiked: Boolean,
        onSuccess: () -> Unit,
        onFailure: (Throwable) -> Unit
    ){
        // Sends the vote and reports the outcome to the given callbacks
        suspend fun sendVote(onVoted: () -> Unit, onVoteFailed: (Throwable) -> Unit) {
            when(val result = useCases.likeOrDislikeArticle.submitVote(
                DataSource.NETWORK_THEN_CACHE,
                orgId,
                articleId,
                locale,
                vote
            )){
                is ArticleHistoryResult.Failure -> {
                    onVoteFailed(result.error.exception?: Exception("Unknown error occurred"))
                }
                is ArticleHistoryResult.Success -> {
                    onVoted()
                }
            }
        }

        // On success, dislikedState changes only when isDisliked is non-null, while likedState
        // always takes isLiked; a failed vote leaves both states unchanged. Both are written from
        // the Default dispatcher.
        viewModelScope.launch(Dispatchers.Default) {
            sendVote(
                onVoted = {
                    if (isDisliked != null) dislikedState.value = isDisliked
                    likedState.value = isLiked
                    onSuccess()
                },
                onVoteFailed = onFailure
            )
        }
    }

    fun toggleLike(
        orgId: Long,
        articleId: Long,
        onSuccess: () -> Unit,
        onFailure: (Throwable) -> Unit
    ){
        viewModelScope.launch(Dispatchers.Default) {
            // Sends the single article id as a one-item list to moveArticlesToTrash.loadByIds;
            // only a true value counts as success.
            when(val result = useCases.moveArticlesToTrash
                .loadByIds(
                    DataSource.NETWORK_THEN_CACHE,
                    orgId,
                    listOf(articleId)
                )){
                is ArticleHistoryResult.Success -> {
                    if (result.value == true) { onSuccess()}
                    else{ onFailure(Throwable()) }
                }
                is ArticleHistoryResult.Failure -> {
                    onFailure(result.error.exception?: Exception("Unknown error occurred"))
                }
            }
        }
    }

    fun toggleFavorite(
        orgId: Long,
        articleId: Long,
        onSuccess: () -> Unit,
        onFailure: (Throwable) -> Unit
    ){
        viewModelScope.launch(Dispatchers.Default) {
            // Sends the single article id as a one-item list to discardDraftArticles.searchByIds;
            // only a true value counts as success.
            when(val result = useCases.discardDraftArticles.searchByIds(
                DataSource.NETWORK_THEN_CACHE,
                orgId,
                listOf(articleId)
            )){
                is ArticleHistoryResult.Success -> {
                    if (result.value == true) { onSuccess() }
                    else{ onFailure(Throwable())}
                }
                is ArticleHistoryResult.Failure -> {
                    onFailure(result.error.exception?: Exception("Unknown error occurred"))
                }
            }
        }
    }

    fun toggleSubscription(
        orgId: Long,
        categoryId: Long,
        onSuccess: () -> Unit,
        onFailure: (Throwable) -> Unit
    ){
        viewModelScope.launch(Dispatchers.Default) {
            // Passes the category id, not an article id, to unpublishArticles.fetchBatch as a
            // one-item list.
            when(val result = useCases.unpublishArticles.fetchBatch(
                DataSource.NETWORK_THEN_CACHE,
                orgId,
                listOf(categoryId)
            )){
                is ArticleHistoryResult.Success -> {
                    if (result.value == true) {
                        onSuccess()
                    } else{
                        onFailure(Throwable())
                    }
                }
                is ArticleHistoryResult.Failure -> {
                    onFailure(result.error.exception?: Exception("Unknown error occurred"))
                }
            }
        }
    }

    fun submitFeedback(
        orgId: Long,
        articleId: Long,
        locale: String,
        isHelpful: Boolean,
        wasSubmitted: Boolean,
        notifyUser: Boolean = false,
        isAnonymous:Boolean = false,
        onSuccess: () -> Unit = {},
        onError: (Throwable) -> Unit = {}
    ){
        // Sends the feedback request; on success the suspending callback runs
        suspend fun sendFeedback(onSent: suspend () -> Unit, onSendFailed: (Throwable) -> Unit) {
            // The request carries only orgId, articleId and locale; isHelpful and the other flags
            // are applied locally after it succeeds.
            when(val result = useCases.undoArticleVote.fetchByQuery(
                DataSource.NETWORK_THEN_CACHE,
                orgId,
                articleId,
                locale
            )){
                is ArticleHistoryResult.Failure -> {
                    onSendFailed(result.error.exception?: Exception("Unknown error occurred"))
                }
                is ArticleHistoryResult.Success -> {
                    onSent()
                }
            }
        }

        // The three flags change only after the request succeeds. For example, notifyUser = true
        // with isAnonymous = true leaves isFeedbackShown false. onSuccess and onError run on the
        // Default dispatcher.
        viewModelScope.launch(Dispatchers.Default) {
            sendFeedback(
                onSent = {
                    isFeedbackSubmitted = wasSubmitted
                    isArticleDisliked = !isHelpful
                    isFeedbackShown = notifyUser && !isAnonymous
                    onSuccess()
                },
                onSendFailed = onError
            )
        }
    }

    fun buildArticleItems(): List<LocaleItem> {
        val orderedList = mutableListOf<LocaleItem>()
        val orderedLocales = mutableListOf<String>()
        val list = categoryState.value?.availableLocaleTranslations ?: emptyList()
        // Walks the translations with the default locale first. For each one that matches a locale
        // in articles, it adds a copy carrying that translation as its state; a locale repeated
        // among the translations is added once per repeat.
        moveTargetToFront(list, defaultLocale).forEach { translation ->
            articles.find { it.locale == translation.locale }?.let { article ->
                orderedList.add(article.copy(state = translation))
                orderedLocales.add(article.locale)
            }
        }
        // Locales with no translation follow in their articles order, with state null. For
        // articles [en, fr, ja], translations [fr, en] and default en, the result is en(en),
        // fr(fr), ja(null).
        articles.forEach { article ->
            if(!orderedLocales.contains(article.locale)) {
                orderedList.add(article.copy(state = null))
            }
        }
        return orderedList
    }


    fun loadCategoryInfo(
        orgId:Long,
        categoryId: Long?
    ){
        viewModelScope.launch(Dispatchers.Default) {
            // Reads the help center for the category from the cache, passing a null categoryId
            // through as is. A failure changes nothing, so articles and the locale fields stay
            // empty.
            when(val result = useCases.getAssociatedHelpCenter.getArticleDates(
                DataSource.CACHE,
                orgId,
                categoryId
            )){
                is ArticleHistoryResult.Success<*> -> {
                    val category = result.value as HelpCenter

                    // postValue is used because this runs on the Default dispatcher, where
                    // LiveData.setValue is not allowed.
                    _loading.postValue(category.isMultilingualEnabled)
                    // Each supported tag becomes a LocaleItem named both in the device's default
                    // locale and in English; for example, "fr" gives "French" as the English name.
                    val localeItems = category.supportedLocales.map {
                        LocaleItem(it, java.util.Locale.forLanguageTag(it).displayName, java.util.Locale.forLanguageTag(it).getDisplayName(java.util.Locale.ENGLISH))
                    }
                    // The default locale, selected locale and locale list are written together on
                    // the main dispatcher.
                    launch(Dispatchers.Main) {
                        defaultLocale = category.primaryLocale
                        selectedLocale.value = category.primaryLocale
                        articles = localeItems
                    }
                }
                is ArticleHistoryResult.Failure -> {
                }
            }
        }
    }


}
