/*
 * Builds Android views for structured chat messages and reads back how each message was answered.
 * parseResponse turns a message's layout and metadata into a RespondedData, which holds a state
 * code and the chosen values. addLayoutSection walks the layout rows: carousel rows go into a
 * ViewPager2 fed by ColumnPagerAdapter, and other rows become vertical LinearLayouts filled by
 * addColumn. addColumn dispatches each column by ZIMColumnType to a create*View factory, and
 * createInputView dispatches again by ZIMInputType, all sharing one RespondedData so earlier
 * answers appear as filled text, selected backgrounds or checked boxes. Media views look for a
 * cached attachment by id and either open it on tap or request it through ImManager's session
 * manager.
 */
package app.headers

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import app.im.ImManager
import androidx.core.text.util.LinkifyCompat
import com.zoho.im.core.domain.model.ZIMButtonAction
import com.zoho.im.core.domain.model.ZIMColumnType
import com.zoho.im.core.domain.model.ZIMInputType
import com.zoho.im.core.domain.model.ZIMLayoutArrangement
import com.zoho.im.core.domain.model.ZIMTextStyle
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.views.IMTextView
import com.zoho.im.sdk.ui.utils.views.RoundedProgressBar

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

import zim.model.CardData
import zim.model.LayoutRow
import zim.model.MediaData
import zim.model.RawMedia
import zim.model.TextData
import zim.model.ZIMButtonData
import zim.model.ZIMInputData
import zim.model.ZIMLayoutColumn
import zim.model.ZIMMessage

import java.io.File

/**
 * Holds no properties, so each function builds fresh views from its arguments and the calls need
 * no particular order.
 */
object ZimMessageViews {

