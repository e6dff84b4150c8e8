/*
 * Runs the read-aloud player and the in-article search bar for an article shown in a web view on a
 * detail screen. bindTextToSpeechItems picks view-data items out by key, stores the ones it needs
 * later in fields, and gives them their first visibility, icons and text. Actions then change
 * those fields and push the changed items back through updateSegmentItemUI so the screen redraws.
 * Speech runs through the ZDPTextToSpeechUtil made in init, while articleWebViewBinder highlights
 * search matches, scrolls to sentences and gives the article's plain text. Offsets from both sides
 * feed scroll. Shared state includes textToSpeechIsPlaying, the order of speechRates, the 1-based
 * highlight index and currentTagRemovedHtml. Many steps run in main-dispatcher coroutines, some
 * after a delay, and speechRateJob holds the job launched most recently so a later click can
 * cancel it.
 */
package com.zoho.desk.asap.common.utils

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.databinders.ZDPortalWebViewBinder
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Every field overrides a property of TextToSpeechInterface, so all the player and search state
 * can be reached through that interface; context supplies the strings, drawables, colours and
 * display metrics used here.
 */
class TextToSpeechImpl(val context: Context) : TextToSpeechInterface {

    /**
     * Screen position of the sentence being read: the web-view-relative offset plus
     * webViewOffsetTop. scroll compares against it so it does not scroll twice to the same spot,
     * and textToSpeechInitialStage sets it back to 0.
     */
    override var currentReadingLineOffset = 0
    /**
     * True while the Listen button is shown; the play/pause holder is always given the opposite
     * visibility.
     */
    override var listenButtonDisplayed = true
    /**
     * Top of the web view within the scroll container; each getViewOffsetTop callback overwrites
     * it, and it is added to every sentence offset.
     */
    override var webViewOffsetTop: Int = 0
    /**
     * Set in init from the display height in pixels; scroll aims the current line at half of this
     * value.
     */
    override var deviceScreenHeight: Int = 0
    override var speechRateButtonView: ZPlatformViewData? = null
    override var webView: ZPlatformViewData? = null
    override var inArticleView: ZPlatformViewData? = null
    override var inArticleSearchView: ZPlatformViewData? = null
    override var inArticleTotalWordCountLabelView: ZPlatformViewData? = null
    override var inArticleSearchedText: String = ""
    /**
     * Match index starting at 1, as shown in the "index/total" label; highLightWords receives
     * index - 1 because it counts from zero.
     */
    override var inArticleCurrentHighlightedIndex: Int = 1
    override var inArticleTotalFoundWordsCount: Int = 0
    override var buttonContentWrapperView: ZPlatformViewData? = null
    override var listenButtonView: ZPlatformViewData? = null
    override var playButtonView: ZPlatformViewData? = null
    override var playButtonIconView: ZPlatformViewData? = null
    override var ttsUtil: ZDPTextToSpeechUtil? = null
    override var scrollview: ZPlatformViewData? = null
    override var textToSpeechIsAvailableForDetail = true
    override var isTextToSpeechAvailable = false
    /**
     * Decides whether localeChanged clears the search state and whether onWebContentLoaded runs
     * its theme and layout work.
     */
    override var keySearcher = true
    override var isInArticleSearchAvailable = false
    override var textToSpeechIsPlaying = false
    /**
     * Dark-theme flag read when the object is built; onWebContentLoaded compares it with the
     * current theme to see whether the theme changed.
     */
    override var theme: Boolean = DeskCommonUtil.getInstance().isDarkTheme()
    override var onPauseCalled = false
    /**
     * Label text for the active rate, made from the rate string plus "x"; it starts at Normal to
     * match the first entry of speechRates.
     */
    override var speechRate: String = SpeechRate.Normal.rate + "x"
    /**
     * Element 0 is always the active rate; each rate click moves the head to the end, so Normal,
     * Medium, Fast, Low becomes Medium, Fast, Low, Normal.
     */
    override var speechRates = arrayListOf(SpeechRate.Normal, SpeechRate.Medium, SpeechRate.Fast, SpeechRate.Low)
    /**
     * Set true when a rate click stopped live playback. A pending job reads it to decide whether
     * to resume, and togglePlayAndPauseWithJob clears it.
     */
    override var ttsState = false
    /**
     * Most recently launched delayed job for rate changes, play/pause and sentence scrolling; both
     * the rate click and togglePlayAndPauseWithJob cancel it before starting their own.
     */
    override var speechRateJob: Job? = null
    override var played = false

