package com.zoho.support.module.tickets.blueprint

import android.content.res.ColorStateList
import android.database.Cursor
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import app.review.ui.BaseActivity
import com.zoho.support.R
import com.zoho.support.component.SelectionView
import com.zoho.support.module.tickets.details.ConversationCommentSendEditText
import com.zoho.support.util.DialogUtils
import com.zoho.support.util.ActivityUtils
import com.zoho.support.util.DrawableUtil
import com.zoho.support.util.ViewUtils
import com.zoho.support.view.VTextView

import text.UrlUtil
import comment.AttachmentInfo
import mention.Mention
import tag.TagItem
import theme.ThemeUtil
import picker.ModulePicker
import picker.ValuePicker
import lookup.LookupDialog

import java.lang.ref.WeakReference

import org.json.JSONObject

class BlueprintFormActivity : BaseActivity(), LoaderManager.LoaderCallbacks<Cursor>, SelectionView.Listener,
        ModulePicker.Listener, ValuePicker.Listener, LookupDialog.Listener {

    private var fieldCount = 0

    // View references
    var recyclerView: RecyclerView? = null
        private set
    private var progressDialog: AlertDialog? = null
    private var isEditable = false
    private var isContinuous = false

    // Currently selected tags
    private var tags: ArrayList<TagItem>? = null
    private var hasSecondaryContacts = false
    private var secondaryContacts: String? = null
    private var entityId: String? = null
    private var moduleId: String? = null
    private var departmentId: String? = null
    private var toolbar: Toolbar? = null
    private var formContainer: LinearLayout? = null
    var extras: Bundle? = null
        private set
    private var formJson = JSONObject()
    private var fieldValues: Bundle? = Bundle()
    private var sharedDepartments: ArrayList<Any> = ArrayList()

    private fun createDraftComment(draftValueObj: JSONObject): AttachmentInfo {
        // contentLocal is the parsed display text; contentForm below keeps the raw "content"
        // string unchanged.
        val contentLocal = DrawableUtil.parseContent(draftValueObj.optString("content")).toString()
        val contentSpannable: SpannableString = UrlUtil.buildSpannable(contentLocal, null,
                moduleId, departmentId, this)
        val mentionSpans = contentSpannable.getSpans(0, contentSpannable.length,
                ConversationCommentSendEditText.MentionSpan::class.java)
        val mentions = HashMap<String, Mention>()
        for (span in mentionSpans) {
            val mention = Mention()
            mention.setName(span.getName())
            mention.setId(span.getId())
            mention.setEmail(span.getEmail())
            mention.setType(span.getType())
            // Mentions are keyed by name, so only the first span with a given name is kept, even
            // if a later one has a different id or email.
            if (!mentions.containsKey(mention.getName())) {
                mentions.put(mention.getName(), mention)
            }
        }
        val spannableContent = SpannableStringBuilder(contentSpannable)
        for (mentionSpan in mentionSpans) {
            val mName = mentionSpan.getName()
            // The span start is read from the builder on each pass, so offsets stay correct after
            // earlier mentions have grown the text. A mention "Ann" at index 5 covers chars 5 to
            // 8, which become "@Ann", and every later span shifts right by one.
            spannableContent.replace(spannableContent.getSpanStart(mentionSpan), spannableContent.getSpanStart(mentionSpan) + mName.length, "@" + mName)
        }

        // entityId must be non-null and hold a decimal long, otherwise this throws.
        val userId: Long = java.lang.Long.parseLong(entityId!!)
        val contentForm = draftValueObj.optString("content")
        val isPublic = draftValueObj.optBoolean("isPublicComment")
        val uploads = parseUploads(draftValueObj)
        return AttachmentInfo(
                0L,
                userId,
                contentLocal, contentForm, mentions,
                isPublic, uploads,
                null,
                null,
                null,
                null,
                null)

    }

    private fun getDefaultValue(fieldDetailsObject: JSONObject): String {
        var defaultValue = fieldDetailsObject.optString("defaultValue")
        // Fall back to the first allowed value
        if (defaultValue.isEmpty()) {
            // If there is no default, the allowed values must not be empty, or indexing the first
            // one throws.
            defaultValue = getAllowedValues(fieldDetailsObject)[0]
        }
        return defaultValue
    }

    private fun setSharedDepartments(sharedDepartmentModel: ArrayList<Any>?) {
        // A null list leaves sharedDepartments as it was and skips onSharedDepartmentsChanged.
        // Both null and empty disable SHARING.
        if (sharedDepartmentModel != null) {
            sharedDepartments = sharedDepartmentModel
            onSharedDepartmentsChanged()
            if (sharedDepartmentModel.size > 0) {
                // formContainer must hold a LinearLayout tagged "SHARING", or the cast fails.
                updateFieldState(formContainer!!.findViewWithTag<View>("SHARING") as LinearLayout, true)
            } else {
                updateFieldState(formContainer!!.findViewWithTag<View>("SHARING") as LinearLayout, false)
            }
        } else {
            updateFieldState(formContainer!!.findViewWithTag<View>("SHARING") as LinearLayout, false)
        }
    }

    private fun setupTransitions() {
        val view = this.findViewById<View>(R.id.transition_continuous)
        val shadowView = this.findViewById<View>(R.id.shadow)
        this.recyclerView = view.findViewById(R.id.transition_list_layout)

        // Without continuous transitions the sheet and its shadow are hidden, and extras records
        // isContinuous as false.
        if (!isContinuous) {
            this.setupToolbar(this.toolbar, this.extras!!.getString("transitionName"), R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow)
            view.setVisibility(View.GONE)
            shadowView.setVisibility(View.GONE)
            this.extras!!.putBoolean("isContinuous", false)

        } else {
            val titleLayout = view.findViewById<View>(R.id.transition_title_layout)
            val title = view.findViewById<TextView>(R.id.transition_title)
            val arrow = view.findViewById<ImageView>(R.id.transition_title_arrow)
            DrawableCompat.n(arrow.getBackground(), ThemeUtil.getAccentColor())
            this.setupToolbar(this.toolbar, this.extras!!.getString("transitionName"), R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow)
            view.setVisibility(View.VISIBLE)
            // Top padding is 8dp and bottom padding equals the navigation bar height.
            formContainer!!.setPadding(0, ActivityUtils.dpToPx(8f), 0, DialogUtils.getNavigationBarHeight(this))
            shadowView.setVisibility(View.VISIBLE)

            val bottomSheetBehavior = BottomSheetBehavior.from<View>(view)
            bottomSheetBehavior.g0(SheetArrowRotator(arrow))
            titleLayout.setOnClickListener { v ->
                val ivWeakReference = WeakReference<ImageView?>(arrow)
                toggleTransitionSheet(ivWeakReference.get(), bottomSheetBehavior)
            }

            val transitions = this.formJson.optJSONArray("continuousTransitions")
            val transitionItems = ArrayList<BlueprintTransitionAdapter.TransitionItem?>()

            if (transitions != null) {
                var t = 0
                val tl = transitions.length()
                while (t < tl) {
                    val transition = transitions.optJSONObject(t)
                    if (transition != null) {
                        val transitionId = transition.optString("transitionId")
                        val transitionName = transition.optString("transitionName")
                        // Entries missing either an id or a name are skipped, and every item
                        // starts unselected.
                        if (transitionId.isNotEmpty() && transitionName.isNotEmpty()) {
                            transitionItems.add(BlueprintTransitionAdapter.TransitionItem(transitionId, transitionName, false))
                        }
                    }
                    t++
                }

                val adapter = BlueprintTransitionAdapter(transitionItems)
                val layoutManager = FlexboxLayoutManager(this)
                layoutManager.k0(1)
                layoutManager.j0(0)
                layoutManager.i0(4)
                if (this.recyclerView != null) this.recyclerView!!.setLayoutManager(layoutManager)
                if (this.recyclerView != null) this.recyclerView!!.setAdapter(adapter)
                // The plural uses the count of kept items, not the raw array length.
                title.setText(resources.getQuantityString(R.plurals.common_blueprint_next_transitions, adapter.itemCount))

                adapter.setOnTransitionSelectedListener(object : BlueprintTransitionAdapter.TransitionSelectedListener {
                    override fun onTransitionSelected(transitionId: String, transitionName: String) {
                        // The chosen transition is written to extras before performTransition
                        // runs, so the next step can read it.
                        this@BlueprintFormActivity.extras!!.putBoolean("isContinuous", true)
                        this@BlueprintFormActivity.extras!!.putString("nextTransitionId", transitionId)
                        this@BlueprintFormActivity.extras!!.putString("nextTransitionName", transitionName)
                        // Only holders currently bound are returned; the rest are null and
                        // skipped. Holders whose tag differs from the chosen name are deselected.
                        if (this@BlueprintFormActivity.recyclerView?.adapter != null) {
                            val itemCount = this@BlueprintFormActivity.recyclerView?.adapter?.itemCount ?: 0
                            for (position in 0 until itemCount) {
                                val transitionHolder = this@BlueprintFormActivity.recyclerView?.f0(position) as BlueprintTransitionAdapter.TransitionHolder?
                                if (transitionHolder != null) {
                                    if (transitionHolder.itemView.tag != transitionName) {
                                        transitionHolder.deselect()
                                    }
                                }
                            }
                        }
                        performTransition(transitionName, false, false)
                    }
                })
            }
        }
    }

    private fun toggleTransitionSheet(iv: ImageView?, bottomSheetBehavior: BottomSheetBehavior<View>) {
        // iv must be non-null here.
        val rotation = iv!!.getRotation()

        // The arrow is snapped to 0 when collapsed or 180 when expanded before turning 180 more.
        // This keeps its direction in step with the sheet after an interrupted animation. A
        // collapsed rotation of 360 is left as is and turns to 540, which looks the same as 180.
        // Sheet states other than collapsed and expanded are ignored.
        if (bottomSheetBehavior.R() == BottomSheetBehavior.STATE_COLLAPSED) {
            if (rotation != 360f && rotation != 0f) {
                iv.setRotation(0f)
            }
            iv.animate().rotationBy(180f).start()
            bottomSheetBehavior.u0(BottomSheetBehavior.STATE_EXPANDED)
        } else if (bottomSheetBehavior.R() == BottomSheetBehavior.STATE_EXPANDED) {
            if (rotation != 180f) {
                iv.setRotation(180f)
            }
            iv.animate().rotationBy(180f).start()
            bottomSheetBehavior.u0(BottomSheetBehavior.STATE_COLLAPSED)
        }
    }

    // ====== Field layout helpers ======

    private fun addDraftDetailsView(draftObj: JSONObject) {
        val draftDetails = VTextView(this)
        draftDetails.setGravity(android.view.Gravity.CENTER_HORIZONTAL)
        draftDetails.setTextSize(12f)
        draftDetails.setId(R.id.blueprint_draft_details)
        draftDetails.setTextColor(ContextCompat.getColor(this, R.color.bp_draft_details_text))
        draftDetails.setPadding(ActivityUtils.dpToPx(12f), ActivityUtils.dpToPx(12f), ActivityUtils.dpToPx(12f), ActivityUtils.dpToPx(12f))
        draftDetails.setBackgroundColor(ContextCompat.getColor(this, R.color.bp_draft_details_bg))
        showDraftSavedAt(draftObj, draftDetails)
        // Top padding is cleared so the draft banner sits flush at the top of the form.
        formContainer!!.setPadding(0, 0, 0, 0)
        val draftParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        draftParams.bottomMargin = ActivityUtils.dpToPx(8f)
        // Index 0 puts the banner above every field added before it.
        formContainer!!.addView(draftDetails, 0, draftParams)
    }

    private fun showReplyDialog(channel: String, emailData: Bundle, socialData: Bundle) {
        // isEditable stays true while the channel dialog is showing and becomes false once a
        // channel is picked.
        isEditable = true
        progressDialog = AlertDialog.Builder(this@BlueprintFormActivity, ThemeUtil.dialogTheme)
                .e(DialogUtils.createTitleView(this@BlueprintFormActivity, getString(R.string.common_reply_via)))
                .a()
        progressDialog!!.n(createChannelMenu(channel, View.OnClickListener { v ->
            isEditable = false
            val replyChannel = v.tag as String
            // Every tag other than EMAIL, compared case-insensitively, uses socialData, including
            // TWITTER_DM.
            val data = if (replyChannel.equals("EMAIL", ignoreCase = true)) emailData else socialData
            openReplyEditor(replyChannel, data)
            progressDialog!!.dismiss()
        }))
        progressDialog!!.setCancelable(true)
        progressDialog!!.setCanceledOnTouchOutside(true)
        progressDialog!!.show()
    }

    private fun createBelowLayoutParams(viewId: Int): RelativeLayout.LayoutParams {
        val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.BELOW, viewId)
        return layoutParams
    }

    private fun saveSecondaryContacts() {
        try {
            if (hasSecondaryContacts) {
                // Only saved when secondary contacts exist. Any failure while saving is swallowed,
                // so the form keeps going.
                ActivityUtils.saveFieldValue(entityId, departmentId, moduleId, "secondaryContacts", secondaryContacts)
            }
        } catch (ignored: Exception) {
        }
    }

    private fun createChannelMenu(channel: String, listener: View.OnClickListener): View {
        val channelLayout = ListView(this)
        channelLayout.setLayoutParams(ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val padding = ActivityUtils.dpToPx(8f)
        channelLayout.setPadding(padding, padding, padding, padding)
        channelLayout.setDividerHeight(0)

        val bsMenuItems = ArrayList<Map<String, Any>>()
        val listItem = HashMap<String, Any>()

        // Social options come first, and EMAIL is always added last. For Twitter the DM entry is
        // listed before the public one.
        if (isFacebookChannel(channel)) {
            listItem["name"] = getString(R.string.common_facebook)
            listItem["icon"] = R.drawable.ic_facebook_filled
            // Facebook keeps the channel string passed in, while Twitter entries use fixed values.
            listItem["channel"] = channel
            bsMenuItems.add(listItem)
        } else if (isTwitterChannel(channel)) {
            val twitterDmItem = HashMap<String, Any>()
            twitterDmItem["channel"] = "TWITTER_DM"
            twitterDmItem["name"] = getString(R.string.common_twitter_dm)
            twitterDmItem["icon"] = R.drawable.ic_direct_message

            listItem["channel"] = "TWITTER"
            listItem["name"] = getString(R.string.common_twitter)
            listItem["icon"] = R.drawable.ic_twitter_filled
            bsMenuItems.add(twitterDmItem)
            bsMenuItems.add(listItem)
        }

        val emailItem = HashMap<String, Any>()
        emailItem["channel"] = "EMAIL"
        emailItem["name"] = getString(R.string.common_email)
        emailItem["icon"] = R.drawable.ic_email_filled
        bsMenuItems.add(emailItem)

        channelLayout.setAdapter(ChannelMenuAdapter(bsMenuItems, R.layout.bs_menu_item,
                arrayOf("name", "icon"),
                intArrayOf(R.id.menu_title, R.id.menu_icon), listener))
        return channelLayout
    }

    private fun setTags(tagsList: ArrayList<TagItem>, chipGroup: ChipGroup?) {
        if (chipGroup != null) {
            chipGroup.removeAllViews()

            val tagsString = buildTagsString(tagsList)

            // Add the tags
            var i = 0
            val size: Int = tagsList.size
            while (i < size) {
                val chip = Chip(this)

                chip.setText(tagsList.get(i).getName())
                // Every tag type other than MANUAL and NEWDRAFTEDTAG gets the Zia chip colours.
                if (tagsList.get(i).getType() != "MANUAL" && tagsList.get(i).getType() != "NEWDRAFTEDTAG") {
                    chip.setTextColor(resources.getColor(R.color.zia_chip_text))
                    chip.setChipBackgroundColorResource(R.color.zia_chip_background)
                    chip.setCloseIconTint(ColorStateList.valueOf(resources.getColor(R.color.zia_tag_chip_close)))
                } else {
                    // Add color to manual tag chips
                    chip.setTextColor(resources.getColor(R.color.manual_chip_text_color))
                    chip.setChipBackgroundColorResource(R.color.manual_chip_color)
                    chip.setCloseIconTint(ColorStateList.valueOf(resources.getColor(R.color.tag_chip_close)))
                }
                chip.setCloseIconVisible(true)
                // The chip carries its TagItem so the close and click handlers can tell which tag
                // was touched.
                chip.setTag(tagsList.get(i))

                chip.setOnCloseIconClickListener { v -> onTagChipClosed(chip, chipGroup, v) }
                chip.setOnClickListener { v -> onTagChipClicked(v) }
                chipGroup.addView(chip, i)
                ViewUtils.applyStyle(chip)
                i++
            }
            // The full list is kept on the chip group under R.id.tag_list for later lookups.
            chipGroup.setTag(R.id.tag_list, tagsList)
            updateTagsView(tagsString, chipGroup)
        }

        // tags is updated even when there is no chip group to show them.
        tags = tagsList
    }

    private fun updateTagsView(tagsAsString: StringBuilder, chipGroup: ChipGroup) {
        // The final character is treated as a trailing separator and cut off, so a length of 1 or
        // less counts as no tags.
        if (tagsAsString.length > 1) {
            chipGroup.setVisibility(View.VISIBLE)
            fieldValues!!.putString("tags", tagsAsString.substring(0, tagsAsString.length - 1))
            // Clears any error shown on the tags field once at least one tag is present.
            showFieldError(formContainer!!.findViewWithTag<View>("tags"), null)
        } else {
            chipGroup.setVisibility(View.GONE)
            // A null value clears any tags stored earlier in fieldValues.
            fieldValues!!.putString("tags", null)
        }
    }

    private fun extractSubject(textOfTextView: String): String {
        var textOfTextViewLocal = textOfTextView
        val i = textOfTextViewLocal.indexOf('\n')
        if (i != -1) {
            // A text with a newline yields its second line, e.g. "Title\nFoo :: Bar" gives
            // "Foo::Bar". That second line must be non-empty, because trailing empty pieces are
            // dropped and index 1 would then be out of range.
            val array = textOfTextViewLocal.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            textOfTextViewLocal = array.get(1)
            val s = textOfTextViewLocal.replace(" :: ", "::")
            return s
        }
        return textOfTextViewLocal
    }

    companion object
}
