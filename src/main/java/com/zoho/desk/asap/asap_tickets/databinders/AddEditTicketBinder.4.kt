package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.ZDPortalTicketsAPI
import com.zoho.desk.asap.api.response.Ticket
import com.zoho.desk.asap.api.response.TicketField
import com.zoho.desk.asap.api.response.ValidationRuleAction
import com.zoho.desk.asap.asap_tickets.repositorys.GuestTicketCreateCallback
import com.zoho.desk.asap.asap_tickets.repositorys.TicketCreateCallback
import com.zoho.desk.asap.asap_tickets.repositorys.TicketDetailsHandler
import com.zoho.desk.asap.asap_tickets.repositorys.TicketsRepository
import com.zoho.desk.asap.asap_tickets.utils.AudioCaptchaPlayer
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager
import com.zoho.desk.asap.asap_tickets.utils.FieldItem
import com.zoho.desk.asap.asap_tickets.utils.PreFillTicketField
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.databinders.ZDPortalEditListBinder
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import java.util.LinkedHashMap

class AddEditTicketBinder : ZDPortalEditListBinder() {

    companion object {
        const val CAPTCHA_TEXT = "captchaText"
        private const val VALIDATION_FAILED = "validationFailed"
        private const val ERROR_ENABLED = "errorEnabled"

    }

    internal var preFillTicketFieldsList: List <PreFillTicketField>?= null
    private var isPlaying = false
    private var isPaused = false
    internal var isTicketEdit = false
    internal var captchaField: TicketField ? = null
    private lateinit var audioButton: ZPlatformViewData
    private var ticketDetails: Ticket ? = null
    internal lateinit var ticketUtil: DeskTicketsManager
    internal lateinit var audioPlayer: AudioCaptchaPlayer
    private var selectedCaptchaType: Int = 0
    internal lateinit var patternDataMap: LinkedHashMap<String, ZPlatformContentPatternData>
    private lateinit var apiRepository: TicketsRepository
    internal lateinit var fieldIdNameMap: LinkedHashMap<String, String>




    /**
     * Prefill the fields using the given prefill values
     */
    internal fun preFillValues(preFillTicketFiledValues: List<PreFillTicketField>, isEdit: Boolean) {
        var iterator = patternDataMap.iterator()
        var tempIndex: Int
        while (iterator.hasNext()) {
            val nextOne = iterator.next().value
            val ticketField = nextOne.data as? FieldItem ?: continue
            val apiName = ticketField.ticketField?.apiName ?: continue
            val isAvailablePreFill = isAvailableInPreFillTicketFields(preFillTicketFiledValues, apiName)
            // In edit mode the field is also looked up in the stored preFillTicketFieldsList. Its
            // value is used only when the passed-in list has no entry, so the passed-in list wins.
            tempIndex = if(isEdit){
                isAvailableInPreFillTicketFields(apiName)
            } else {
                -1
            }
            // Outside edit mode, fields missing from the passed-in list are left untouched.
            if(!isEdit && isAvailablePreFill==-1){
                continue
            }
            // Option fields, hidden fields and "template" are never prefilled here.
            if (ticketField.hasOptions || ticketField.isHidden || apiName == "template") {
                continue
            }
            // Fields stay editable unless an entry from the passed-in list says otherwise. Values
            // taken from the stored list never lock a field.
            var isEditable = true
            var value = when {
                isAvailablePreFill != -1 -> {
                    isEditable = preFillTicketFiledValues[isAvailablePreFill].isEditable
                    preFillTicketFiledValues[isAvailablePreFill].fieldValue
                }
                isEdit && tempIndex != -1 -> {
                    preFillTicketFieldsList?.get(tempIndex)?.fieldValue
                }
                else -> {
                    null
                }
            }
            when (ticketField.ticketField?.type) {
                "Date" -> {
                    (value as? String)?.let {
                        // Date conversion happens only when the value came from the passed-in list
                        // during an edit. Other Date values are set as given.
                        if(isAvailablePreFill != -1 && isEdit) value = ticketUtil.convertDateToDisplayFormat(value.toString())
                    }
                }

                "DateTime" -> {
                    (value as? String)?.let {
                        // DateTime strings are always reformatted for display, whatever their
                        // source.
                        value = ticketUtil.formatDisplayTime(
                            context, it
                        )
                    }

                }

            }
            changeValueOfTicketProp(apiName, value, false, false)
            checkAndDisableField(isEditable, nextOne)
        }
    }