    /**
     * Plain article text captured when the player returns to its initial stage; resetContent
     * compares it with currentTagRemovedHtml to tell whether any sentence has been consumed.
     */
    override var initialTagRemovedHtmlContent = ""
    /**
     * Working copy of the plain text; a sentence's first match is removed after it is scrolled to,
     * so this copy shrinks as reading goes on.
     */
    override var currentTagRemovedHtml = ""
    override var articleWebViewBinder: ZDPortalWebViewBinder? = null
    /**
     * Can be called again on a rebind. Visibility is always taken from the current flags, and the
     * play icon from textToSpeechIsPlaying, so the restored views match the state. Keys not listed
     * below are left unchanged.
     */
    override fun bindTextToSpeechItems(
        uiHandler: ZPlatformOnDetailUIHandler?,
        items: ArrayList<ZPlatformViewData>
    ) {

        items.forEach {
            when(it.key){
                "zpListenButtonHolder" -> {
                    listenButtonView = it
                    // Listen and play holders always get opposite visibility: when
                    // listenButtonDisplayed is true, the play holder is hidden below.
                    listenButtonView?.setHide(!listenButtonDisplayed)
                }
                "zpTextToSpeechContainer" -> {
                    buttonContentWrapperView = it
                    buttonContentWrapperView?.setHide(!isTextToSpeechAvailable)
                }
                "zpInArticleSearchContainer" -> {
                    inArticleView = it
                    inArticleView?.setHide(!isInArticleSearchAvailable)
                }
                "zpPlayButtonHolder" -> {
                    playButtonView = it
                    playButtonView?.setHide(listenButtonDisplayed)
                }
                "zpCloseItemIcon" -> {
                    it.setBasicAccessibilityData(
                        DeskCommonUtil.getInstance().getString(
                            context,
                            R.string.DeskPortal_Accessibility_Close
                        )
                    )
                    it.setImageData(
                        null,
                        DeskCommonUtil.getInstance().getDrawable(context, R.drawable.zdp_ic_in_article_close)
                    )
                }
                "zpTtsCancelIcon" -> {
                    it.setBasicAccessibilityData(
                        DeskCommonUtil.getInstance().getString(
                            context,
                            R.string.DeskPortal_Accessibility_Close
                        )
                    )
                    it.setImageData(
                        null,
                        DeskCommonUtil.getInstance().getDrawable(context, R.drawable.ic_tts_close)
                    )
                }
                "zpTtsResetIcon" -> {
                    it.setBasicAccessibilityData(
                        DeskCommonUtil.getInstance().getString(
                            context,
                            R.string.DeskPortal_Accessibility_Replay
                        )
                    )
                    it.setImageData(
                        null,
                        DeskCommonUtil.getInstance().getDrawable(context, R.drawable.ic_tts_retry)
                    )
                }
                "zpTtsPlayIcon" -> {
                    playButtonIconView = it
                    // The icon follows the current state: while stopped it shows the play arrow
                    // labelled Play, and while playing it shows ic_play_one labelled Pause.
                    if (!textToSpeechIsPlaying) {
                        it.setBasicAccessibilityData(
                            DeskCommonUtil.getInstance().getString(
                                context,
                                R.string.DeskPortal_Accessibility_Play
                            )
                        )
                        it.setImageData(
                            null,
                            DeskCommonUtil.getInstance().getDrawable(
                                context,
                                R.drawable.ic_baseline_play_arrow_24
                            )
                        )
                    } else {
                        it.setBasicAccessibilityData(
                            DeskCommonUtil.getInstance().getString(
                                context,
                                R.string.DeskPortal_Accessibility_Pause
                            )
                        )
                        it.setImageData(
                            null,
                            DeskCommonUtil.getInstance().getDrawable(
                                context,
                                R.drawable.ic_play_one
                            )
                        )
                    }
                }
                "zpDownItemIcon" -> {
                    it.setBasicAccessibilityData(
                        DeskCommonUtil.getInstance().getString(
                            context,
                            R.string.DeskPortal_Accessibility_Next
                        )
                    )
                    it.setImageData(
                        null,
                        DeskCommonUtil.getInstance().getDrawable(context, R.drawable.zdp_ic_in_article_down)
                    )
                }
                "zpUpItemIcon" -> {
                    it.setBasicAccessibilityData(
                        DeskCommonUtil.getInstance().getString(
                            context,
                            R.string.DeskPortal_Accessibility_Previous
                        )
                    )
                    it.setImageData(
                        null,
                        DeskCommonUtil.getInstance().getDrawable(context, R.drawable.zdp_ic_in_article_up)
                    )
                }
                "zpTtsListenIcon" -> {
                    // Decorative icon; accessibility is disabled so screen readers skip it.
                    it.setBasicAccessibilityData(
                        null, null,
                        ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY
                    )
                    it.setImageData(
                        null,
                        DeskCommonUtil.getInstance().getDrawable(context, R.drawable.ic_tts_volume)
                    )
                }
                "zpTtsPlayIconBackground" -> {
                    it.setBasicAccessibilityData(
                        null, null,
                        ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY
                    )
                    it.setImageData(
                        null,
                        DeskCommonUtil.getInstance().getDrawable(context, R.drawable.ic_play_two)
                    )
                }
                "zpTtsSpeechRateLabel" -> {
                    speechRateButtonView = it
                    speechRateButtonView?.setData(speechRate)
                }
                "zpInArticleSearchInput" -> {
                    inArticleSearchView = it
                    // The second argument is the localized "search" string, which goes with the
                    // current search text.
                    inArticleSearchView?.setData(
                        inArticleSearchedText,
                        DeskCommonUtil.getInstance().getString(context, R.string.DeskPortal_Options_search)
                    )
                }
                "scrollViewHolder" -> {
                    scrollview = it
                }
                "zpInArticleWordCount" -> {
                    inArticleTotalWordCountLabelView = it
                    // Starts at 0/0 until a search reports a count.
                    inArticleTotalWordCountLabelView?.setData("0/0")
                }
                "zpTtsListenLabel" -> {
                    it.setData(DeskCommonUtil.getInstance().getString(context,
                            R.string.DeskPortal_Helpcenter_article_listen))
                }

            }
        }
    }

