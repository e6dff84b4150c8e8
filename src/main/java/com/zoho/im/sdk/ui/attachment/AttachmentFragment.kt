/*
 * Shows a preview of one picked attachment beside a text box, lets the user fill that box from
 * canned replies found by typing '#', and returns the text and attachment to the hosting activity
 * as its result. newInstance packs the attachment and ids into arguments, onCreate copies them
 * into the view model, and onActivityCreated wires the preview, send button, reply quote and
 * suggestion adapter from view-model live data. Picking a canned suggestion opens
 * CannedPreviewActivity under request code 101, and its result strips the '#' token and appends
 * the canned text. The binding exists only between onCreateView and onDestroyView, so every view
 * getter must be used in that window.
 */
package com.zoho.im.sdk.ui.attachment

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.MultiAutoCompleteTextView
import android.content.Intent

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.attachment2.AttachmentViewModel
import app.chat.binding.FragmentUploadAttachmentBinding
import app.headers.ChatMessageViews
import app.headers.ChatUtils
import app.im.ImManager
import app.im.model.Attachment2
import alnotor.CannedDataModel
import alnotor.CannedFilterAdapter
import alnotor.ListenerRegistry
import app.agent.photo.MessageUtils
import zim.model.ZIMMessage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.google.android.material.snackbar.Snackbar
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.alnotor.CannedPreviewActivity
import com.zoho.im.sdk.ui.messages.MessageFragment
import com.zoho.im.sdk.ui.utils.views.IMTextView

class AttachmentFragment : Fragment() , ListenerRegistry {

    /**
     * Holds the inflated layout only while the view exists; onDestroyView sets it back to null so
     * the fragment keeps no destroyed views.
     */
    private var _binding: FragmentUploadAttachmentBinding? = null
    private lateinit var attachmentViewModel: AttachmentViewModel
    /**
     * One instance is shared by the text box and by the code that removes '#' tokens, so both
     * compute token bounds the same way.
     */
    private val tokenizer = HashTagTokenizer()

    /**
     * Throws if read before onCreateView or after onDestroyView, and so does every view getter
     * below that goes through it.
     */
    private val binding: FragmentUploadAttachmentBinding
        get() = _binding!!

    private val replyTextImage: ImageView
        get() = binding.attachReplyText.replyTextImage

    private val replyTextMessage: IMTextView
        get() = binding.attachReplyText.replyTextMessage

    private val replyTextSender: IMTextView
        get() = binding.attachReplyText.replyTextSender

    private val sendButton: ImageView
        get() = binding.sendButton

    private val sendContainer: FrameLayout
        get() = binding.sendContainer

    private val textInputLayout: AppCompatMultiAutoCompleteTextView
        get() = binding.textInputLayout

    private val uploadFile: FrameLayout
        get() = binding.uploadFile

    private val uploadImage: ImageView
        get() = binding.uploadImage

    private val fileIcon: ImageView
        get() = binding.fileIcon

    private val fileNameText: IMTextView
        get() = binding.fileNameText

    private val fileSize: IMTextView
        get() = binding.fileSize

    private fun setupSendContainer() {
        // Lets ChatMessageViews set up the bottom send area, passing this fragment along with it.
        ChatMessageViews.onBottomContainerAttached(sendContainer, this, 4)
    }

    companion object {
        /**
         * The keys written here must match the ones onCreate reads; the attachment goes in as a
         * Parcelable so it can be read back typed.
         */
        fun newInstance(
            attachment: Attachment2,
            sessionId: String,
            replyToMessageId: String,
            channelId: String,
            contactId: String,
            typedText: String,
            isActiveWhatsapp: Boolean
        ): AttachmentFragment {
            val fragment = AttachmentFragment()
            val args = Bundle()
            args.putString("KEY_CHANNELID", channelId)
            args.putString("KEY_CONTACTID", contactId)
            args.putString("KEY_SESSIONID", sessionId)
            args.putString("KEY_TYPEDTEXT", typedText)
            args.putParcelable("KEY_ATTACHOBJ", attachment)
            args.putString("replyToMessageId", replyToMessageId)
            args.putBoolean("KEY_IS_ACTIVE_WHATSAPP", isActiveWhatsapp)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachmentViewModel = ViewModelProvider(this).get(AttachmentViewModel::class.java)

        var att: Attachment2? = null
        // From API 33 the typed getParcelable overload is used and older releases use the reified
        // form; both paths throw if the attachment argument is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            att = arguments?.getParcelable(
                "KEY_ATTACHOBJ",
                Attachment2::class.java
            )!!
        } else {
            att = arguments?.getParcelable<Attachment2>("KEY_ATTACHOBJ")!!
        }

