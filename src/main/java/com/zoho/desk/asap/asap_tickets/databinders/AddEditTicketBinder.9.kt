package com.zoho.desk.asap.asap_tickets.databinders

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalTicketsAPI
import com.zoho.desk.asap.api.response.ASAPAudioCaptcha
import com.zoho.desk.asap.api.response.ASAPContact
import com.zoho.desk.asap.api.response.ASAPImageCaptcha
import com.zoho.desk.asap.api.response.Ticket
import com.zoho.desk.asap.api.response.TicketField
import com.zoho.desk.asap.asap_tickets.utils.AudioCaptchaPlayer
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager
import com.zoho.desk.asap.asap_tickets.utils.FieldItem
import com.zoho.desk.asap.asap_tickets.utils.PreFillTicketField
import com.zoho.desk.asap.common.databinders.ZDPortalEditListBinder
import com.zoho.desk.asap.common.utils.ZDPEvents
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnEditListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

// Binder for the add/edit ticket screen: it handles list item actions,
// the display of the captcha views and the setup of the ticket form.
class AddEditTicketBinder : ZDPortalEditListBinder() {

    var isDataLoaded = false;
    lateinit var ticketUtil: DeskTicketsManager
    var preFillTicketFieldsList: List<PreFillTicketField>? = null
    var patternDataMap: LinkedHashMap<String, ZPlatformContentPatternData> = LinkedHashMap()
    private var ticketDetails: Ticket? = null
    /**
     * Applies captcha visibility, sending an update only for views whose hidden state actually
     * changes. With the loader shown, both captcha views are hidden and the refresh view is
     * hidden. Otherwise type 0 shows the image view and any other type shows the audio view.
     */
    fun showHideCaptchaViews(isShowLoader: Boolean = false) {
        captchaField?.let {
            // isImage is true when the image view should be hidden, not shown.
            val isImage = (isShowLoader || selectedCaptchaType != 0)
            if (isImage != imageCaptchaHolder.isHide) {
                uiHandler?.updateListItemUI(CAPTCHA_VIEW_1, imageCaptchaHolder.apply { isHide = isImage })
            }
            val isAudio = (isShowLoader || selectedCaptchaType == 0)
            if (isAudio != audioCaptchaHolder.isHide) {
                uiHandler?.updateListItemUI(CAPTCHA_VIEW_1, audioCaptchaHolder.apply { isHide = isAudio })
            }
            val isLoader = !isShowLoader
            if (isLoader != captchaLoaderHolder.isHide) {
                uiHandler?.updateListItemUI(CAPTCHA_VIEW_1, captchaLoaderHolder.apply { isHide = isLoader })
                // The refresh view is always set opposite to the loader, so only one of the two is
                // visible.
                uiHandler?.updateListItemUI(CAPTCHA_VIEW_1, captchaRefreshView.apply { isHide = !isLoader })
            }
        }
    }

    private var selectedCaptchaType = 0
    var captchaField: TicketField? = null
    private val CAPTCHA_VIEW_1 = "captchaText"
    private lateinit var imageCaptchaHolder: ZPlatformViewData
    private lateinit var audioCaptchaHolder: ZPlatformViewData
    private lateinit var audioPlayer: AudioCaptchaPlayer
    private lateinit var captchaLoaderHolder: ZPlatformViewData
    private lateinit var captchaRefreshView: ZPlatformViewData
    private lateinit var audioSpeedController: ZPlatformViewData

    /**
     * Positions are treated as captcha types: 0 is image and 1 is audio.
     */
    fun switchCaptchaType(newPosition: Int) {
        selectedCaptchaType = newPosition
        // The first switch to audio creates the player and fetches the audio captcha. Later
        // switches only toggle visibility.
        if (selectedCaptchaType == 1 && !::audioPlayer.isInitialized) {
            audioPlayer = AudioCaptchaPlayer()
            fetchAndLoadAudioCaptcha()
        } else {
            showHideCaptchaViews()
        }
    }

    override fun onCheckedChange(
        recordId: String,
        fieldName: String,
        isChecked: Boolean
    ) {
        super.onCheckedChange(recordId, fieldName, isChecked)
        // The checkbox state is stored as the string "true" or "false".
        changePropValAndApplyLR(recordId, isChecked.toString(), true)
    }