    /**
     * Asks the binder to highlight every match of the searched text with the current match in
     * focus. The callback reports the total, and the label becomes index/total; for example, index
     * 2 with 5 matches shows "2/5".
     */
    override fun inArticleHighlight(uiHandler: ZPlatformOnDetailUIHandler?) {
        articleWebViewBinder?.highLightWords(
            inArticleSearchedText,
            inArticleCurrentHighlightedIndex - 1,
            object : ZDPortalCallback.OnHighlightedWordCountUpdate {
                override fun onUpdate(totalCount: Int) {
                    inArticleSearchView?.setData(inArticleSearchedText)
                    inArticleTotalFoundWordsCount = totalCount
                    val inArticleTotalWordCountLabel = (inArticleCurrentHighlightedIndex.toString() + "/" + inArticleTotalFoundWordsCount).trim()

                    // Dispatchers.Main.immediate runs the view updates at once when already on the
                    // main thread and otherwise queues them there.
                    CoroutineScope(Dispatchers.Main.immediate).launch {
                    inArticleTotalWordCountLabelView?.setData(inArticleTotalWordCountLabel)


                    inArticleSearchView?.let { view ->
                        uiHandler?.updateSegmentItemUI(
                            ZPlatformUIProtoConstants.ZPSegmentType.container,
                            view
                        )
                    }
                    inArticleTotalWordCountLabelView?.let { view ->
                        uiHandler?.updateSegmentItemUI(
                            ZPlatformUIProtoConstants.ZPSegmentType.container,
                            view
                        )
                    }
                    }
                }
            }
        )
    }

    /**
     * Switches to search mode: the search container is shown, the player container is hidden, and
     * both are sent in one update.
     */
    override fun inArticleState(uiHandler: ZPlatformOnDetailUIHandler?) {
        isInArticleSearchAvailable = true
        inArticleView?.setHide(!isInArticleSearchAvailable)
        buttonContentWrapperView?.setHide(isInArticleSearchAvailable)
        isTextToSpeechAvailable = false
        uiHandler?.updateSegmentItemUI(
            ZPlatformUIProtoConstants.ZPSegmentType.container,
            ZDPCommonUtil.getInstance(context)
                .updateViews(inArticleView, buttonContentWrapperView)
        )
    }

    override fun init(uiHandler: ZPlatformOnDetailUIHandler?, title: String) {

        // A new util is made only when there is no saved instance state and speech is enabled for
        // this detail; otherwise ttsUtil keeps whatever it already held.
        if (uiHandler?.savedInstanceState == null && textToSpeechIsAvailableForDetail) {
            ttsUtil = ZDPTextToSpeechUtil()
            ttsUtil?.initialiseTTS(context, title)
            ttsUtil?.setTitle(title)
        }
        if (textToSpeechIsAvailableForDetail) {
            // Applies the rate at the head of speechRates, so a rotated choice is kept when init
            // runs again.
            ttsUtil?.changeSpeechRate(speechRates.get(0).rate, textToSpeechIsPlaying)
        }
        deviceScreenHeight = context.resources.displayMetrics.heightPixels
    }