        attachmentViewModel.attachment = att
        // Each string falls back to an empty string when its key is absent, but the !! still
        // throws if arguments itself is null.
        attachmentViewModel.replyToMessageId = arguments?.getString("replyToMessageId", "")!!
        attachmentViewModel.channelId = arguments?.getString("KEY_CHANNELID", "")!!
        attachmentViewModel.contactId = arguments?.getString("KEY_CONTACTID", "")!!
        attachmentViewModel.sessionId = arguments?.getString("KEY_SESSIONID", "")!!
        attachmentViewModel.messageId = arguments?.getString("KEY_TYPEDTEXT", "")!!
        attachmentViewModel.setBusy(arguments?.getBoolean("KEY_IS_ACTIVE_WHATSAPP", false)!!)

        // Needed so onOptionsItemSelected receives the toolbar home press.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentUploadAttachmentBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupAttachmentPreview()

        ChatUtils.isDarkTheme(requireContext())
        sendButton.setOnClickListener { onSendClicked(it) }

        // The reply message is fetched on the IO dispatcher only when a reply id was passed; the
        // result arrives through replyMessageLiveData, observed below, which shows the quote.
        MainScope().launch {
            if (!TextUtils.isEmpty(attachmentViewModel.replyToMessageId)) {
                withContext(Dispatchers.IO) {
                    attachmentViewModel.fetchReplyMessage(attachmentViewModel.sessionId, attachmentViewModel.replyToMessageId)
                }
            }
        }

        // The list arrives untyped and is cast to CannedDataModel; each emission builds a new
        // suggestion adapter.
        attachmentViewModel.attachmentLiveData.observe(this, Observer { cannedRes ->
            @Suppress("UNCHECKED_CAST")
            setupCannedSuggestions(cannedRes as List<CannedDataModel>)
        })

