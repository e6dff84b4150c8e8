/*
 * Hosts the chat screen. onCreate themes the status bar and header, copies the org, bot or flow
 * and domain extras into fields, then picks a fragment class from the service type and shows it in
 * the placeholder under the tag "chat". createFragment builds that fragment's arguments from those
 * fields, so the fields must be filled before it runs. The restart menu item clears stored chat
 * data, and on success removes the tagged fragment and adds a fresh one of the same class.
 */
package com.zoho.gc.livechat

import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.zoho.desk.conversation.util.ZDResourceUtil
import com.zoho.desk.conversation.util.ZDUtil
import com.zoho.gc.gc_base.ZDChatCallback
import com.zoho.gc.gc_base.ZDTheme
import com.zoho.gc.gc_base.ZohoGCUtil
import com.zoho.gc.livechat.asZia.ZiaChatFragment
import com.zoho.gc.livechat.asService.ServiceChatFragment
import com.zoho.gc.livechat.asap.AsapChatFragment
import com.zoho.gc.livechat.util.ChatLauncher

class GCChatActivity : AppCompatActivity() {

    /**
     * Holds a default theme until onCreate replaces it with the current theme.
     */
    var theme: ZDTheme = ZDTheme.Builder(false).build()

    var orgId: String = ""
    var botId: String = ""
    var flowId: String = ""
    /**
     * The flowId check runs after the botId check, so if an intent carries both extras the flow
     * wins and this ends up false.
     */
    var isBotMode: Boolean = true
    var domain: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Night mode flags are stored first so that the theme fetched next matches the current
        // light or dark mode. The status bar colour is set from that theme before super.onCreate.
        val nightModeFlags: Int =
            resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        ZohoGCUtil.setNightModeFlags(nightModeFlags)
        theme = ZohoGCUtil.getCurrentThemeBuilder()
        window.statusBarColor = theme.colorPrimaryDark
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zdchat)

        val headerView: Toolbar = findViewById(R.id.desk_toolbar)

        val actionBar = supportActionBar
        // When the window already has an action bar, the label goes there and the layout toolbar
        // is hidden. Otherwise the toolbar becomes the action bar with a back arrow.
        if (actionBar != null) {
            ZDUtil.setActionBarIcon(
                R.drawable.zd_baseline_arrow_back_24, actionBar,
                ZDResourceUtil.renderLabel(ZDResourceUtil.ZDResourceName.CHAT_WITH_US)
            )
            headerView.visibility = View.GONE
        } else {
            var upArrow: Drawable? = ContextCompat.getDrawable(this, R.drawable.zd_baseline_arrow_back_24)
            setSupportActionBar(headerView)
            supportActionBar?.setHomeAsUpIndicator(upArrow)
        }
        val intent = intent
        if (intent != null) {
            // A missing extra keeps the field's default. A present extra with a null value becomes
            // an empty string.
            if (intent.hasExtra("orgId")) {
                orgId = intent.getStringExtra("orgId") ?: ""
            }
            if (intent.hasExtra("botId")) {
                botId = intent.getStringExtra("botId") ?: ""
                isBotMode = true
            }
            if (intent.hasExtra("flowId")) {
                flowId = intent.getStringExtra("flowId") ?: ""
                isBotMode = false
            }
            if (intent.hasExtra("domain")) {
                domain = intent.getStringExtra("domain") ?: ""
            }
        }
        // The action bar's own title is hidden, because the label is shown in the title text view
        // instead.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        val titleText: TextView = findViewById(R.id.helpcenter_title)
        titleText.setTextColor(theme.colorOnPrimary)
        titleText.text =
            ZDResourceUtil.renderLabel(ZDResourceUtil.ZDResourceName.CHAT_WITH_US)

        headerView.setBackgroundColor(theme.colorPrimary)


        val fragmentClass: Class<out Fragment?>

        when (ZohoGCUtil.getServiceType()) {
            ZohoGCUtil.ZDServiceType.ASAP -> {
                fragmentClass = AsapChatFragment::class.java
            }
            ZohoGCUtil.ZDServiceType.GC -> {
                fragmentClass = ServiceChatFragment::class.java
            }
            ZohoGCUtil.ZDServiceType.ZIA -> {
                fragmentClass = ZiaChatFragment::class.java
            }
            else -> {
                // An unknown service type returns here, before any fragment is added, so the
                // placeholder stays empty.
                return
            }
        }

        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // A fragment already restored under the tag is reused rather than adding a second chat
        // fragment on top of it.
        var fragment = supportFragmentManager.findFragmentByTag("chat")
        if (fragment == null) {
            fragment = createFragment(this, fragmentClass)
            transaction.add(R.id.placeholder, fragment, "chat")
        } else {
            transaction.attach(fragment)
        }
        transaction.commit()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.gc_activity_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        } else if (item.itemId == R.id.restart) {
            // The id sent for clearing follows the mode: the bot id in bot mode, otherwise the
            // flow id.
            val id = if (isBotMode) botId else flowId
            ChatLauncher.clearChatData(this@GCChatActivity,object :
                ZDChatCallback.ZDClearDataCallback {
                override fun onSuccess() {
                    val fragmentClass: Class<out Fragment?>

                    when (ZohoGCUtil.getServiceType()) {
                        ZohoGCUtil.ZDServiceType.ASAP -> {
                            fragmentClass = AsapChatFragment::class.java
                        }
                        ZohoGCUtil.ZDServiceType.GC -> {
                            fragmentClass = ServiceChatFragment::class.java
                        }
                        ZohoGCUtil.ZDServiceType.ZIA -> {
                            fragmentClass = ZiaChatFragment::class.java
                        }
                        else -> {
                            return
                        }
                    }

                    val transaction: FragmentTransaction =
                        supportFragmentManager.beginTransaction()
                    var fragment = supportFragmentManager.findFragmentByTag("chat")
                    // With no tagged fragment there is nothing to restart, so no new fragment is
                    // added.
                    if (fragment == null) {
                        return
                    }
                    // Removal and re-adding happen in one transaction, so the placeholder is never
                    // left empty between them.
                    transaction.remove(fragment)
                    fragment = createFragment(this@GCChatActivity, fragmentClass)
                    transaction.add(R.id.placeholder, fragment, "chat")
                    transaction.commit()
                }

                override fun onFailed(exception: Exception) {

                }
            }, id)
        }
        // Restart also falls through here, so its result comes from the superclass rather than
        // true.
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Arguments always carry orgId and domain, plus either botId or flowId depending on
         * isBotMode. The class is instantiated reflectively, so it needs a public no-argument
         * constructor. A null class makes the cast to Fragment throw.
         */
        fun createFragment(activity: GCChatActivity, myClass: Class<*>?): Fragment {
            val b = Bundle()

            b.putString("orgId", activity.orgId)
            b.putString("domain", activity.domain)
            if (activity.isBotMode) {
                b.putString("botId", activity.botId)
            } else {
                b.putString("flowId", activity.flowId)
            }


            val fragment = myClass?.newInstance() as Fragment
            fragment.arguments = b

            return fragment
        }
    }
}