    /**
     * Returns the controls to the idle Listen state and clears the playing flag without calling
     * ttsUtil, so callers that need silence reset or stop the engine themselves.
     */
    override fun listenButtonState(uiHandler: ZPlatformOnDetailUIHandler?) {
        textToSpeechIsPlaying = false
        playButtonView?.setHide(true)
        listenButtonView?.setHide(false)
        listenButtonDisplayed = true
        uiHandler?.updateSegmentItemUI(
            ZPlatformUIProtoConstants.ZPSegmentType.container,
            ZDPCommonUtil.getInstance(context).updateViews(playButtonView, listenButtonView)
        )
    }

    /**
     * Clears the cached plain text so reading starts fresh. When speech is enabled it resets the
     * engine, shows Listen and scrolls to the top; when keySearcher is set it empties the search,
     * hides the bar and sets the counters back to 0 and 1.
     */
    override fun localeChanged(uiHandler: ZPlatformOnDetailUIHandler?) {

        if (textToSpeechIsAvailableForDetail || keySearcher) {
            initialTagRemovedHtmlContent = ""
            currentTagRemovedHtml = ""
            isTextToSpeechAvailable = textToSpeechIsAvailableForDetail
            if (textToSpeechIsAvailableForDetail) {
                ttsUtil?.reset()
                listenButtonState(uiHandler)
                scrollview?.let { view ->
                    uiHandler?.scrollTo(
                        0, 0, true, view.key
                    )
                }
            }
            if (keySearcher) {
                inArticleSearchedText = ""
                isInArticleSearchAvailable = false
                inArticleView?.setHide(!isInArticleSearchAvailable)
                inArticleTotalFoundWordsCount = 0
                inArticleCurrentHighlightedIndex = 1
                uiHandler?.updateSegmentItemUI(
                    ZPlatformUIProtoConstants.ZPSegmentType.container,
                    ZDPCommonUtil.getInstance(context)
                        .updateViews(inArticleView)
                )
            }
        }
    }