        val replyMessageLiveData = attachmentViewModel.replyMessageLiveData
        replyMessageLiveData.observe(viewLifecycleOwner) { message ->
            showReplyMessage(message)
        }
        updateSendButtonTint()
        ChatUtils.isDarkTheme(requireContext())
        setupSendContainer()
    }

    // a token runs from the last '#' before the cursor up to the next space
    class HashTagTokenizer : MultiAutoCompleteTextView.Tokenizer {

        /**
         * Walks back from the cursor to the nearest '#'; e.g. "hi #gre" with cursor 7 stops at 4,
         * the index just after '#', and returns 4. With no '#' before the cursor it returns the
         * cursor itself, giving an empty token.
         */
        override fun findTokenStart(text: CharSequence, cursor: Int): Int {
            var tokenStart = cursor
            while ((tokenStart > 0) && (text[tokenStart - 1] != '#')) {
                tokenStart--
            }

            if (tokenStart >= 1 && text[tokenStart - 1] == '#') {
                return tokenStart
            }
            return cursor
        }

        /**
         * Scans forward to the first space at or after the cursor, or returns the text length when
         * there is none; e.g. "#gre more" with cursor 2 returns 4.
         */
        override fun findTokenEnd(text: CharSequence, cursor: Int): Int {
            var i = cursor
            val len = text.length
            while (i < len) {
                if (text[i] == ' ') {
                    return i
                } else {
                    i++
                }
            }

            return len
        }

        // trims surrounding whitespace and appends a single space
        override fun terminateToken(text: CharSequence): CharSequence {
            // Start first moves past leading whitespace, then end moves back over trailing
            // whitespace; e.g. "  tag " gives start 2 and end 4, so "tag " is returned. Empty or
            // all-blank text leaves start past end and yields just " ".
            var end = text.toString().length - 1
            var start = 0
            var sawHashtag = false
            while (start <= end) {
                val dot = if (!sawHashtag) start else end
                // Comparing against ' ' makes spaces and control characters both count as
                // whitespace.
                val moreChars = text.toString()[dot] <= ' '
                if (!sawHashtag) {
                    if (moreChars) {
                        start++
                    } else {
                        sawHashtag = true
                    }
                } else if (moreChars) {
                    end--
                } else {
                    break
                }
            }

            return SpannableString("${(text.subSequence(start, end + 1))}" + " ")
        }
    }

    /**
     * Chooses between an image preview and a file card by whether the file path contains "image";
     * the image is decoded from the local path for the file id and stays blank if decoding returns
     * null. Throws if the attachment or its path is null.
     */
    fun setupAttachmentPreview() {
        val attachment = attachmentViewModel.attachment
        attachment?.getFileName()

        uploadImage.visibility = View.GONE
        uploadFile.visibility = View.VISIBLE

        if(attachment?.getFilePath()!!.contains("image")) {
            uploadImage.visibility = View.VISIBLE
            uploadFile.visibility = View.GONE

            val bitmap = BitmapFactory.decodeFile(ChatUtils.getLocalAttachmentPath(attachment.getFileId()))
            if (bitmap != null) {
                uploadImage.setImageBitmap(bitmap)
            }
        } else {
            // The file card shows an icon picked from the path, the file name, and the size
            // converted to Long and formatted.
            fileIcon.setImageDrawable(ChatUtils.getMimeDrawable(attachment?.getFilePath()!!, fileIcon.context))
            fileNameText.setText(attachment?.getFileName())

            fileSize.setText(ChatUtils.formatFileSize(attachment?.getFileSize()!!.toLong()))
        }
    }

    /**
     * Text of 1600 characters or more is refused with a snackbar, so exactly 1600 is rejected too.
     * Otherwise the text, attachment and, if still set, the reply id go back to the activity with
     * result code 100, and the activity is finished. A non-empty text argument is used instead of
     * the box contents.
     */
    fun sendMessage(text: String = "") {
        val MAX_LENGTH = 1600

        if(textInputLayout.text.length >= MAX_LENGTH) {
            Snackbar.make(sendContainer,getString(R.string.text_limit_message,MAX_LENGTH),Snackbar.LENGTH_SHORT).show()
            return
        }

        val ret = Intent()
        val outText = if(text.isEmpty() && textInputLayout != null) textInputLayout.text.toString() else text
        ret.putExtra("attachmentText",outText)
        ret.putExtra("KEY_ATTACHOBJ",attachmentViewModel.attachment)

        // onCancelReplyClicked empties this id, so a cancelled reply is not sent.
        if (!TextUtils.isEmpty(attachmentViewModel.replyToMessageId)) {
            ret.putExtra("replyToMessageId", attachmentViewModel.replyToMessageId)
        }

        activity?.setResult(100, ret)
        activity?.finish()
    }

    private fun onSendClicked(it: View) = sendMessage()

    override fun onResume() {
        super.onResume()
        // Each resume points ImManager's shared fragmentManager at this fragment's parent manager.
        ImManager.getInstance().fragmentManager = parentFragmentManager
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Text is saved only while the view exists, since the binding is null after onDestroyView.
        _binding?.let {
            outState.putString("TYPED_TEXT", it.textInputLayout.text.toString())
        }
        super.onSaveInstanceState(outState)
    }

    override fun register(message: CannedDataModel) {
        TODO("Not yet implemented")
    }

    /**
     * Opens the preview for the chosen canned item with its id, title, tags and the conversation
     * ids; its result comes back to onActivityResult under request code 101.
     */
    override fun registerNamed(imContactId: String?, cannedMessage: CannedDataModel) {
        val intent = Intent(this@AttachmentFragment.activity, CannedPreviewActivity::class.java)

        intent.putExtra("KEY_CANNEDID", cannedMessage.id)
        intent.putExtra("KEY_CONTACTID", imContactId)
        intent.putExtra("KEY_SESSIONID", attachmentViewModel.sessionId)
        intent.putExtra("KEY_CHANNELID", attachmentViewModel.channelId)
        intent.putExtra("KEY_TITLE", cannedMessage.title)
        intent.putExtra("KEY_TAGS", cannedMessage.tags)
        startActivityForResult(intent, 101)
    }

    /**
     * Placeholders in the canned text are replaced before appending, and a trailing space
     * separates further typing. The soft keyboard is then forced open with focus on the box.
     */
    fun insertCannedText(cannedText: String) {
        val variables = MessageUtils.extractPlaceholders(cannedText)
        val updatedCannedText = MessageUtils.replacePlaceholders(variables.toMutableSet(), cannedText)
        textInputLayout.append(updatedCannedText)
        textInputLayout.append(" ")
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        textInputLayout.requestFocus()
    }

        /**
         * Threshold 1 shows suggestions after one character, and the shared tokenizer limits
         * matching to the '#' token.
         */
        fun setupCannedSuggestions(list: List<CannedDataModel>) {
                val adapter = CannedFilterAdapter(
                    list, requireContext(), this@AttachmentFragment,attachmentViewModel.contactId
                )
                textInputLayout.setAdapter(adapter)
                textInputLayout.threshold = 1
                textInputLayout.setTokenizer(tokenizer)
                textInputLayout.setOnItemClickListener { parent, viewClicked, positionInAdapter, id ->
                    onSuggestionClicked(parent, viewClicked, positionInAdapter, id)
                }
        }

    /**
     * Deletes only the character before the token start; e.g. "hi #gre" with cursor 7 gives
     * tokenStart 4 and removes the '#' at index 3. With no '#' before the cursor, tokenStart is
     * the cursor, so the character just before the cursor goes instead; at cursor 0 nothing is
     * removed.
     */
    private fun onSuggestionClicked(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val text = textInputLayout.text
        val selStart = textInputLayout.selectionStart
        val tokenStart = tokenizer.findTokenStart(text, selStart)
        val start = tokenStart - 1
        if (start >= 0) {
            text.replace(start, tokenStart, "")
        }
    }

    /**
     * Binds the quoted message into the reply strip, shows it and arms the cancel button.
     */
    fun showReplyMessage(message: ZIMMessage) {
        ChatMessageViews.bindReplyView(message, replyContainer, replyTextImage, replyTextSender, replyTextMessage)
        replyContainer.visibility = FrameLayout.VISIBLE
        cancelReplyButton.setOnClickListener { onCancelReplyClicked(it) }
    }

    private val replyContainer: FrameLayout
        get() = binding.attachReplyText.replyContainer

    private val cancelReplyButton: Button
        get() = binding.attachReplyText.cancelReplyButton

    private fun onCancelReplyClicked(it: View?) {
        replyContainer.visibility = FrameLayout.GONE
        // Emptying the id hides the quote and also keeps sendMessage from adding a reply id.
        attachmentViewModel.replyToMessageId = ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            101 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // drop the typed "#..." token before inserting the canned text
                    val text = textInputLayout.text
                    val selStart = textInputLayout.selectionStart
                    // Unlike onSuggestionClicked, this removes from the '#' through the cursor, so
                    // "hi #gre" with cursor 7 becomes "hi " before the canned text is appended.
                    val start = tokenizer.findTokenStart(text, selStart)-1
                    if (start >= 0) {
                        text.replace(start, selStart, "")
                    }
                    val cannedText = data?.extras?.getString("message")
                    insertCannedText(cannedText!!)
                }
                // Returning here means request 101 never reaches super.onActivityResult, while the
                // other codes do.
                return
            }
            // A refined message replaces the current selection if there is one; otherwise it
            // replaces the whole text and moves the cursor to its end. Blank or missing results
            // are ignored.
            5 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val refined = data.getStringExtra("ai-refined-msg")
                    if (!refined.isNullOrBlank()) {
                        if (textInputLayout.hasSelection()) {
                            textInputLayout.text.replace(
                                textInputLayout.selectionStart,
                                textInputLayout.selectionEnd,
                                refined
                            )
                        } else {
                            textInputLayout.setText(refined)
                            textInputLayout.setSelection(refined.length)
                        }
                    }
                }
            }
            // The returned data URI is passed as a string to MessageFragment.insertText.
            4 -> {
                if (resultCode == Activity.RESULT_OK) {
                    MessageFragment.insertText(textInputLayout, data!!.data.toString())
                }
            }
        }


        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.getItemId()) {
            android.R.id.home -> {
                // Routes the toolbar home button through the back dispatcher, so registered back
                // callbacks run just as for a system back press.
                requireActivity().onBackPressedDispatcher.onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    // tints the send button icon
    fun updateSendButtonTint() {
        ChatUtils.isDarkTheme(requireContext())
        // The button's current drawable is handed to ChatUtils.tintDrawable with the button's
        // context.
        val sendBtnIcon= sendButton
        val drawable = sendBtnIcon.getDrawable()
        ChatUtils.tintDrawable(sendBtnIcon.context, drawable)
    }
}