    /**
     * The URL comes from buttonData.source, and the activity is started from the application
     * context rather than the tapped view's context. Starting an activity from a non-Activity
     * context needs FLAG_ACTIVITY_NEW_TASK. createUrlButtonView only installs this handler when
     * source is non-null.
     */
    private fun openButtonUrl(buttonData: ZIMButtonData, view: View) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(buttonData.source))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ImManager.instance.appContext.startActivity(intent)
    }

    /**
     * Walks back from the end past every '\n' and returns the prefix before them. Example:
     * "Hi\n\n" has length 4, endIndex falls to 2, and the result is "Hi". Text made only of
     * newlines gives an empty sequence. Carriage returns and spaces are kept, and newlines inside
     * the text are left alone.
     */
    private fun trimTrailingNewlines(sequence: CharSequence): CharSequence {
        var endIndex = sequence.length
        while (endIndex > 0 && sequence[endIndex - 1] == '\n') {
            endIndex--
        }
        return sequence.subSequence(0, endIndex)
    }

    /**
     * The MIME type comes from the file name, but the file itself is found by fileId under the
     * attachment path. ChatUtils reports an unrecognised type as "unknown", which takeIf turns
     * into null, so the tap then does nothing.
     */
    private fun openCachedFile(fileName: String, videoView: ImageView, fileId: String, view: View) {
        val mime = ChatUtils.getMimeType(fileName).takeIf { it != "unknown" }
        if (mime != null) {
            ChatUtils.openFile(videoView.context, mime, File(ChatUtils.getAttachmentPath(fileId)))
        }
    }

    /**
     * Reached from bindVideoThumbnail. It uses the same name-to-MIME lookup and the same id-based
     * attachment path as openCachedFile.
     */
    private fun openCachedVideo(fileName: String, videoView: ImageView, fileId: String, view: View) {
        val mime = ChatUtils.getMimeType(fileName).takeIf { it != "unknown" }
        if (mime != null) {
            ChatUtils.openFile(videoView.context, mime, File(ChatUtils.getAttachmentPath(fileId)))
        }
    }

    /**
     * The document's display text is the only source of a file name for the MIME lookup, so a
     * document with null text opens nothing.
     */
    private fun openCachedDocument(
        inputData: MediaData,
        context: Context,
        fileId: String,
        view: View,
    ) {
        inputData.text?.let { fileName ->
            val mime = ChatUtils.getMimeType(fileName).takeIf { it != "unknown" }
            if (mime != null) {
                ChatUtils.openFile(context, mime, File(ChatUtils.getAttachmentPath(fileId)))
            }
        }
    }

    /**
     * Runs when the download icon is tapped. It hides the icon and thumbnail and shows the
     * progress view before fetching. DownloadFileCallback and ShowErrorStateCallback receive the
     * same views, so whichever one fires decides the final visibility. createFileInputView passes
     * its download-icon FrameLayout as fileSize and its size TextView as size.
     */
    private fun downloadDocument(
        fileSize: FrameLayout,
        progressBar: View,
        thumb: ImageView,
        inputData: MediaData,
        fileId: String,
        size: TextView,
        context: Context,
        view: View,
    ) {

        fileSize.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        thumb.visibility = View.GONE

        val url = inputData.source!!.replace("http://", "https://")

        val app = ImManager.instance

        // The check runs on the upgraded URL, so baseUrl must begin with https for a match. If
        // sessionService or its session manager is null, the ?. chain skips the request and the
        // progress view stays shown.
        if (url.startsWith(app.baseUrl)) {
            app.sessionService?.getSessionManager()?.loadClosedUrlImage(
                url,
                DownloadFileCallback(fileId, progressBar, fileSize, size, thumb, context, inputData),
                ShowErrorStateCallback(size, progressBar, fileSize, thumb)
            )
        } else {
            // URLs outside baseUrl are not fetched, and this branch returns the views to the
            // thumbnail state at once.
            progressBar.visibility = View.GONE
            fileSize.visibility = View.GONE
            thumb.visibility = View.VISIBLE
        }

    }

    /**
     * Prefers the display text's hash and falls back to the source URL's hash. If both are null,
     * the !! throws. String.hashCode can be negative, so ids such as "-123" are possible. Example:
     * text "a" gives "97". Two documents with the same text get the same id and so the same cached
     * path.
     */
    private fun computeFileId(mediaData: MediaData): String {
        return mediaData.text?.hashCode()?.toString() ?: mediaData.source!!.hashCode().toString()
    }

    /**
     * The FrameLayout is only the parent passed to inflate with attachToRoot false, so the layout
     * root's params are built for a FrameLayout. The container itself is never returned.
     */
    fun createLocationInputView(
        context: Context,
        inputData: ZIMInputData,
        respondedObj: RespondedData,
    ): View {
        val margins = MarginLayoutParams(
            MarginLayoutParams.WRAP_CONTENT,
            MarginLayoutParams.WRAP_CONTENT
        )


        val mainContainer = FrameLayout(context)
        mainContainer.setLayoutParams(margins)
        val inflater: LayoutInflater = LayoutInflater.from(mainContainer.context)
        val inputView = inflater.inflate(R.layout.view_location_input, mainContainer, false)
        // run returns true only after the first response is written. A null list makes the ?.
        // result null, an empty list gives false, and both reach the branch below. Example:
        // ["Chennai"] shows "Chennai"; null shows the bare layout.
        if (respondedObj.responses?.run {
                if (size > 0) {
                    val item = get(0)
                    inputView.findViewById<TextView>(R.id.inputContent)
                        .setText(item)
                    true
                } else false
            } != true
        ) {
            // An unanswered field loses any compound drawable declared in the layout.
            inputView.findViewById<TextView>(R.id.inputContent)
                .setCompoundDrawables(null, null, null, null)
        }
        return inputView
    }

    /**
     * Same inflate pattern as the location input. When answered, it adds the responded icon at the
     * end of the text.
     */
    fun createNumberInputView(
        context: Context,
        inputData: ZIMInputData,
        respondedObj: RespondedData,
    ): View {
        val margins = MarginLayoutParams(
            MarginLayoutParams.WRAP_CONTENT,
            MarginLayoutParams.WRAP_CONTENT
        )


        val mainContainer = FrameLayout(context)
        mainContainer.layoutParams = margins
        val inflater: LayoutInflater = LayoutInflater.from(mainContainer.context)
        val inputView = inflater.inflate(R.layout.view_number_input, mainContainer, false)
        val inputText = inputView.findViewById<TextView>(R.id.inputContent)
        if (respondedObj.responses?.run {
                if (size > 0) {
                    inputText.setText(get(0))
                    val dr: Drawable? =
                        context.resources.getDrawable(R.drawable.ic_im_responded)
                    // Intrinsic bounds are needed because setCompoundDrawables draws nothing for a
                    // drawable whose bounds were never set.
                    inputText.setCompoundDrawablesWithIntrinsicBounds(null, null, dr, null)
                    true
                } else false
            } != true
        ) {
            // Unanswered fields lose every compound drawable, including any from the layout.
            inputText.setCompoundDrawables(null, null, null, null)
        }
        return inputView
    }

    /**
     * The state is parseResponse's result code: 0 for no header or a parse failure, 1 for
     * selected, 2 for skipped, 3 for yet to respond. Responses is non-null only in state 1 and is
     * matched by string equality against button, emoji, card and media values.
     */
    class RespondedData(val state: Int, val responses: ArrayList<String>?)

    /**
     * A message without any SUBMIT column always gives state 0. Otherwise the metadata entries are
     * scanned in order, and the first GC_SELECTED or GC_SKIPPED entry decides the result with an
     * early return. Example: a SUBMIT layout whose meta holds only GC_SKIPPED gives state 2; with
     * no GC_ entry at all it gives 3.
     */
    fun parseResponse(message: ZIMMessage): RespondedData {

        /**
         * Every row's columns are force-unwrapped, so a row with null columns throws here, as it
         * does in the next scan.
         */
        val containsInput = run {
            var found = false
            message.layout?.rows?.forEach { row ->
                row.columns!!.forEach { column ->
                    if (column.type == ZIMColumnType.SUBMIT) found = true
                }
            }
            found
        }

        // A file input without any metadata has not been answered yet.
        val isGcResponded = if (!containsInput) false else run {
            // Starts as true and turns false only if some INPUT column of type FILE sits in a
            // message with null or empty meta. An input with a null type throws at the !!.
            var found = true
            message.layout?.rows?.forEach { row ->
                row.columns!!.forEach { column ->
                    if (column.type == ZIMColumnType.INPUT && column.input?.type!! == ZIMInputType.FILE) {
                        if (message.meta.isNullOrEmpty()) found = false
                    }
                }
            }
            found
        }
        var responded = 0
        if (isGcResponded) {
            // Meta that is null or empty skips the loop and falls through to state 3.
            message.meta?.run {
                if (isNotEmpty()) {
                    for (meta in this) {
                        if (meta.name == "GC_SELECTED") {
                            // Parse the value metadata
                            return try {
                                // An empty or null value still returns state 1, with an empty
                                // list.
                                val list = ArrayList<String>()
                                if (!TextUtils.isEmpty(meta.value)) {
                                    // A JSON array adds each element's string form. Example:
                                    // ["a","b"] gives two responses, "a" and "b".
                                    if (ChatUiHelper.isJsonArray(meta.value!!)) {
                                        val jsonArray = JSONArray(meta.value)
                                        for (i in 0..<jsonArray.length()) {
                                            list.add(jsonArray.getString(i))
                                        }
                                    } else {
                                        if (ChatUiHelper.isJsonObject(meta.value!!)) {
                                            // A single JSON object is wrapped in an array, so the
                                            // list gets one entry, the object's JSON text.
                                            val jsonArray = JSONArray().put(JSONObject(meta.value!!))
                                            for (i in 0..<jsonArray.length()) {
                                                list.add(jsonArray.getString(i))
                                            }
                                        } else list.add(meta.value!!)
                                    }
                                }
                                // Any parse exception inside the try gives state 0 with null
                                // responses instead of propagating.
                                RespondedData(1, list)
                            } catch (_: Exception) {
                                RespondedData(0, null)
                            }
                        } else if (meta.name == "GC_SKIPPED") return RespondedData(2, null)
                    }
                }
            }
            // Reached when the metadata held neither GC_SELECTED nor GC_SKIPPED.
            responded = 3
        }
        return RespondedData(responded, null)
    }

    /**
     * States 1 to 3 get a matching icon and label. Any other value keeps the default responded
     * icon with no text. addLayoutSection calls this only when the state is not 0.
     */
    fun createResponseStatusView(context: Context, responded: Int): View {
        val statusTextView = IMTextView(context)
        statusTextView.setTextColor(
            ChatUtils.resolveThemeAttr(
                context,
                R.attr.imTextColorSecondary
            )
        )
        var drawable: Drawable = context.resources.getDrawable(R.drawable.ic_im_responded)
        when (responded) {
            1 -> {
                drawable = context.resources.getDrawable(R.drawable.ic_im_responded)
                statusTextView.text = context.getString(R.string.responded)
            }

            2 -> {
                drawable = context.resources.getDrawable(R.drawable.ic_im_skipped)
                statusTextView.text = context.getString(R.string.skipped)
            }

            3 -> {
                drawable = context.resources.getDrawable(R.drawable.ic_im_yettorespond)
                statusTextView.text = context.getString(R.string.yet_to_respond)
            }
        }
        statusTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        // The drawable sits 8dp from the label, and the padding adds 8dp at the end and bottom
        // only.
        statusTextView.compoundDrawablePadding = ChatUtils.dpToPxRounded(8)
        statusTextView.setPadding(0, 0, ChatUtils.dpToPxRounded(8), ChatUtils.dpToPxRounded(8))
        return statusTextView
    }

    /**
     * The box is set not clickable, so it shows the recorded selection and cannot be toggled from
     * here. It is top-aligned with 8dp margins on every side. Its button drawable is loaded
     * through the application context, not the passed one.
     */
    fun createRadioCheckBox(context: Context, selected: Boolean): CheckBox {
        val checkBox = CheckBox(context)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.TOP
        layoutParams.setMargins(
            ChatUtils.dpToPxRounded(8),
            ChatUtils.dpToPxRounded(8),
            ChatUtils.dpToPxRounded(8),
            ChatUtils.dpToPxRounded(8)
        )
        checkBox.buttonDrawable = ImManager.instance.appContext.getDrawable(R.drawable.bg_radio_checkbox)
        with(checkBox) {
            isChecked = selected
            isClickable = false
            setLayoutParams(layoutParams)
        }
        return checkBox
    }

    /**
     * Returns the first non-empty value found in row order. The break at the top of the inner loop
     * stops each later column once preview is set. Example: a row [TEXT, IMAGE "photo", BUTTON
     * "Yes"] skips TEXT, takes "photo", then breaks. HTML, TEXT and SUBMIT leave preview
     * untouched; other unmatched types reset it to "".
     */
    fun buildPreviewText(context: Context, columns: Array<LayoutRow>?): String? {
        var preview: String? = ""
        columns?.apply {
            forEach { row ->
                if (row.columns != null) {
                    for (col in row.columns!!) {
                        // TextUtils.isEmpty treats null as empty, so a null value picked up
                        // earlier does not stop the scan.
                        if (!TextUtils.isEmpty(preview)) break
                        when (col.type) {
                            ZIMColumnType.HTML -> {
                            }

                            ZIMColumnType.IMAGE -> {
                                preview = col.image!!.value
                            }

                            ZIMColumnType.AUDIO -> {
                                preview = col.audio!!.text
                            }

                            ZIMColumnType.EMOJI -> {
                                // Joins the emoji label, a space and the value. Example: label
                                // ":)" and value "happy" give ":) happy".
                                preview = col.emoji?.labels?.get("emoji") + " " + col.emoji!!.value
                            }

                            ZIMColumnType.INPUT -> {
                                preview = col.input!!.value
                            }

                            ZIMColumnType.BUTTON -> {
                                preview = col.button!!.value
                            }

                            ZIMColumnType.URL_BUTTON -> {
                                preview = col.url_button!!.value
                            }

                            ZIMColumnType.CARD -> {
                                preview = col.card!!.value
                            }

                            ZIMColumnType.TEXT -> {
                            }

                            ZIMColumnType.SUBMIT -> {
                            }

                            else -> {
                                // Any other column type clears a null preview back to "", but it
                                // cannot undo a non-empty one because the loop has already broken.
                                preview = ""
                            }
                        }
                    }
                }

            }
        }
        return preview
    }


    /*
    Slider View code start here
     */

    fun createSliderInputView(
        context: Context,
        inputData: ZIMInputData,
        respondedObj: RespondedData,
    ): View {
        // Same inflate-into-discarded-FrameLayout pattern as the other inputs.
        val margins = MarginLayoutParams(
            MarginLayoutParams.WRAP_CONTENT,
            MarginLayoutParams.WRAP_CONTENT
        )


        val mainContainer = FrameLayout(context)
        mainContainer.setLayoutParams(margins)
        val sliderView: View
        val layoutInflater = LayoutInflater.from(mainContainer.context)
        sliderView = layoutInflater.inflate(R.layout.view_slider_input, mainContainer, false)

        // The min and max strings are shown as they are, and each also serves as the key for its
        // caption in labels. A missing key leaves the caption empty.
        val lowerNum = sliderView.findViewById<TextView>(R.id.lowNumber)
        lowerNum.text = inputData.min
        val lowerText1 = sliderView.findViewById<TextView>(R.id.lowText)
        lowerText1.text = inputData.labels?.get(inputData.min)
        val higherNum = sliderView.findViewById<TextView>(R.id.highNumber)
        higherNum.text = inputData.max
        val higherText1 = sliderView.findViewById<TextView>(R.id.highText)
        higherText1.text = inputData.labels?.get(inputData.max)
        val progressBar = sliderView.findViewById<ProgressBar>(R.id.progressBar)
        // Only the bar's upper bound is set from max, and a null or non-integer max throws.
        // inputData.min feeds the text, not the bar. Example: min "1", max "10" and response "7"
        // give a bar of 7 out of 10 labelled "7".
        progressBar.max = inputData.max!!.toInt()
        // As with the other inputs, the list size is checked. The first response sets both the
        // label and the progress, so it must parse as an Int.
        if (respondedObj.responses?.run {
                if (size > 0) {
                    sliderView.findViewById<TextView>(R.id.sliderTextId)
                        .text = get(0)
                    progressBar.progress = get(0)!!.toInt()
                    true
                } else false
            } != true
        ) {
            // Unanswered sliders show the minimum as the label, and progress is not set here.
            val s = inputData.min
            sliderView.findViewById<TextView>(R.id.sliderTextId)
                .text = s
        }
        return sliderView
    }


    /*
 Single line Input code Start here
  */
    fun createTextInputView(
        context: Context,
        inputData: ZIMInputData,
        respondedObj: RespondedData,
    ): View {
        val margins = MarginLayoutParams(
            MarginLayoutParams.WRAP_CONTENT,
            MarginLayoutParams.WRAP_CONTENT
        )


        val mainContainer = FrameLayout(context)
        mainContainer.setLayoutParams(margins)
        val inputView: View
        val layoutInflater = LayoutInflater.from(mainContainer.context)
        inputView = layoutInflater.inflate(R.layout.view_text_input, mainContainer, false)
        // Unlike the other inputs, an answered text field only shows its first response. Drawables
        // are neither added nor cleared.
        respondedObj.responses?.run {
            if (size > 0) {
                val item = get(0)
                inputView.findViewById<TextView>(R.id.inputContent)
                    .setText(item)
            }
        }
        return inputView
    }

    /*
       Html View code start here
        */
    /**
     * Create text view.
     */
    fun createHtmlView(context: Context, htmlData: RawMedia, hasMargin: Boolean): View {
        // The view wraps its content but is capped at 260dp wide, so long HTML wraps instead of
        // widening the bubble.
        val textView = IMTextView(context)
        textView.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textView.maxWidth = ChatUtils.dpToPxRounded(260)
        // Html.fromHtml parses the markup into styled text, and the trailing newlines it leaves
        // after block elements are removed so no blank gap sits above the bottom padding.
        textView.setText(trimTrailingNewlines(Html.fromHtml(htmlData.value)))
        textView.setTextColor(ChatUtils.getHeaderColor(context))
        textView.setPadding(0, 0, 0, ChatUtils.dpToPxRounded(8))
        // This second setPadding replaces the first, adding 8dp at the start and end while keeping
        // the 8dp bottom.
        if (hasMargin) {
            textView.setPadding(
                ChatUtils.dpToPxRounded(8),
                0,
                ChatUtils.dpToPxRounded(8),
                ChatUtils.dpToPxRounded(8)
            )
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        return textView
    }

    /*
         Text View code start here
          */
    /**
     * Create text view.
     */
    fun createTextView(context: Context, textData: TextData, hasMargin: Boolean): View {
        val textView = IMTextView(context)
        textView.setText(textData.text)
        textView.setTextColor(ChatUtils.getHeaderColor(context))

        val params = ViewGroup.MarginLayoutParams(
            MarginLayoutParams.WRAP_CONTENT,
            MarginLayoutParams.WRAP_CONTENT
        )
        // The default margins are 8dp top and bottom. hasMargin replaces them with 8dp on every
        // side, which card content uses.
        params.setMargins(0, ChatUtils.dpToPxRounded(8), 0, ChatUtils.dpToPxRounded(8))
        if (hasMargin) {
            params.setMargins(
                ChatUtils.dpToPxRounded(8),
                ChatUtils.dpToPxRounded(8),
                ChatUtils.dpToPxRounded(8),
                ChatUtils.dpToPxRounded(8)
            )
        }
        textView.layoutParams = params
        val textStyle = textData.style
        // TITLE gets 16sp bold, SUB_TITLE 16sp regular, and any other style, null included, 14sp.
        if (textStyle === ZIMTextStyle.TITLE) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD)
        } else {
            if (textStyle === ZIMTextStyle.SUB_TITLE) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            }
        }
        return textView
    }

    /**
     * Create url button view.
     */
    fun createUrlButtonView(
        context: Context,
        buttonData: ZIMButtonData,
        respondedObj: RespondedData,
        hasMargin: Boolean
    ): View {

        // The vertical wrapper carries the 4dp margins and the click handler, so taps anywhere in
        // it open the URL.
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(0, ChatUtils.dpToPxRounded(4), 0, ChatUtils.dpToPxRounded(4))
        if (hasMargin) {
            layoutParams.setMargins(
                ChatUtils.dpToPxRounded(8),
                ChatUtils.dpToPxRounded(4),
                ChatUtils.dpToPxRounded(8),
                ChatUtils.dpToPxRounded(4)
            )
        }
        container.layoutParams = layoutParams
        val buttonView = IMTextView(context)
        val helper = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        buttonView.layoutParams = helper
        buttonView.text = buttonData.text
        ChatUtils.tintTextView(buttonView)
        buttonView.gravity = Gravity.CENTER
        buttonView.setBackgroundResource(R.drawable.bg_bot_button)
        buttonView.isSingleLine = true
        // Single-line text is cut in the middle, so both the start and the end of a long label
        // stay visible.
        buttonView.ellipsize = TextUtils.TruncateAt.MIDDLE
        buttonView.minWidth = Dimensions.size
        buttonView.setPadding(
            ChatUtils.dpToPxRounded(8),
            ChatUtils.dpToPxRounded(6),
            ChatUtils.dpToPxRounded(8),
            ChatUtils.dpToPxRounded(5)
        )

        if (buttonData.source != null) {
            container.setOnClickListener { v -> openButtonUrl(buttonData, v) }
        }

        // The button is highlighted when its value appears in the recorded responses. Example:
        // responses ["yes"] and value "yes" give the selected background.
        respondedObj.responses?.run {
            if (buttonData.value != null && contains(buttonData.value!!)) {
                buttonView.setBackgroundResource(R.drawable.bg_bot_button_selected)
            }
        }
        container.addView(buttonView)
        return container
    }

    /*
      Url Input code start here
       */
    fun createUrlInputView(
        context: Context,
        inputData: ZIMInputData,
        respondedObj: RespondedData,
    ): View {
        val margins = MarginLayoutParams(
            MarginLayoutParams.WRAP_CONTENT,
            MarginLayoutParams.WRAP_CONTENT
        )


        val mainContainer = FrameLayout(context)
        mainContainer.setLayoutParams(margins)
        val inputView: View
        val layoutInflater = LayoutInflater.from(mainContainer.context)
        inputView = layoutInflater.inflate(R.layout.view_url_input, mainContainer, false)
        val inputConetnet = inputView.findViewById<TextView>(R.id.inputContent)
        // An answer is shown in the primary text color with the responded icon at the end. An
        // unanswered field loses the drawables from its layout.
        if (respondedObj.responses?.run {
                if (size > 0) {
                    inputConetnet.setText(get(0))
                    inputConetnet.setTextColor(
                        ChatUtils.resolveThemeAttr(
                            context,
                            R.attr.imTextColorPrimary
                        )
                    )
                    val dr: Drawable? =
                        context.resources.getDrawable(R.drawable.ic_im_responded)
                    inputConetnet.setCompoundDrawablesWithIntrinsicBounds(null, null, dr, null)
                    true
                } else false
            } != true)
            inputConetnet.setCompoundDrawables(null, null, null, null)
        return inputView
    }

    /*
     * create a button view..
     * */
    fun createButtonView(
        context: Context,
        buttonData: ZIMButtonData,
        respondedObj: RespondedData,
        hasMargin: Boolean
    ): View? {
        // Returning null for a SKIP action makes addColumn add nothing for this column.
        if (buttonData.action == ZIMButtonAction.SKIP) return null

        val mainContainer = LinearLayout(context)
        mainContainer.orientation = LinearLayout.VERTICAL
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(0, ChatUtils.dpToPxRounded(4), 0, ChatUtils.dpToPxRounded(4))
        if (hasMargin) {
            layoutParams.setMargins(
                ChatUtils.dpToPxRounded(8),
                ChatUtils.dpToPxRounded(4),
                ChatUtils.dpToPxRounded(8),
                ChatUtils.dpToPxRounded(4)
            )
        }
        mainContainer.setLayoutParams(layoutParams)
        mainContainer.orientation = LinearLayout.VERTICAL
        val buttonView = IMTextView(context)
        buttonView.text = buttonData.text //button text
        buttonView.gravity = Gravity.CENTER
        buttonView.isSingleLine = true;
        buttonView.ellipsize = TextUtils.TruncateAt.MIDDLE
        buttonView.setBackgroundResource(R.drawable.bg_bot_button)
        buttonView.minWidth = Dimensions.size
        // The selected background is set before padding, and the padding set afterwards is kept.
        respondedObj.responses?.run {
            if (buttonData.value != null && contains(buttonData.value!!)) {
                buttonView.setBackgroundResource(R.drawable.bg_bot_button_selected)
            }
        }
        buttonView.setPadding(
            ChatUtils.dpToPxRounded(8),
            ChatUtils.dpToPxRounded(10),
            ChatUtils.dpToPxRounded(8),
            ChatUtils.dpToPxRounded(10)
        )
        // The label uses the header color, unlike createUrlButtonView, which tints through
        // ChatUtils.tintTextView.
        buttonView.setTextColor(ChatUtils.getHeaderColor(context))
        mainContainer.addView(buttonView)
        return mainContainer
    }

    /*
       Audio code start here
       */
    fun createAudioView(
        context: Context,
        mediaData: MediaData,
        respondedObj: RespondedData,
    ): ViewGroup {
        // The container is a FrameLayout, so the checkbox added by addCheckBoxIfAction overlays
        // the audio row instead of sitting below it.
        val mainContainer = FrameLayout(context)
        mainContainer.setLayoutParams(
            MarginLayoutParams(
                MarginLayoutParams.MATCH_PARENT,
                MarginLayoutParams.WRAP_CONTENT
            )
        )
        val inflater: LayoutInflater = LayoutInflater.from(context)
        // Inflating with a null parent drops the root layout params from the XML, so addView gives
        // the row the FrameLayout's default params.
        val audioView = inflater.inflate(R.layout.item_layout_audio, null, false)
        audioView.findViewById<IMTextView>(R.id.audioText).text = mediaData.text
        mainContainer.addView(audioView)
        // The checkbox is added after the audio view, so it draws on top. It appears only when the
        // column has an action.
        addCheckBoxIfAction(mediaData.action, mediaData.value, respondedObj.responses, mainContainer)
        return mainContainer
    }


    /*
   Date Input code start here
    */
    fun createDateInputView(
        context: Context,
        inputData: ZIMInputData,
        respondedObj: RespondedData,
    ): View {
        val margins = MarginLayoutParams(
            MarginLayoutParams.WRAP_CONTENT,
            MarginLayoutParams.WRAP_CONTENT
        )


        val mainContainer = FrameLayout(context)
        mainContainer.setLayoutParams(margins)
        val inputView: View
        val layoutInflater = LayoutInflater.from(mainContainer.context)
        // Also serves DATETIME and TIME inputs through createInputView.
        inputView = layoutInflater.inflate(R.layout.view_date_input, mainContainer, false)
        val inputContent = inputView.findViewById<TextView>(R.id.inputContent)
        // An answer is shown with the layout's drawables left as they are. Unanswered fields lose
        // them, and no responded icon is added.
        if (respondedObj.responses?.run {
                if (size > 0) {
                    inputContent.setText(get(0))
                    true
                } else false
            } != true)
            inputContent.setCompoundDrawables(null, null, null, null)

        return inputView
    }

    /*
create File view
 */
    fun createFileInputView(
        context: Context,
        inputData: MediaData,
        respondedObj: RespondedData,
    ): View {
        val margins = MarginLayoutParams(
            MarginLayoutParams.WRAP_CONTENT,
            MarginLayoutParams.WRAP_CONTENT
        )
        val mainContainer = FrameLayout(context)
        mainContainer.layoutParams = margins
        val inputView: View
        val layoutInflater = LayoutInflater.from(mainContainer.context)
        inputView = layoutInflater.inflate(R.layout.view_file_input, mainContainer, false)
        val documentName = inputView.findViewById<TextView>(R.id.documentName)
        val thumbImage = inputView.findViewById<ImageView>(R.id.fileTypeThumb)
        val fileSize = inputView.findViewById<TextView>(R.id.documentSize)
        documentName.text = inputData.text
        val imageDownloadIcon = inputView.findViewById<FrameLayout>(R.id.imageDownloadIcon)
        val progressBar = inputView.findViewById<View>(R.id.download_progress)

        // The cache key comes from the document's text, or else its URL, so the same name maps to
        // the same local file across messages.
        val fileId = computeFileId(inputData)
        val filePath = ChatUtils.getAttachmentPath(fileId)

        val file = File(filePath)
        // A cached file shows its formatted size and a type icon chosen from its name, and tapping
        // the icon opens it.
        if (file.exists()) {
            fileSize.text = ChatUtils.formatFileSizeMb(file)
            imageDownloadIcon.visibility = View.GONE
            progressBar.visibility = View.GONE
            thumbImage.visibility = View.VISIBLE
            val name = inputData.text ?: ""
            thumbImage.setImageDrawable(ChatUtils.getFileIcon(inputView.context, name))
            thumbImage.setOnClickListener {
                openCachedDocument(inputData, context, fileId, it)
            }
        } else {
            // A file not yet downloaded hides the size line. Tapping the download icon starts
            // downloadDocument, which receives the icon as its fileSize argument and so hides it
            // while loading.
            fileSize.visibility = View.GONE
            imageDownloadIcon.setOnClickListener {
                downloadDocument(
                    imageDownloadIcon,
                    progressBar,
                    thumbImage,
                    inputData,
                    fileId,
                    fileSize,
                    context,
                    it
                )
            }
        }
        // Returns the inflated view, not the FrameLayout used as its inflate parent.
        return inputView
    }

    /**
     * A full-width vertical box holding one label. addColumn and addColumns use it with the column
     * type's string form for types they do not render.
     */
    fun createFallbackView(context: Context, string: String): View {
        val mainContainer = LinearLayout(context)
        mainContainer.orientation = LinearLayout.VERTICAL
        mainContainer.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mainContainer.orientation = LinearLayout.VERTICAL
        val fallbackText = IMTextView(context)
        fallbackText.setTextColor(ChatUtils.getHeaderColor(context))
        fallbackText.text = string
        mainContainer.addView(fallbackText)
        return mainContainer
    }

    /*
           Email code start here
           */
    fun createEmailInputView(
        context: Context,
        inputData: ZIMInputData,
        respondedObj: RespondedData,
    ): View {
        val margins = MarginLayoutParams(
            MarginLayoutParams.WRAP_CONTENT,
            MarginLayoutParams.WRAP_CONTENT
        )


        val mainContainer = FrameLayout(context)
        mainContainer.setLayoutParams(margins)
        val inputView: View
        val layoutInflater = LayoutInflater.from(mainContainer.context)
        inputView = layoutInflater.inflate(R.layout.view_email_input, mainContainer, false)
        val inputText = inputView.findViewById<TextView>(R.id.inputContent)
        // Same answered or unanswered handling as the number input: the first response plus the
        // responded icon, or no drawables at all.
        if (respondedObj.responses?.run {
                if (size > 0) {
                    val dr: Drawable? =
                        context.resources.getDrawable(R.drawable.ic_im_responded)
                    inputText.setText(get(0))
                    inputText.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        dr,
                        null
                    )
                    true
                } else false
            } != true)
            inputText.setCompoundDrawables(null, null, null, null)

        return inputView
    }

    /*
       Emoji code start here
        */
    fun createEmojiView(
        context: Context,
        emojiData: ZIMButtonData,
        respondedObj: RespondedData,
        hasMargin: Boolean
    ): View {
        // The button background and padding sit on the horizontal row itself, so the emoji and its
        // description share one highlighted button.
        val mainContainer = LinearLayout(context)
        mainContainer.setBackgroundResource(R.drawable.bg_bot_button)
        mainContainer.setPadding(
            0,
            ChatUtils.dpToPxRounded(4),
            0,
            ChatUtils.dpToPxRounded(4)
        ) // Add some padding
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(0, ChatUtils.dpToPxRounded(4), 0, ChatUtils.dpToPxRounded(4))
        if (hasMargin) {
            layoutParams.setMargins(
                ChatUtils.dpToPxRounded(8),
                ChatUtils.dpToPxRounded(4),
                ChatUtils.dpToPxRounded(8),
                ChatUtils.dpToPxRounded(4)
            )
        }
        mainContainer.orientation = LinearLayout.HORIZONTAL
        mainContainer.layoutParams = layoutParams

        // Create a TextView for the emoji
        val emojiTextView = IMTextView(context)
        // The emoji glyph comes from the "emoji" label, and the description from text.
        emojiTextView.text = emojiData.labels?.get("emoji")
        emojiTextView.setTextColor(ChatUtils.getHeaderColor(context))
        emojiTextView.setPadding(
            ChatUtils.dpToPxRounded(8),
            ChatUtils.dpToPxRounded(4),
            ChatUtils.dpToPxRounded(8),
            ChatUtils.dpToPxRounded(4)
        )
        mainContainer.addView(emojiTextView)

        // Create a TextView for the emoji's description
        val emojiDescriptionTextView = IMTextView(context)
        emojiDescriptionTextView.text = emojiData.text
        emojiDescriptionTextView.setTextColor(ChatUtils.getHeaderColor(context))
        mainContainer.addView(emojiDescriptionTextView)
        // The whole row switches to the selected background when the emoji's value is among the
        // responses.
        respondedObj.responses?.run {
            if (emojiData.value != null && contains(emojiData.value)) {
                mainContainer.setBackgroundResource(R.drawable.bg_bot_button_selected)
            }
        }
        return mainContainer
    }

    /*
     * Currency Input code start here
     * */
    fun createCurrencyInputView(
        context: Context,
        inputData: ZIMInputData,
        respondedObj: RespondedData,
    ): View {
        val margins = MarginLayoutParams(
            MarginLayoutParams.WRAP_CONTENT,
            MarginLayoutParams.WRAP_CONTENT
        )


        val mainContainer = FrameLayout(context)
        mainContainer.setLayoutParams(margins)
        val inputView: View
        val layoutInflater = LayoutInflater.from(mainContainer.context)
        inputView = layoutInflater.inflate(R.layout.view_currency_input, mainContainer, false)
        val inputText = inputView.findViewById<TextView>(R.id.inputContent)
        // Answer handling matches the email input.
        if (respondedObj.responses?.run {
                if (size > 0) {
                    val dr: Drawable? =
                        context.resources.getDrawable(R.drawable.ic_im_responded)
                    inputText.setText(get(0))
                    inputText.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        dr,
                        null
                    )
                    true
                } else false
            } != true)
            inputText.setCompoundDrawables(null, null, null, null)
        // The currency symbol comes from the "currency" label; a missing label leaves the text
        // null.
        val currencyText = inputView.findViewById<TextView>(R.id.currecyId)
        currencyText.text = inputData.labels?.get("currency") ?: null
        return inputView
    }

    /*
    Image code start here
     */
    fun createImageView(
        context: Context,
        imageData: MediaData,
        imageId: String,
        respondedObj: RespondedData,
    ): View {
        val margins = MarginLayoutParams(
            MarginLayoutParams.MATCH_PARENT,
            MarginLayoutParams.WRAP_CONTENT
        )


        val mainContainer = FrameLayout(context)
        mainContainer.setLayoutParams(margins)
        val imageView: View
        val layoutInflater = LayoutInflater.from(mainContainer.context)
        // The inflated image layout is added to the container, unlike the input views, so a loader
        // or checkbox can be stacked over it.
        imageView = layoutInflater.inflate(R.layout.view_image, mainContainer, false)

        val imageThumbnail = imageView.findViewById<ImageView>(R.id.imageView)
        mainContainer.addView(imageView)

        // The column id is the cache key. A cached image binds straight away, and its text is
        // required as the file name for opening.
        if (isFileCached(imageId)) {
            bindImageThumbnail(imageId, imageData.text!!, imageThumbnail, true)
        } else {
            // Show loader
            val progressBar = RoundedProgressBar(context)
            // The 32dp indeterminate loader is centered over the image until
            // ImageDownloadCallback, which receives it, takes over.
            progressBar.isIndeterminate = true
            progressBar.visibility = View.VISIBLE
            val lp = FrameLayout.LayoutParams(ChatUtils.dpToPxRounded(32), ChatUtils.dpToPxRounded(32))
            lp.gravity = Gravity.CENTER
            mainContainer.addView(progressBar, lp)
            val imageUrl =
                imageData.source!!.replace("http://", "https://") //image download url.
            val app = ImManager.instance

            // Only URLs under app.baseUrl are requested, and errors go to SilentErrorListener.
            // Other URLs make no request here.
            if (imageUrl.startsWith(app.baseUrl)) {
                app.sessionService?.getSessionManager()?.loadClosedUrlImage(
                    imageUrl,
                    ImageDownloadCallback(imageId, progressBar, imageData, imageThumbnail),
                    SilentErrorListener
                )

            }
        }
        // The checkbox is added last, so it overlays both the image and any loader.
        addCheckBoxIfAction(imageData.action, imageData.value, respondedObj.responses, mainContainer)

        return mainContainer
    }

    /* Code to Validate image location*/
    fun isFileCached(id: String): Boolean {
        // Looks up the same attachment path that computeFileId values and column ids are stored
        // under.
        return File(ChatUtils.getAttachmentPath(id)).exists()
    }

    /**
     * Only CAROUSEL rows holding at least one IMAGE, AUDIO or CARD column count as carousels. LIST
     * rows and all other arrangements return false. Example: CAROUSEL [TEXT, CARD] gives true,
     * while CAROUSEL [TEXT] gives false and is laid out as a vertical list by addLayoutSection.
     */
    fun isCarouselRow(layoutRow: LayoutRow): Boolean {
        if (layoutRow.arrangement === ZIMLayoutArrangement.LIST) {
            return false
        } else if (layoutRow.arrangement === ZIMLayoutArrangement.CAROUSEL) {
            if (null != layoutRow.columns) {
                for (column in layoutRow.columns!!) {
                    if ((column.type === ZIMColumnType.IMAGE) ||
                        (column.type === ZIMColumnType.AUDIO) || (column.type === ZIMColumnType.CARD)
                    ) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * A tap handler that opens the cached file is installed only when isLocal is true. The
     * thumbnail load is launched on MainScope, whose dispatcher is Dispatchers.Main, so
     * loadImageCoroutine starts on the main thread.
     */
    fun bindImageThumbnail(
        fileId: String,
        fileName: String,
        videoView: ImageView,
        isLocal: Boolean,
    ) {
        if (isLocal) {
            val listener = View.OnClickListener {
                openCachedFile(fileName, videoView, fileId, it)
            }
            videoView.setOnClickListener(listener)
        }
        // Load the thumbnail asynchronously
        MainScope().launch { loadImageCoroutine(fileId, videoView) }
    }


    /**
     * Mirrors bindImageThumbnail but opens the file through openCachedVideo and loads a video
     * thumbnail instead of the image.
     */
    fun bindVideoThumbnail(
        fileId: String,
        fileName: String,
        videoView: ImageView,
        isLocal: Boolean,
    ) {
        if (isLocal) {
            val listener = View.OnClickListener {
                openCachedVideo(fileName, videoView, fileId, it)
            }
            videoView.setOnClickListener(listener)
        }
        // Load the thumbnail asynchronously
        MainScope().launch { loadVideoThumbnailCoroutine(fileId, videoView) }
    }

    /**
     * An empty or null displayMessage still adds an empty text view with the same margins. Link
     * detection runs only on non-empty text.
     */
    fun addTextMessage(context: Context, message: ZIMMessage, container: ViewGroup) {
        val textView = IMTextView(context)
        if (!message.displayMessage.isNullOrEmpty()) {
            textView.text = message.displayMessage
            LinkifyCompat.addLinks(textView, 1)
            // Enable clickable links if the message contains any links
            textView.movementMethod = LinkMovementMethod.getInstance()
            // LinkMovementMethod makes the spans added by LinkifyCompat respond to taps; without
            // it they are only styled.
            textView.setLinksClickable(true)
        }
        textView.setTextColor(ChatUtils.getHeaderColor(context))

        val params = ViewGroup.MarginLayoutParams(
            MarginLayoutParams.WRAP_CONTENT,
            MarginLayoutParams.WRAP_CONTENT
        )
        // The 16dp end margin keeps text away from the bubble edge, and 8dp separates it from the
        // content below.
        params.marginEnd = ChatUtils.dpToPxRounded(16); // set the margin to 16dp
        params.bottomMargin = ChatUtils.dpToPxRounded(8); // set the margin to 8dp
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        textView.layoutParams = params
        container.addView(textView)
    }

    /**
     * Builds one vertical block of rows and appends it to container. A null row array adds
     * nothing. The status header goes first, and only when the state is not 0.
     */
    fun addLayoutSection(
        context: Context, columns: Array<LayoutRow>?, container: ViewGroup, respondedObj: RespondedData
    ) {
        if (columns == null) return

        val layoutContainer = LinearLayout(context)
        layoutContainer.orientation = LinearLayout.VERTICAL
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(0, 0, 0, 0)
        layoutContainer.layoutParams = layoutParams

        if (respondedObj.state != 0) {
            val statusHeaderView = createResponseStatusView(context, respondedObj.state)
            layoutContainer.addView(statusHeaderView)
        }

        // Add columns.
        val mainContainer = container.parent as LinearLayout
        // container must be the direct child of a LinearLayout, because its parent is cast to
        // LinearLayout for this 12dp padding. Any other parent, or none, throws.
        mainContainer.setPadding(
            ChatUtils.dpToPxRounded(12),
            ChatUtils.dpToPxRounded(12),
            ChatUtils.dpToPxRounded(12),
            ChatUtils.dpToPxRounded(12)
        )
        // Carousel rows become a ViewPager2 and every other row a vertical stack of addColumn
        // views without side margins.
        columns.forEach { column ->
            if (isCarouselRow(column)) {
                val viewPager = ViewPager2(context)
                val params = MarginLayoutParams(
                    MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.MATCH_PARENT
                )
                params.setMargins(0, ChatUtils.dpToPxRounded(8), 0, ChatUtils.dpToPxRounded(8))
                if (null != column.columns) {
                    // With more than one page the bubble is fixed at 294dp wide. The pager's
                    // RecyclerView gets 24dp end padding and clipToPadding false, so the next page
                    // peeks in. These padding changes to the shared parent persist for later rows.
                    if (column.columns!!.size > 1) {
                        mainContainer.setPadding(
                            ChatUtils.dpToPxRounded(16),
                            ChatUtils.dpToPxRounded(16),
                            ChatUtils.dpToPxRounded(1),
                            ChatUtils.dpToPxRounded(16)
                        )
                        val width = ChatUtils.dpToPxRounded(294)
                        container.layoutParams = LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT)
                        viewPager.offscreenPageLimit = 1
                        // ViewPager2 keeps its pages in an internal RecyclerView as its first
                        // child, which is why child 0 is cast here.
                        val recyclerView = viewPager.getChildAt(0) as RecyclerView
                        recyclerView.setPadding(0, 0, ChatUtils.dpToPxRounded(24), 0)
                        recyclerView.clipToPadding = false
                    }
                }
                viewPager.layoutParams = params
                // isCarouselRow returns true only for non-null columns, so this !! cannot fail on
                // this branch.
                viewPager.adapter = ColumnPagerAdapter(context, column.columns!!, respondedObj)
                layoutContainer.addView(viewPager)
            } else {
                val columnLayout = LinearLayout(context)
                columnLayout.orientation = LinearLayout.VERTICAL
                if (column.columns != null) {
                    for (col in column.columns!!) {
                        addColumn(context, columnLayout, col, respondedObj, false)
                    }
                }
                layoutContainer.addView(columnLayout)
            }
        }
        container.addView(layoutContainer)

    }

    fun addLayoutContainer(
        context: Context, columns: Array<LayoutRow>?, container: ViewGroup,
    ) {
        if (columns == null) return
        val layoutContainer = LinearLayout(context)
        layoutContainer.orientation = LinearLayout.VERTICAL
        layoutContainer.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )


        // Add columns.
        columns.forEach { column ->
            if (column.arrangement === ZIMLayoutArrangement.LIST) {
                // LIST and CAROUSEL rows are rendered the same way here, as plain text. Rows with
                // other arrangements are skipped. Null columns throw at the !!.
                val columnLayout = LinearLayout(context)
                columnLayout.orientation = LinearLayout.VERTICAL
                addColumns(context, columnLayout, column.columns!!)
                layoutContainer.addView(columnLayout)
            } else if (column.arrangement === ZIMLayoutArrangement.CAROUSEL) {
                val columnLayout = LinearLayout(context)
                columnLayout.orientation = LinearLayout.VERTICAL
                addColumns(context, columnLayout, column.columns!!)
                layoutContainer.addView(columnLayout)
            }
        }
        container.addView(layoutContainer)
    }

    /**
     * Read-only rendering: most column types become plain text of their value, HTML, SUBMIT and
     * TEXT columns add nothing, and URL, VIDEO, DOCUMENT and any other type show the type name.
     * The emoji case builds its label-space-value text the same way as buildPreviewText.
     */
    fun addColumns(
        context: Context, layoutContainer: ViewGroup, columns: Array<ZIMLayoutColumn>,
    ) {
        for (column in columns) {
            val view: View? = when (column.type) {
                ZIMColumnType.EMOJI -> {
                    createPlainTextView(
                        context,
                        column.emoji?.labels?.get("emoji") + " " + column.emoji!!.value
                    )
                }

                ZIMColumnType.AUDIO -> {
                    createPlainTextView(context, column.audio!!.text)
                }

                ZIMColumnType.BUTTON -> {
                    createPlainTextView(context, column.button!!.value)
                }

                ZIMColumnType.CARD -> {
                    createPlainTextView(context, column.card!!.value)
                }

                ZIMColumnType.HTML -> {
                    null
                }

                ZIMColumnType.IMAGE -> {
                    createPlainTextView(context, column.image!!.value)
                }

                ZIMColumnType.INPUT -> {
                    createPlainTextView(context, column.input!!.value)
                }

                ZIMColumnType.SUBMIT -> {
                    null
                }

                ZIMColumnType.URL_BUTTON -> {
                    createPlainTextView(context, column.url_button!!.value)
                }

                ZIMColumnType.TEXT -> {
                    null
                }

                ZIMColumnType.URL -> {
                    createFallbackView(context, column.type.toString())
                }

                ZIMColumnType.VIDEO -> {
                    createFallbackView(context, column.type.toString())
                }

                ZIMColumnType.DOCUMENT -> {
                    createFallbackView(context, column.type.toString())
                }

                else -> {
                    createFallbackView(context, column.type.toString())
                }
            }
            // A null view from a skipped type is not added.
            if (null != view) {
                layoutContainer.addView(view)
            }
        }
    }

    /**
     * Interactive rendering of one column into layoutContainer. IMAGE and VIDEO need a non-null
     * column id as their cache key. CARD recurses through createCardView back into this function.
     * hasMargin reaches only BUTTON, EMOJI, HTML, URL_BUTTON and TEXT. SUBMIT and SKIP buttons
     * give null and add nothing.
     */
    fun addColumn(
        context: Context,
        layoutContainer: ViewGroup,
        column: ZIMLayoutColumn,
        respondedObj: RespondedData,
        hasMargin: Boolean
    ) {
        val view: View? = when (column.type) {
            ZIMColumnType.BUTTON -> {
                // Create a button for buttons
                createButtonView(context, column.button!!, respondedObj, hasMargin)
            }

            ZIMColumnType.CARD -> {
                createCardView(context, column.card!!, respondedObj)
            }

            ZIMColumnType.AUDIO -> {
                createAudioView(context, column.audio!!, respondedObj)
            }

            ZIMColumnType.EMOJI -> {
                createEmojiView(context, column.emoji!!, respondedObj, hasMargin)
            }

            ZIMColumnType.HTML -> {
                createHtmlView(context, column.html!!, hasMargin)
            }

            ZIMColumnType.IMAGE -> {
                createImageView(context, column.image!!, column.id!!, respondedObj)
            }

            ZIMColumnType.INPUT -> {
                createInputView(context, column.input!!, respondedObj)
            }

            ZIMColumnType.SUBMIT -> {
                null
            }

            ZIMColumnType.URL_BUTTON -> {
                createUrlButtonView(context, column.url_button!!, respondedObj, hasMargin)
            }

            ZIMColumnType.TEXT -> {
                createTextView(context, column.text!!, hasMargin)
            }

            ZIMColumnType.URL -> {
                createFallbackView(context, column.type.toString())
            }

            ZIMColumnType.VIDEO -> {
                createVideoView(context, column.video!!, column.id!!, respondedObj)
            }

            ZIMColumnType.DOCUMENT -> {
                createFileInputView(context, column.document!!, respondedObj)
            }

            else -> {
                createFallbackView(context, column.type.toString())
            }
        }
        if (null != view) {
            layoutContainer.addView(view)
        }
    }


    /**
     * Renders the card's nested rows into one vertical layout, always with hasMargin true so inner
     * content gets side margins. A null source or null rows throws. Nested cards recurse through
     * addColumn.
     */
    fun createCardView(context: Context, cardData: CardData, respondedObj: RespondedData): ViewGroup {
        val columns = cardData.source?.rows!!
        val mainContainer = FrameLayout(context)
        mainContainer.setLayoutParams(
            MarginLayoutParams(
                MarginLayoutParams.MATCH_PARENT,
                MarginLayoutParams.WRAP_CONTENT
            )
        )

        // Create a new LinearLayout for the card's inner content
        val innerLayout = LinearLayout(context)
        val layoutParams = MarginLayoutParams(
            MarginLayoutParams.MATCH_PARENT,
            MarginLayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(0, 0, 0, ChatUtils.dpToPxRounded(8))
        // The 8dp bottom margin leaves room under the content for the overlaid checkbox.
        innerLayout.layoutParams = layoutParams
        innerLayout.orientation = LinearLayout.VERTICAL

        // Create the card layout based on columns
        columns.forEach { row ->
            row.columns?.forEach { column ->
                addColumn(context, innerLayout, column, respondedObj, true)
            }
        }

        // Add the inner layout to the main container
        mainContainer.addView(innerLayout)

        // A checkbox appears only when the card has an action. It is checked when the responses
        // contain the card value's string form.
        if (cardData.action != null) {
            val selected = if (respondedObj.responses?.contains(cardData.value.toString()) == true) {
                true
            } else {
                false
            }

            val mCardCheckBox = createRadioCheckBox(context, selected)
            mainContainer.addView(mCardCheckBox)
        }

        return mainContainer
    }


    /*
               video view
                */
    fun createVideoView(
        context: Context,
        mediaData: MediaData,
        imageId: String,
        respondedObj: RespondedData,
    ): View {
        val margins = MarginLayoutParams(
            MarginLayoutParams.MATCH_PARENT,
            MarginLayoutParams.WRAP_CONTENT
        )


        val mainContainer = FrameLayout(context)
        mainContainer.layoutParams = margins
        val inputView: View
        val layoutInflater = LayoutInflater.from(mainContainer.context)
        inputView =
            layoutInflater.inflate(R.layout.view_video, mainContainer, false)


        val thumbImage: ImageView = inputView.findViewById(R.id.viedeoView)
        mainContainer.addView(inputView)


        // Same flow as createImageView: a cached video binds with its text as the file name, and
        // otherwise a centered loader shows while the video is requested.
        if (isFileCached(imageId)) {
            bindVideoThumbnail(imageId, mediaData.text!!, thumbImage, true)
        } else {
            // Show loader
            val imageLoader = RoundedProgressBar(context)
            imageLoader.isIndeterminate = true
            imageLoader.visibility = View.VISIBLE
            val lp = FrameLayout.LayoutParams(ChatUtils.dpToPxRounded(32), ChatUtils.dpToPxRounded(32))
            lp.gravity = Gravity.CENTER
            mainContainer.addView(imageLoader, lp)
            val videoUrl =
                mediaData.source!!.replace("http://", "https://") //video download url.
            val app = ImManager.instance

            // Only URLs under app.baseUrl are requested, and errors go to IgnoredErrorListener.
            if (videoUrl.startsWith(app.baseUrl)) {
                app.sessionService?.getSessionManager()?.loadClosedUrlImage(
                    videoUrl,
                    VideoDownloadCallback(imageId, imageLoader, mediaData, thumbImage),
                    IgnoredErrorListener
                )
            }
        }
        return mainContainer
    }

    fun createInputView(context: Context, inputData: ZIMInputData, respondedObj: RespondedData): View {
        return when (inputData.type) {
            ZIMInputType.EMAIL -> {
                createEmailInputView(context, inputData, respondedObj)
            }

            ZIMInputType.CURRENCY -> {
                createCurrencyInputView(context, inputData, respondedObj)
            }

            ZIMInputType.DATE -> {
                createDateInputView(context, inputData, respondedObj)
            }

            ZIMInputType.DATETIME -> {
                createDateInputView(context, inputData, respondedObj)
            }

            ZIMInputType.FILE -> {
                createLayoutFileInputView(context, inputData, respondedObj)
            }

            ZIMInputType.LOCATION -> {
                createLocationInputView(context, inputData, respondedObj)
            }

            ZIMInputType.NUMBER -> {
                createNumberInputView(context, inputData, respondedObj)
            }

            ZIMInputType.SLIDER -> {
                createSliderInputView(context, inputData, respondedObj)
            }

            ZIMInputType.TEXT -> {
                createTextInputView(context, inputData, respondedObj)
            }

            ZIMInputType.TIME -> {
                createDateInputView(context, inputData, respondedObj)
            }

            ZIMInputType.URL -> {
                createUrlInputView(context, inputData, respondedObj)
            }

            null -> TODO()
        }
    }

    /*
     * File input inside a layout; the icon and hint follow the accepted file type.
     */
    fun createLayoutFileInputView(
        context: Context,
        inputData: ZIMInputData,
        respondedObj: RespondedData,
    ): View {
        val margins = MarginLayoutParams(
            MarginLayoutParams.WRAP_CONTENT,
            MarginLayoutParams.WRAP_CONTENT
        )


        val mainContainer = FrameLayout(context)
        mainContainer.setLayoutParams(margins)
        val inputView: View
        val layoutInflater = LayoutInflater.from(mainContainer.context)
        // Icon and hint resources come from the application context rather than the passed one.
        inputView = layoutInflater.inflate(R.layout.view_layout_file_input, mainContainer, false)
        val inputText = inputView.findViewById<TextView>(R.id.inputContent)
        val fileIcon = inputView.findViewById<ImageView>(R.id.fileIcon)
        val app = ImManager.instance
        var drawable: Drawable = app.appContext.resources.getDrawable(R.drawable.ic_im_file)
        if (!TextUtils.isEmpty(inputData.accept)) {
            if (inputData.accept?.contains("image")!!) {
                drawable = app.appContext.resources.getDrawable(R.drawable.ic_im_image)
                inputText.hint = app.appContext.resources.getString(R.string.im_text_image)
            } else if (inputData.accept?.contains("video")!!) {
                drawable = app.appContext.resources.getDrawable(R.drawable.ic_im_media)
                inputText.hint = app.appContext.resources.getString(R.string.im_text_video)
            } else if (inputData.accept?.contains("audio")!!) {
                drawable = app.appContext.resources.getDrawable(R.drawable.ic_im_audio)
                inputText.hint = app.appContext.resources.getString(R.string.im_text_audio)
            } else {
                drawable = app.appContext.resources.getDrawable(R.drawable.ic_im_file)
                inputText.hint = app.appContext.resources.getString(R.string.im_text_file)
            }
        }
        fileIcon.setImageDrawable(drawable)
        return inputView
    }

    /*
     * Plain text entry used for layouts without interaction.
     */
    fun createPlainTextView(context: Context, text: String?): View {
        val textView = IMTextView(context)
        // Null or empty text leaves the view blank but still adds it with 16dp end padding and
        // 16sp size.
        if (!text.isNullOrEmpty()) {
            textView.text = text
        }
        textView.setTextColor(ChatUtils.getHeaderColor(context))
        val params = ViewGroup.MarginLayoutParams(
            MarginLayoutParams.WRAP_CONTENT,
            MarginLayoutParams.WRAP_CONTENT
        )
        textView.setPadding(0, 0, ChatUtils.dpToPxRounded(16), 0)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        textView.layoutParams = params
        return textView
    }

    /* in case of check box this function configure checkbox
                 * */
    fun addCheckBoxIfAction(action: ZIMButtonAction?, buttonValue: String?, responses: ArrayList<String>?, container: ViewGroup) {
        // Nothing is added when action is null. A null response list counts as not selected.
        action?.let {
            val selected = responses?.contains(buttonValue) ?: false

            val mCardCheckBox = createRadioCheckBox(container.context, selected)
            container.addView(mCardCheckBox)
        }
    }

    /* in case of check box this function configure checkbox
                 * */
    fun addCheckBox(action: String?, value: String?, responses: ArrayList<String>?, container: ViewGroup) {
        // Same as addCheckBoxIfAction but keyed on an action string instead of a ZIMButtonAction.
        action?.let {
            val selected = responses?.contains(value) ?: false

            val mCardCheckBox = createRadioCheckBox(container.context, selected)
            container.addView(mCardCheckBox)
        }
    }

    /**
     * Gives each column of a carousel row one page, rendered by addColumn without side margins.
     */
    class ColumnPagerAdapter(
        private val context: Context,
        private val columns: Array<ZIMLayoutColumn>,
        private val respondedObj: RespondedData
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = columns.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_layout_viewpager, parent, false)
            return ColumnViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val columnViewHolder = holder as ColumnViewHolder
            // addColumn appends to the container without clearing it, so a recycled holder would
            // pile up views from earlier pages. Marking holders not recyclable avoids that.
            columnViewHolder.setIsRecyclable(false)

            val column = columns[position]
            addColumn(context, columnViewHolder.container, column, respondedObj, false)

            // The item layout's container must carry margin params. Pages get a 12dp end gap only
            // when there is more than one column.
            val params = columnViewHolder.container.layoutParams as ViewGroup.MarginLayoutParams
            if (columns.size > 1) {
                params.marginEnd = ChatUtils.dpToPxRounded(12)
            } else {
                params.marginEnd = ChatUtils.dpToPxRounded(0)
            }
        }

        class ColumnViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * The container comes from item_layout_viewpager, and addColumn fills it with the
             * page's content.
             */
            val container: ViewGroup = view.findViewById(R.id.container)
        }
    }

}