    /**
     * Routes click keys from the screen; an unknown key does nothing.
     */
    override fun onAction(
        actionKey: String,
        uiHandler: ZPlatformOnDetailUIHandler?
    ) {
        when (actionKey) {
            "zpCancel" -> {
                ttsUtil?.reset()
                // The engine is reset first, then the initial stage runs in a main-thread
                // coroutine.
                CoroutineScope(Dispatchers.Main).launch {
                    textToSpeechInitialStage(uiHandler)
                }
            }
            "zpInArticleCloseClicked" -> {
                inArticleSearchedText = ""
                inArticleSearchView?.setData(inArticleSearchedText)
                // Highlighting an empty string clears the old marks; the callback then refreshes
                // the count label. The highlight index is not changed here.
                articleWebViewBinder?.highLightWords(
                    inArticleSearchedText,
                    inArticleCurrentHighlightedIndex - 1,
                    object : ZDPortalCallback.OnHighlightedWordCountUpdate {
                        override fun onUpdate(totalCount: Int) {
                            CoroutineScope(Dispatchers.Main.immediate).launch {
                            inArticleTotalFoundWordsCount = totalCount
                            inArticleTotalWordCountLabelView?.setData((inArticleCurrentHighlightedIndex.toString() + "/" + inArticleTotalFoundWordsCount).trim())
                            }
                        }
                    }
                )
                isInArticleSearchAvailable = false
                inArticleView?.setHide(!isInArticleSearchAvailable)
                // The player container and Listen button come back only when speech is enabled for
                // this detail.
                if (textToSpeechIsAvailableForDetail) {
                    listenButtonState(uiHandler)
                    isTextToSpeechAvailable = true
                    buttonContentWrapperView?.setHide(!isTextToSpeechAvailable)
                }
                scrollview?.let { view ->
                    uiHandler?.scrollTo(
                        0, 0, false, view.key
                    )
                }
                uiHandler?.updateSegmentItemUI(
                    ZPlatformUIProtoConstants.ZPSegmentType.container,
                    ZDPCommonUtil.getInstance(context)
                        .updateViews(
                            inArticleSearchView,
                            inArticleView,
                            buttonContentWrapperView,
                            playButtonView,
                            listenButtonView
                        )
                )
            }
            "zpUpClicked" -> {
                // Stops at the first match: at index 1 the click does nothing.
                if (inArticleCurrentHighlightedIndex > 1) {
                    inArticleCurrentHighlightedIndex--
                    inArticleHighlight(uiHandler)
                }
            }
            "zpDownClicked" -> {
                // Moves only while the index is below the total: with 3 matches, index 3 stays
                // put, and with 0 matches nothing moves.
                if (inArticleCurrentHighlightedIndex in 1 until inArticleTotalFoundWordsCount) {
                    inArticleCurrentHighlightedIndex++
                    inArticleHighlight(uiHandler)
                }
            }
            "zpResetClick" -> {
                ttsUtil?.reset()
                CoroutineScope(Dispatchers.Main).launch {
                    resetContent(uiHandler)
                }
            }
            "zpListenClick" -> {
                // Starts reading from the top: scroll up, refresh the web view offset, start the
                // engine, then swap Listen for the play/pause holder showing the pause icon.
                scrollview?.let { view ->
                    uiHandler?.scrollTo(
                        0, 0,
                        false,
                        view.key
                    )
                }
                // The offset is stored only when the callback fires, and later sentence scrolls
                // use whatever value is held at that time.
                uiHandler?.getViewOffsetTop(
                    ZPlatformUIProtoConstants.ZPSegmentType.container,
                    webView, object : ZPlatformOnDetailCallback.OnOffsetUpdate {
                        override fun onOffsetUpdate(offset: Int) {
                            webViewOffsetTop = offset
                        }
                    })
                ttsUtil?.playPauseResume()
                // The flag is flipped rather than set; from the Listen state it goes from false to
                // true.
                textToSpeechIsPlaying = !textToSpeechIsPlaying
                playButtonView?.setHide(false)
                listenButtonView?.setHide(true)
                listenButtonDisplayed = false
                uiHandler?.updateSegmentItemUI(
                    ZPlatformUIProtoConstants.ZPSegmentType.container,
                    ZDPCommonUtil.getInstance(context).updateViews(playButtonView, listenButtonView)
                )
                playButtonIconView?.setBasicAccessibilityData(
                    DeskCommonUtil.getInstance().getString(context, R.string.DeskPortal_Accessibility_Pause)
                )
                playButtonIconView?.setImageData(
                    null,
                    DeskCommonUtil.getInstance().getDrawable(context, R.drawable.ic_play_one)
                )
                playButtonIconView?.let { view ->
                    uiHandler?.updateSegmentItemUI(
                        ZPlatformUIProtoConstants.ZPSegmentType.container,
                        view
                    )
                }
            }
            "zpSpeechRateClick" -> {
                // Cancelling first means only the latest click's delayed resume runs. If speech is
                // playing, it is stopped, the icon flips to play, and ttsState marks that playback
                // should come back.
                speechRateJob?.cancel()
                if (textToSpeechIsPlaying) {
                    ttsUtil?.stop()
                    pauseAndPlayToggleLogic(uiHandler)
                    ttsState = true
                }
                // Rotate the list so the next rate comes first
                val firstElement = speechRates.get(0)
                speechRates.removeAt(0)
                speechRates.add(firstElement)
                speechRate = speechRates.get(0).rate + "x"
                speechRateButtonView?.setData(speechRates.get(0).rate + "x")
                speechRateButtonView?.let { view ->
                    uiHandler?.updateSegmentItemUI(
                        ZPlatformUIProtoConstants.ZPSegmentType.container,
                        view
                    )
                }
                // Passes the playing flag, which is already false here if playback was just
                // stopped.
                ttsUtil?.changeSpeechRate(speechRates.get(0).rate, textToSpeechIsPlaying)
                // After DELAY_MEDIUM, resumes through resumePause if this click or an earlier one
                // stopped playback. With quick repeated clicks, the first click sets ttsState and
                // the later ones only cancel and relaunch, so speech resumes once, after the last
                // click's delay.
                speechRateJob = CoroutineScope(Dispatchers.Main).launch {
                    delay((PlatformSpeechRateEnum.PlatformSpeechRate.DELAY_MEDIUM.rate).toLong())
                    if (ttsState) {
                        ttsState = false
                        resumePause(uiHandler, true)
                    }
                }
            }
            "zpPlayAndPause" -> {
                // Delegates to the job-based toggle so a pending rate resume is cancelled.
                togglePlayAndPauseWithJob(uiHandler)
            }
        }
    }

    /**
     * Runs on each edit of the search field and re-highlights with the new text.
     */
    override fun onTextChange(uiHandler: ZPlatformOnDetailUIHandler?, changedText: String?) {
        if ((changedText ?: "") != inArticleSearchedText) {
            inArticleCurrentHighlightedIndex = 1
        }
        // A null text is stored as an empty string.
        inArticleSearchedText = changedText ?: ""

        // The current highlight index is reset to 1 only when the text differs from the last one.
        articleWebViewBinder?.highLightWords(
            changedText ?: "",
            inArticleCurrentHighlightedIndex - 1,
            object : ZDPortalCallback.OnHighlightedWordCountUpdate {
                override fun onUpdate(totalCount: Int) {
                    // The total is saved before the label update is queued, so Up/Down see the new
                    // count at once.
                    inArticleTotalFoundWordsCount = totalCount
                    CoroutineScope(Dispatchers.Main.immediate).launch {
                    inArticleTotalWordCountLabelView?.setData((inArticleCurrentHighlightedIndex.toString() + "/" + inArticleTotalFoundWordsCount).trim())
                        inArticleTotalWordCountLabelView?.let { view ->
                            uiHandler?.updateSegmentItemUI(
                                ZPlatformUIProtoConstants.ZPSegmentType.container,
                                view
                            )
                        }
                    }
                }
            }
        )
    }

