/*
 * Hosts the chat screens in one activity. On create it picks a first fragment from intent extras:
 * a conversation opened from a notification or on request, a contacts view, or the default session
 * list. While alive it takes over ImManager's shared fragment manager and toolbar, saving the
 * previous ones first and giving them back in onDestroy only if they still point at this activity.
 * Back presses go through handleBackNavigation, and fragments update the toolbar header through
 * the DialogActions methods showDialog (conversation header) and showConfirm (channel header).
 */
package com.zoho.im.sdk.ui

import android.os.Bundle
import android.content.Intent
import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.chat.binding.ImActivityBinding
import app.headers.ChatUiHelper
import app.headers.ChatUtils
import app.headers.DialogActions
import app.headers.MessageActions
import app.im.ImManager
import app.sessions.SessionsPagerFragment
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.chatinfo.ChatInfoFragment
import com.zoho.im.sdk.ui.messages.MessageFragment
import com.zoho.im.sdk.ui.utils.AvatarUtils
import com.zoho.im.sdk.ui.utils.IMConfig
import com.zoho.im.sdk.ui.utils.views.IMTextView
import com.zoho.im.sdk.ui.utils.views.RoundedImageView

class ZohoIMActivity : AppCompatActivity(),DialogActions{

    /**
     * Set in onCreate; toolBar and every view getter below read through it.
     */
    private lateinit var binding : ImActivityBinding

    /**
     * Kept so the same listener instance can be removed in onDestroy.
     */
    private var backStackListener: FragmentManager.OnBackStackChangedListener? = null

    // ImManager's fragment manager and toolbar from before this activity took them (a hosting
    // screen's), given back on destroy.
    private var hostFragmentManager: FragmentManager? = null
    private var hostToolbar: androidx.appcompat.widget.Toolbar? = null

    /**
     * Each getter looks its view up again inside homeFragment on every read instead of caching it.
     */
    private val homeFragment get() = binding.homeFragment
    private val moreOptionsItem get() = homeFragment.findViewById<ImageView>(R.id.moreOptionsItem)
    private val messageTitle get() = homeFragment.findViewById<IMTextView>(R.id.messageTitle)
    private val messageTitleContainer get() = homeFragment.findViewById<FrameLayout>(R.id.messageTitleContainer)
    private val organisationTitle get() = homeFragment.findViewById<IMTextView>(R.id.organisationTitle)
    private val channelTitle get() = homeFragment.findViewById<IMTextView>(R.id.channelTitle)
    private val assigneeImage get() = homeFragment.findViewById<RoundedImageView>(R.id.assigneeImage)
    private val sessionStatusFilter get() = homeFragment.findViewById<ImageView>(R.id.sessionStatusFilter)
    private val chatInfoTitle get() = homeFragment.findViewById<IMTextView>(R.id.chatInfoTitle)
    private val toolBar get() = binding.toolBar

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Captured before setupToolbar and the assignment further down overwrite them, so
        // onDestroy can hand them back.
        hostFragmentManager = ImManager.getInstance().fragmentManager
        hostToolbar = ImManager.getInstance().toolbar
        ChatUiHelper.lockPortraitOrientation(this)
        ChatUiHelper.setSecureWindow(this)

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // The theme is set before inflation so the inflated views use it.
        setTheme(ImManager.getInstance().imUiConfiguration.fontSize)

        binding = ImActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Extras are checked in priority order: isFromNotification, then openIMConversation, then
        // openIMForContacts; with none set the default fragment is shown.
        if(intent.getBooleanExtra("isFromNotification", false)){
            // The session service is created from the serviceOrgId extra when none exists, so the
            // conversation below has one to use.
            if(ImManager.getInstance().sessionService == null){
                ImManager.getInstance().initSessionService(intent.getStringExtra("serviceOrgId")!!)
            }
            // Clears all posted chat notifications before the conversation opens.
            ImManager.getInstance().chatFeature?.cancelAll()
            openMessageFragment(intent)
        }else if (intent.getBooleanExtra("openIMConversation", false)){
            openMessageFragment(intent)
        }else if (intent.getBooleanExtra("openIMForContacts", false)){
            openContactsFragment(intent)
        }else {
            openDefaultFragment()
        }

        val rootView = findViewById<View>(android.R.id.content)
        ChatUiHelper.applyToolbarInsets(rootView)

        setupToolbar()