    internal fun refreshCaptcha() {
        // Does nothing when the form has no captcha field.
        captchaField?.let {
            // Fetch new captcha based on the latest type
            if (selectedCaptchaType == 0) {
                showHideCaptchaViews(true)
                fetchImageCaptcha(CaptchaUpdateAction(this))
            } else {
                // Reset captcha playing state and audio file
                audioPlayer.mediaPlayer?.reset()
                audioPlayer.tempFile?.delete()
                audioPlayer.tempFile = null
                audioPlayer.playing = false
                updatePlayPauseButton(true)
                fetchAndLoadAudioCaptcha()
            }
        }
    }

    /**
     * changedField is a key of fieldIdNameMap, not an apiName. Unknown keys are ignored.
     */
    private fun resetDependentItems(changedField: String, isFromLayoutRule: Boolean){
        val apiName = fieldIdNameMap[changedField]?:return
        val ticketProp = patternDataMap[apiName]?:return
        val item = ticketProp.data as? FieldItem ?: return
        val ticketField = item.ticketField ?: return

        // The field's options are dropped and its value reverts to the field's defaultValue.
        item.options = null

        val defaultValue = ticketField.defaultValue

        changeValueOfTicketProp(apiName, defaultValue,false,isFromLayoutRule)


    }

    internal fun triggerSendAPI(
        dataMap: HashMap<String, Any>,
        onSuccess: (Ticket)-> Unit,
        onFail: (ZDPortalException)-> Unit,
        captchaData: HashMap<String, String>
    ) {
        // Branch order matters: an edit always updates, and a signed-in user creates a ticket
        // directly. Only a guest reaches the captcha-dependent calls below.
        if (isTicketEdit) {
            ZDPortalTicketsAPI.updateTicket(TicketDetailsHandler(onFail,
                onSuccess), ticketDetails?.id, dataMap, null)
            return
        }
        val guestCallback = GuestTicketCreateCallback(onSuccess, onFail)
        if (prefUtil.isUserSignedIn()) {
            ZDPortalTicketsAPI.createTicket(TicketCreateCallback(onSuccess, onFail), dataMap, null)
            return
        }
        // A guest with a captcha field goes through addGuestTicket without captchaData. Only when
        // no captcha field exists is captchaData sent, via composeTickets.
        if (captchaField != null) {
            ZDPortalTicketsAPI.addGuestTicket(guestCallback, dataMap, null)
            return
        }
        ZDPortalTicketsAPI.composeTickets(guestCallback, dataMap, captchaData)
    }

    /**
     * Cycles between play and pause. The else branch is a fresh start and registers the completion
     * listener. isReset only restores the play icon and flags, without touching the player.
     */
    private fun updatePlayPauseButton(isReset: Boolean = false) {
        val iconRes = when {
            isReset -> {
                isPlaying = false
                isPaused = false
                R.drawable.zdp_ic_play
            }
            isPlaying -> {
                // Mark the player paused before pausing it, so a later start() resumes.
                audioPlayer.paused = true
                audioPlayer.mediaPlayer?.pause()
                isPlaying = false
                isPaused = true
                R.drawable.zdp_ic_play
            }
            isPaused -> {
                audioPlayer.start()
                isPlaying = true
                isPaused = false
                R.drawable.zdp_ic_pause
            }
            else -> {
                audioPlayer.start()
                isPlaying = true
                audioPlayer.setOnCompletionListener { onAudioCompleted(this, it) }
                R.drawable.zdp_ic_pause
            }
        }

        uiHandler?.updateListItemUI(
            CAPTCHA_TEXT,
            audioButton.setImageData(
                null,
                deskCommonUtil.getDrawable(context, iconRes)
            )
        )
    }

    private fun validateAndEnableError(
        fieldCP: ZPlatformContentPatternData?,
        isValid: Boolean,
        action: ValidationRuleAction?
    ): HashMap<String, Boolean> {
        val data = HashMap<String, Boolean>()

        // Without an action or a ticket field, validation is reported as not failed and no error
        // state changes.
        if (action == null || ((fieldCP?.data as? FieldItem)?.ticketField == null) ) {
            data[VALIDATION_FAILED] = false
            return data
        }
        val ticketProperty = fieldCP?.data as? FieldItem
        val apiName = ticketProperty?.ticketField?.apiName

        if (apiName != null) {
            // Any existing error is cleared first.
            enableDisableError(apiName, null, true)
        }

        data[VALIDATION_FAILED] = isValid
        // When isValid is true, the action's alert is shown as the field's error. ERROR_ENABLED
        // records whether it was shown.
        if (isValid) {
            val errorMsg: String = action.alert
            data[ERROR_ENABLED] = checkVisibilityAndEnableError(ticketProperty, errorMsg)
        }

        return data

    }


}