    /**
     * Runs when the article finishes loading. If speech is playing it scrolls to the top, then it
     * recolours the web view, refreshes its offset, pauses speech on a theme change, and later
     * adjusts the web view height.
     */
    override fun onWebContentLoaded(uiHandler: ZPlatformOnDetailUIHandler?) {
        if (textToSpeechIsAvailableForDetail && textToSpeechIsPlaying) {
            scrollview?.let { view ->
                uiHandler?.scrollTo(
                    0, 0, false, view.key
                )
            }
        }
        if (keySearcher || textToSpeechIsAvailableForDetail) {
            // The theme is read inside a main coroutine, and the colour is then applied in a post
            // to the main looper.
            CoroutineScope(Dispatchers.Main).launch {
            val currentTheme: Boolean = DeskCommonUtil.getInstance().isDarkTheme()
            Handler(Looper.getMainLooper()).post {
                val colorRes = if (currentTheme) R.color.zdp_article_WebView_dark_color else R.color.zdp_article_WebView_light_color
                articleWebViewBinder?.changeBackgroundColor(
                    DeskCommonUtil.getInstance()
                        .getColor(context, colorRes)
                )
            }
            }

            uiHandler?.getViewOffsetTop(
                ZPlatformUIProtoConstants.ZPSegmentType.container,
                webView, object : ZPlatformOnDetailCallback.OnOffsetUpdate {
                    override fun onOffsetUpdate(offset: Int) {
                        webViewOffsetTop = offset
                    }
                })

            // Compares against the theme captured at construction; on a mismatch the playing flag
            // is copied to played before togglePlayAndPause runs.
            if (textToSpeechIsAvailableForDetail && theme != DeskCommonUtil.getInstance().isDarkTheme()) {
                played = textToSpeechIsPlaying
                // Only uiHandler is passed by name; isPlayCheck and persistIsPlaying take the
                // interface's defaults.
                togglePlayAndPause(uiHandler = uiHandler)
            }
            // Waits 250 ms, lets the binder set the height, waits another 250 ms, then pushes the
            // web view item so the new height is drawn.
            CoroutineScope(Dispatchers.Main).launch {
                delay(250)
                articleWebViewBinder?.setHeight()
                delay(250)
                webView?.let { view ->
                    uiHandler?.updateSegmentItemUI(
                        ZPlatformUIProtoConstants.ZPSegmentType.container,
                        view
                    )
                }
            }
        }
    }

    /**
     * Flips the playing flag and swaps the icon and its label to match; it never calls ttsUtil, so
     * the engine is driven by the caller.
     */
    fun pauseAndPlayToggleLogic(uiHandler: ZPlatformOnDetailUIHandler?) {
        textToSpeechIsPlaying = !textToSpeechIsPlaying
        // The accessibility label is set inside the if branch that also returns the drawable for
        // setImageData.
        playButtonIconView?.setImageData(
            null,
            if (!textToSpeechIsPlaying) {
                playButtonIconView?.setBasicAccessibilityData(
                    DeskCommonUtil.getInstance().getString(context, R.string.DeskPortal_Accessibility_Play)
                )
                DeskCommonUtil.getInstance()
                    .getDrawable(
                        context,
                        R.drawable.ic_baseline_play_arrow_24
                    )
            } else {
                playButtonIconView?.setBasicAccessibilityData(
                    DeskCommonUtil.getInstance().getString(context, R.string.DeskPortal_Accessibility_Pause)
                )
                DeskCommonUtil.getInstance()
                    .getDrawable(
                        context,
                        R.drawable.ic_play_one
                    )
            }
        )
        playButtonIconView?.let { view ->
            uiHandler?.updateSegmentItemUI(
                ZPlatformUIProtoConstants.ZPSegmentType.container,
                view
            )
        }
    }