        // From here, code using ImManager's fragment manager acts on this activity's fragments,
        // and the ChatUtils listener is attached to it.
        ImManager.getInstance().fragmentManager = supportFragmentManager
        backStackListener = ChatUtils.getBackStackListener()!!
        ImManager.getInstance().fragmentManager?.addOnBackStackChangedListener(backStackListener!!)

        // Tied to this activity's lifecycle, so back presses reach handleBackNavigation while the
        // activity is active.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBackNavigation()
                }
            }
        )
    }


    override fun onDestroy() {
        // Removed from supportFragmentManager, the same object it was added to through ImManager.
        backStackListener?.let { supportFragmentManager.removeOnBackStackChangedListener(it) }
        backStackListener = null
        // The host's manager is restored only if ImManager still holds this activity's; if another
        // screen has since set its own, that value is left in place.
        if (ImManager.getInstance().fragmentManager === supportFragmentManager) {
            ImManager.getInstance().fragmentManager = hostFragmentManager
        }
        // The binding check comes first because toolBar reads through the lateinit binding, which
        // throws if onCreate never inflated it.
        if (::binding.isInitialized && ImManager.getInstance().toolbar === toolBar) {
            ImManager.getInstance().toolbar = hostToolbar
        }
        super.onDestroy()
    }

    private fun handleBackNavigation() {
        // When the second fragment in the manager's list is a ChatInfoFragment, the toolbar goes
        // back to the conversation header before that screen is popped.
        if (supportFragmentManager.fragments.size > 1 &&
            supportFragmentManager.fragments[1] is ChatInfoFragment){
            sessionStatusFilter.visibility = View.GONE
            organisationTitle.visibility = View.GONE
            channelTitle.visibility = View.GONE
            messageTitleContainer.visibility = View.VISIBLE
            chatInfoTitle.visibility = View.GONE
        }
        // The first screen is itself on the back stack, so popping the last entry would leave an
        // empty container; a count of 2 pops to 1, while a count of 1 finishes the activity.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    /**
     * Arguments are copied from the intent extras: a missing sessionId throws at the !!, other
     * strings may be null, booleans default to false and messageCount always starts at 0.
     */
    fun openMessageFragment(intent: Intent) {
        val messageFragment : Fragment = MessageFragment.newInstance()
        val bundle = Bundle()
        bundle.putString("sessionId", intent.getStringExtra("sessionId")!!)
        bundle.putString("KEY_REPLYSTATUS", intent.getStringExtra("KEY_REPLYSTATUS"))
        bundle.putString("sessionName", intent.getStringExtra("sessionName"))
        bundle.putString("assigneeZuid", intent.getStringExtra("assigneeZuid"))
        bundle.putString("assigneeBotId", intent.getStringExtra("assigneeBotId"))
        bundle.putInt("messageCount",  0)
        bundle.putBoolean("directFromActivity", true)
        bundle.putBoolean("isPickup", intent.getBooleanExtra("isPickup", false))
        bundle.putBoolean("KEY_FROMBLUEPRINT", intent.getBooleanExtra("KEY_FROMBLUEPRINT", false))
        messageFragment.arguments = bundle

        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.custom_fade_in, R.anim.custom_fade_out)
            .replace(R.id.homeFragment, messageFragment, "messageFragment")
            .addToBackStack("messageFragment")
            .commit()
        // Runs the commit right away, so the fragment is attached before onCreate goes on to set
        // up the toolbar.
        supportFragmentManager.executePendingTransactions()
    }

    fun openDefaultFragment() {
        // iconSize chooses how the session list is built: one IMConfig default builds
        // SessionsPagerFragment here, the other lets ImManager build it, and any other value adds
        // no fragment.
        if (ImManager.getInstance().imUiConfiguration.iconSize == IMConfig.DEFAULTS.getElevation()) {
            val fragment = SessionsPagerFragment()
            fragment.arguments = Bundle()
            supportFragmentManager.beginTransaction()
                .replace(homeFragment.id, fragment, "sessionsFragment")
                .addToBackStack("sessionsFragment")
                .commit()
        } else if(ImManager.getInstance().imUiConfiguration.iconSize == IMConfig.DEFAULTS.getAlignment()){
            ImManager.getInstance()
                .initSessionsFragment(supportFragmentManager, homeFragment.id, ImManager.getInstance().serviceOrgId!!)
        }
    }

    /**
     * Same two-way choice as openDefaultFragment, but both paths pass the contacts flag, channelId
     * and contactIds from the intent to the session screen.
     */
    fun openContactsFragment(intent: Intent) {
        if (ImManager.getInstance().imUiConfiguration.iconSize == IMConfig.DEFAULTS.getElevation()) {
            val fragment = SessionsPagerFragment()
            val bundle = Bundle()
            bundle.putBoolean("openIMForContacts", intent.getBooleanExtra("openIMForContacts", false))
            bundle.putString("channelId", intent.getStringExtra("channelId"))
            bundle.putStringArrayList("contactIds", intent.getStringArrayListExtra("contactIds"))
            fragment.arguments = bundle
            supportFragmentManager.beginTransaction()
                .replace(homeFragment.id, fragment, "sessionsFragment")
                .addToBackStack("sessionsFragment")
                .commit()
        } else if(ImManager.getInstance().imUiConfiguration.iconSize == IMConfig.DEFAULTS.getAlignment()){
            val bundle = Bundle()
            bundle.putBoolean("openIMForContacts", intent.getBooleanExtra("openIMForContacts", false))
            bundle.putString("channelId", intent.getStringExtra("channelId"))
            bundle.putStringArrayList("contactIds", intent.getStringArrayListExtra("contactIds"))
            ImManager.getInstance()
                .initSessionsFragmentWithBundle(supportFragmentManager, homeFragment.id, ImManager.getInstance().serviceOrgId!!, bundle)
        }
    }

    override fun showDialog(
        actorName: String,
        agentId: String?,
        contactId: String?,
        agentClickListener: View.OnClickListener?,
        clickListener: View.OnClickListener?
    ) {
        // With the toolbar hidden, the whole header update is skipped, including the click
        // listeners.
        if (toolBar.visibility == View.GONE)
            return

        sessionStatusFilter.visibility = View.GONE
        organisationTitle.visibility = View.GONE
        channelTitle.visibility = View.GONE
        messageTitleContainer.visibility = View.VISIBLE
        chatInfoTitle.visibility = View.GONE

        // A raised toolbar for the conversation header; showConfirm sets both values back to 0.
        toolBar.elevation = 4.0f
        toolBar.translationZ = 4.0f

        messageTitle.text = actorName
        // The avatar loads only for a non-empty agent id; otherwise the image view keeps what it
        // showed before.
        if (!TextUtils.isEmpty(agentId)) {
            AvatarUtils.loadUserImage(agentId!!, assigneeImage)
        }

        assigneeImage.setOnClickListener(agentClickListener)
        moreOptionsItem.setOnClickListener(clickListener)
        // handle titleText click listener
        messageTitle.setOnClickListener {
            if (contactId != null && clickListener != null) {
                MessageActions.sendContactEvent(contactId)
            }
        }
    }

    /**
     * Registers this toolbar with ImManager (undone in onDestroy) and makes it the action bar with
     * an up button tinted by the theme's inverse primary text colour; all titles are blanked so
     * only the custom header views show.
     */
    fun setupToolbar(){
        ImManager.getInstance().toolbar = toolBar

        setSupportActionBar(toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        // Handle nullable Drawable for setColorFilter
        toolBar.navigationIcon?.setColorFilter(
            ChatUtils.resolveThemeAttr(toolBar.context, R.attr.imTextColorPrimaryInverse), PorterDuff.Mode.SRC_IN
        )
        toolBar.title = ""
        title = ""
        supportActionBar?.title = ""
    }

    override fun showConfirm(
        channelName: String,
        channelClickListener: View.OnClickListener,
        statusClickListener: View.OnClickListener

    ) {

        // Same hidden-toolbar guard as showDialog.
        if (toolBar.visibility == View.GONE)
            return

        organisationTitle.visibility = View.GONE
        channelTitle.visibility = View.VISIBLE
        messageTitleContainer.visibility = View.GONE
        chatInfoTitle.visibility = View.GONE
        channelTitle.setOnClickListener(channelClickListener)
        // The status filter shows only under the iconSize value that makes openDefaultFragment
        // build SessionsPagerFragment; the other value hides it.
        if (ImManager.getInstance().imUiConfiguration.iconSize == IMConfig.DEFAULTS.getElevation()){
            sessionStatusFilter.visibility = View.VISIBLE
            sessionStatusFilter.setOnClickListener(statusClickListener)
        }else if(ImManager.getInstance().imUiConfiguration.iconSize == IMConfig.DEFAULTS.getAlignment()){
            sessionStatusFilter.visibility = View.GONE
        }

        // Flat toolbar for the channel header, undoing showDialog's elevation of 4.
        toolBar.elevation = 0.0f
        toolBar.translationZ = 0.0f
        channelTitle.text = getString(R.string.all_channels)
        channelTitle.text = channelName
    }
}