    private lateinit var speeds: ArrayList<Float>
    private var currentSpeedIndex = 0
    var imageCaptcha: ASAPImageCaptcha? = null
    var audioCaptcha: ASAPAudioCaptcha? = null
    override fun onPageSelected(
        recordId: String,
        fieldName: String,
        position: Int
    ) {
        super.onPageSelected(recordId, fieldName, position)
        // The selected page position becomes the captcha type.
        switchCaptchaType(position)
    }

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        when (actionKey) {
            "openMultiPickList", "openLookup", "openPickList" -> {
                val ticketField = ((data as? ZPlatformContentPatternData)?.data as? FieldItem)?.ticketField
                // This is set before the null check, so an item without a ticket field clears the
                // previous value.
                fieldClicked = ticketField?.apiName
                ticketField?.let {
                    // Nested fields open the nested pick list screen. Other fields navigate using
                    // only the request key.
                    if (it.isNested) {
                        navHandler?.startNavigation(
                            ZPlatformNavigationData()
                                .setNavigationKey("ticketNestedPickListScreen")
                                .setRequestKey(actionKey)
                                .add()
                                .passData(getBundle(actionKey))
                                .build()
                        )
                    } else {
                        navHandler?.startNavigation(
                            ZPlatformNavigationData()
                                .setRequestKey(actionKey)
                                .add()
                                .passData(getBundle(actionKey))
                                .build()
                        )
                    }
                }
            }

            "onRefreshClicked" -> {
                refreshCaptcha()
            }

            "onPlay" -> {
                // audioPlayer must already exist, and switchCaptchaType creates it the first time
                // position 1 is chosen.
                updatePlayPauseButton()
                audioPlayer.play(CaptchaProgressListener(this))
            }

            "onCheckBoxLabel" -> {
                (patternDataMap[data?.uniqueId]?.data as? FieldItem)?.let {
                    // Toggles the value. Only a label reading "true" (any case) becomes "false",
                    // and null or any other label becomes "true".
                    val label = it.label
                    changeValueOfTicketProp(
                        data?.uniqueId,
                        if (label != null && label.toBoolean()) "false" else "true",
                        false,
                        false
                    )
                }
            }

            "onChangeSpeed" -> {
                // Cycles through speeds and wraps to the first entry, so with 3 speeds index 2
                // goes back to 0. speeds must be initialized before this runs.
                if (currentSpeedIndex == speeds.size - 1) {
                    currentSpeedIndex = 0
                } else {
                    currentSpeedIndex++
                }
                audioPlayer.setPlaybackSpeed(speeds[currentSpeedIndex])
                uiHandler?.updateListItemUI(
                    CAPTCHA_VIEW_1,
                    audioSpeedController.setData((speeds[currentSpeedIndex]).toString() + "x")
                )
            }

            "submitTicket" -> {
                checkAndSend()
            }
        }
    }

    var deptId: String? = null
    var layoutId: String? = null
    private var currentContacts: ArrayList<ASAPContact> = ArrayList()
    private var submitTicketTitle: String? = null
    var isTicketEdit: Boolean = false
    private var fieldClicked: String? = null

    override fun initialize(
        arguments: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        editListUIHandler: ZPlatformOnEditListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        super.initialize(arguments, onSuccess, onFail, editListUIHandler, navigationHandler)
        setFileSizeAllowed(40000000)
        // A saved instance state means the screen is being recreated rather than opened fresh.
        isFromOrientationChange = uiHandler?.savedInstanceState != null
        intHTMLParse()
        arguments?.getString("departmentId")?.let { deptId = it }
        arguments?.getString("layoutId")?.let { layoutId = it }
        arguments?.getString("submitTicketTitle")?.let { submitTicketTitle = it }
        // The presence of ticketDetails switches the screen to edit mode. The ticket's department
        // and layout then replace any passed as separate arguments.
        arguments?.getString("ticketDetails")?.let {
            ticketDetails = gson.fromJson(it, Ticket::class.java)
            deptId = ticketDetails?.departmentId.toString()
            layoutId = ticketDetails?.layoutId.toString()
            // The list is cleared first so that a repeated initialize does not duplicate contacts.
            currentContacts.clear()
            arguments.getString("contactsData")?.let { contacts ->
                currentContacts.addAll(
                    gson.fromJson<ArrayList<ASAPContact>>(
                        contacts,
                        object : TypeToken<ArrayList<ASAPContact>>() {}.type
                    )
                )
            }
            // Adding attachments is turned off when editing an existing ticket.
            setHasAttachPerm(false)
            isTicketEdit = true
        }
        // A missing key defaults to true, and null arguments keep the current value.
        isDeptClosed = arguments?.getBoolean("isDeptFinished", true) ?: isDeptClosed
        isLayoutClosed = arguments?.getBoolean("isLayoutFinished", true) ?: isLayoutClosed
        navHandler?.subscribeForResult("navigateToKBArticle")

        // Edit mode uses "#" plus the ticket number as the title. Add mode uses the localized
        // add-ticket title.
        setScreenTitle(
            if (isTicketEdit) {
                "#${ticketDetails?.ticketNumber}"
            } else {
                deskCommonUtil.getString(
                    context,
                    com.zoho.desk.asap.common.R.string.DeskPortal_Dashboard_addticket_title
                )
            }
        )
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar)
        // Prefill fields are looked up by department and then by layout. The result is null if
        // either level has no entry.
        val deptFields = ticketUtil.preFillFieldLists[deptId]
        preFillTicketFieldsList = deptFields?.get(layoutId)
    }

    override fun needToShowAlert(): Boolean {
        // Whether to show an alert depends only on whether the data has loaded.
        return isDataLoaded
    }

    override fun onBackKeyPressed() {
        triggerAnEvent(
            ZDPEvents.EventName.TICKETS_SUBMIT_TICKET_CANCEL,
            ZDPEvents.EventScreen.TICKET_EDITOR
        )
    }

    override fun retryAction() {
        super.retryAction()
        // The UI is refreshed only after the base retry has run.
        uiHandler?.refresh()
    }

    override fun uploadToServer(
        callback: ZDPortalCallback.UploadAttachmentCallback,
        file: File?,
        params: HashMap<String, String>?
    ) {
        ZDPortalTicketsAPI.uploadAttachment(callback, file, params)
    }

    private var isFromOrientationChange: Boolean = false
    private var isDeptClosed = true
    private var isLayoutClosed = true
}