    /**
     * Asks the util to reset its content. The callback returns the text and hModulo. The text goes
     * to the binder's speakText, whose per-sentence callback scrolls the page, and then
     * speak(hModulo) starts the engine. Nothing happens when ttsUtil is null.
     */
    override fun resetContent(uiHandler: ZPlatformOnDetailUIHandler?) {
        if (ttsUtil != null) {
            ttsUtil?.resetContent(object : PlatformOnActionCallback.ResetAndScroll {
                override fun resetAndScroll(playBreak: Int, hModulo: Int, text: String?) {
                    speechRateJob = CoroutineScope(Dispatchers.Main.immediate).launch {
                        text?.let {
                            articleWebViewBinder?.speakText(
                                text,
                                object : ZPlatformOnActionCallback.OnTextToSpeechScrollPlay {
                                    override fun onScrollPlayText(offset: Int, text: String?) {
                                        // Offset is web-view-relative, so webViewOffsetTop is
                                        // added to get a screen position.
                                        currentReadingLineOffset = offset + webViewOffsetTop
                                        var isAlreadySpoken = false
                                        // The flag is true when the sentence is still found in
                                        // currentTagRemovedHtml; null or empty text leaves it
                                        // false.
                                        if (text != null && text.isNotEmpty()) {
                                            isAlreadySpoken = currentTagRemovedHtml.contains(text)
                                        }
                                        speechRateJob = CoroutineScope(Dispatchers.Main).launch {
                                            // Waits DELAY_HIGH before removing the sentence and
                                            // scrolling to it.
                                            delay(((PlatformSpeechRateEnum.PlatformSpeechRate.DELAY_HIGH.rate)).toLong())
                                            if (!isAlreadySpoken) {
                                                currentTagRemovedHtml = currentTagRemovedHtml.replaceFirst(text?.trimIndent() ?: "", "")
                                                articleWebViewBinder?.scrollTo(
                                                    text,
                                                    object : PlatformOnEventCallback.SuccessCallback {
                                                        override fun onSuccess(status: Boolean) {
                                                            // After the binder reports success, the page scrolls
                                                            // so the sentence sits near mid-screen.
                                                            scroll(uiHandler, offset)

                                                        }

                                                        override fun onError(errorCode: Int, errorMessage: String?) {
                                                        }
                                                    })
                                            }
                                        }
                                    }

                                })
                        }
                        ttsUtil?.speak(hModulo)
                        // If any text has been removed since the initial stage, speakPause is
                        // posted to the main looper, so it runs after the current work.
                        if (!currentTagRemovedHtml.equals(initialTagRemovedHtmlContent)) {
                            Handler(Looper.getMainLooper()).post {
                ttsUtil?.speakPause(999999999)
            }
                        }
                    }

                }

            })
        }
    }

    /**
     * Sets onPauseCalled to the opposite of isResume, then toggles the engine and flips the
     * playing flag rather than setting it. isResume true shows the pause icon with a Pause label,
     * and false shows the play arrow with a Play label.
     */
    override fun resumePause(uiHandler: ZPlatformOnDetailUIHandler?, isResume: Boolean) {
        onPauseCalled = !isResume
        ttsUtil?.playPauseResume()
        textToSpeechIsPlaying = !textToSpeechIsPlaying
        playButtonIconView?.setBasicAccessibilityData(
            DeskCommonUtil.getInstance().getString(
                context,
                if (isResume) R.string.DeskPortal_Accessibility_Pause
                else R.string.DeskPortal_Accessibility_Play
            )
        )
        playButtonIconView?.setImageData(
            null,
            DeskCommonUtil.getInstance()
                .getDrawable(
                    context,
                    if (isResume) R.drawable.ic_play_one else R.drawable.ic_baseline_play_arrow_24
                )
        )
        playButtonIconView?.let { view ->
            uiHandler?.updateSegmentItemUI(
                ZPlatformUIProtoConstants.ZPSegmentType.container,
                view
            )
        }
    }

    /**
     * y is scaled by screen density. For example, density 2.0 and y 600 give 1200; with
     * webViewOffsetTop 300 the line is at 1500. On a 2000 px screen, whose half is 1000, that
     * scrolls to 500. A position at or above half the screen scrolls to 0. A null scrollview
     * throws here.
     */
    override fun scroll(uiHandler: ZPlatformOnDetailUIHandler?, y: Int) {
        val displayMetrics = context.resources.displayMetrics
        val dpPadding = displayMetrics.density * y
        val gotoOffset = (dpPadding).toInt()
        // Keep the line being read around the middle of the screen
        if ((gotoOffset + webViewOffsetTop) > (deviceScreenHeight / 2)) {
            // Skips the scroll when the line is already the one last scrolled to.
            if (currentReadingLineOffset != (gotoOffset + webViewOffsetTop)) {
                currentReadingLineOffset = (gotoOffset + webViewOffsetTop)
                uiHandler?.scrollTo(0, (gotoOffset + webViewOffsetTop - (deviceScreenHeight / 2)), true, scrollview?.key!!)
            }
        } else {
            uiHandler?.scrollTo(0, 0, true, scrollview?.key!!)
        }
    }

    /**
     * Registers the util's per-sentence callback with the same logic resetContent uses: record the
     * offset, wait DELAY_HIGH, and if the sentence is not found in the remaining text, remove its
     * first match and scroll to it.
     */
    override fun setHighLightListener(uiHandler: ZPlatformOnDetailUIHandler?) {
        ttsUtil?.setHighLightListener(object : PlatformOnActionCallback.SpeakSentence {
            override fun onSpeakSentence(offset: Int, text: String?) {
                currentReadingLineOffset = offset + webViewOffsetTop
                var isAlreadySpoken = false
                if (text != null && text.isNotEmpty()) {
                    isAlreadySpoken = currentTagRemovedHtml.contains(text)
                }
                speechRateJob = CoroutineScope(Dispatchers.Main).launch {
                    delay((PlatformSpeechRateEnum.PlatformSpeechRate.DELAY_HIGH.rate).toLong())
                    if (!isAlreadySpoken) {
                        currentTagRemovedHtml = currentTagRemovedHtml.replaceFirst(
                            text?.trimIndent() ?: "",
                            ""
                        )
                        articleWebViewBinder?.scrollTo(
                            text,
                            object : PlatformOnEventCallback.SuccessCallback {
                                override fun onSuccess(status: Boolean) {
                                    scroll(uiHandler, offset)
                                }

                                override fun onError(errorCode: Int, errorMessage: String?) {
                                }
                            })
                    }
                }
            }

        })
    }

    /**
     * Puts the player back to its start: resets the engine, reloads the plain text, scrolls to the
     * top, refreshes the offset and clears the search input, then switches to search mode through
     * inArticleState.
     */
    override fun textToSpeechInitialStage(uiHandler: ZPlatformOnDetailUIHandler?) {
        ttsUtil?.reset()
        // The text is loaded in a launched coroutine, so both text fields are set after this
        // method returns, not before the following lines.
        CoroutineScope(Dispatchers.Main).launch {
            val content = articleWebViewBinder?.getPlainTextArticleString()
            // Null content becomes an empty string, and both copies start equal.
            currentTagRemovedHtml = content ?: ""
            initialTagRemovedHtmlContent = currentTagRemovedHtml
        }
        currentReadingLineOffset = 0
        scrollview?.let { view ->
            uiHandler?.scrollTo(
                0, 0, false, view.key
            )
        }
        uiHandler?.getViewOffsetTop(
            ZPlatformUIProtoConstants.ZPSegmentType.container,
            webView, object : ZPlatformOnDetailCallback.OnOffsetUpdate {
                override fun onOffsetUpdate(offset: Int) {
                    webViewOffsetTop = offset
                }
            })

        inArticleSearchView?.setData("")
        inArticleState(uiHandler)
        uiHandler?.updateSegmentItemUI(
            ZPlatformUIProtoConstants.ZPSegmentType.container,
            ZDPCommonUtil.getInstance(context)
                .updateViews(inArticleView, buttonContentWrapperView, inArticleSearchView)
        )
    }

    /**
     * Acts only while playing or when isPlayCheck is set; it toggles the engine and the icon. With
     * persistIsPlaying, the flag is forced back to true after the flip.
     */
    override fun togglePlayAndPause(isPlayCheck: Boolean, persistIsPlaying: Boolean, uiHandler: ZPlatformOnDetailUIHandler?) {
        if (textToSpeechIsPlaying || isPlayCheck) {
            ttsUtil?.playPauseResume()
            pauseAndPlayToggleLogic(uiHandler)
            if (persistIsPlaying) {
                textToSpeechIsPlaying = true
            }
        }
    }

    /**
     * Cancels any pending job, then flips the icon and flag. When the result is playing, the
     * engine is resumed only after DELAY_MEDIUM, so a second tap within that time cancels the
     * resume; pausing stops the engine at once.
     */
    override fun togglePlayAndPauseWithJob(uiHandler: ZPlatformOnDetailUIHandler?) {
        speechRateJob?.cancel()
        pauseAndPlayToggleLogic(uiHandler)
        if (textToSpeechIsPlaying) {
            speechRateJob = CoroutineScope(Dispatchers.Main).launch {
                delay((PlatformSpeechRateEnum.PlatformSpeechRate.DELAY_MEDIUM.rate).toLong())
                // A true ttsState left by a speech-rate click is cleared before the engine is
                // resumed.
                if (ttsState) {
                    ttsState = false
                }
                // The label text and the engine rate are set again from the head of speechRates
                // before playback resumes.
                speechRate = speechRates.get(0).rate + "x"
                ttsUtil?.changeSpeechRate(speechRates.get(0).rate, textToSpeechIsPlaying)
                ttsUtil?.playPauseResume()
            }
        } else {
            ttsUtil?.stop()
        }
    }

}
