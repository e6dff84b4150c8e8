/*
 * Hosts the knowledge-base, community and ticket screens in one platform activity. On start,
 * onCreate writes locale, night mode, screenshot blocking and theme settings into the shared
 * platform configuration. On a fresh start it also picks a screen from the "onLangChanged" intent
 * extra and inflates it with a Bundle of arguments. Base-class hooks supply the app id, the
 * container view and a data provider built from three .dat names. On API 35 and above, inset
 * listeners pad the root view and size a top spacer, and the status-bar icon tone follows the
 * theme colour's brightness.
 */
package com.zoho.desk.asap.common.activities

import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.Keep
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.platform.ZDPortalPlatformDataBridge
import com.zoho.desk.asap.common.utils.DeskCommonUtil
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.sdk.ZPlatformBaseActivity
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.provider.ZPlatformDataProvider
import java.util.Date
import java.util.Locale

@Keep
open class ZDPBaseActivity : ZPlatformBaseActivity() {

    /**
     * Assigned in init, before onCreate, and used only for the image-cache timestamp check.
     */
    val prefUtil: ZohoDeskPrefUtil

    init {
        prefUtil = ZohoDeskPrefUtil.getInstance(this)
    }


    /**
     * Locale, night-mode flags and FLAG_SECURE are all set before super.onCreate, so they are
     * already in place when the base activity's own creation runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val deskCommonUtil = DeskCommonUtil.getInstance()
        val zdPlatformConfiguration = deskCommonUtil.getZDPlatformConfiguration()
        val currentLocale = deskCommonUtil.getLocale()
        zdPlatformConfiguration.setLocale(currentLocale ?: Locale.getDefault())
        supportActionBar?.hide()
        // Masking uiMode keeps only the night bits (yes, no or undefined) and drops the other mode
        // bits.
        val currentMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        deskCommonUtil.setNightModeFlags(currentMode)
        val isScreenShotDisabled = DeskCommonUtil.getInstance().isScreenShotDisabled()
        if (isScreenShotDisabled) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zdp_base)
        // On recreation, such as after rotation, navigation, the cache check and the configuration
        // setters below are all skipped; only the status-bar handling after this block runs again.
        if(savedInstanceState == null) {

            val currentTime = Date().time
            val lastCacheCleared = prefUtil.getCacheClearedTime()
            // 86,400,000 ms is one day. For example, a last clear at T and a current time of T +
            // 90,000,000 exceeds it, so the cache is cleared and the new time is stored.
            val requiredCacheCleared = 24 * 60 * 60 * 1000
            if (currentTime - lastCacheCleared > requiredCacheCleared) {
                ZPlatformSDK.clearImageCache(this)
                prefUtil.setCacheClearedTime(Date().time)
            }


            // Stays the target when the extra is null or matches no branch, because the when below
            // has no else.
            var screenId = "kbCategoryListScreen"
            // false opens the drawer navigation screen instead of screenId
            var startDefaultScreen = false
            val bundle = Bundle()

            val navTo = intent.getStringExtra("onLangChanged")

            when (navTo) {
                "tickets" -> {
                    // For a single notification the ticket id and number are added.
                    // currentModuleId is put again just after, with the same value.
                    if (intent.getBooleanExtra("singleNotif", false)) {
                        bundle.putString("ticketId", intent.getStringExtra("ticketId"))
                        bundle.putString("ticketNumber", intent.getStringExtra("ticketNumber"))
                        bundle.putString("currentModuleId", ZDPCommonConstants.TICKETS_ID)
                    }
                    bundle.putString("ticketStatus", intent.getStringExtra("ticketStatus"))
                    bundle.putString("moduleTitle", intent.getStringExtra("moduleTitle"))
                    bundle.putString("currentModuleId", ZDPCommonConstants.TICKETS_ID)
                    screenId = "ticketDashboardScreen"
                }
                "Solutions" -> {
                    val kbPermaLink = intent.getStringExtra("kbPermaLink")
                    val getCategory = intent.getBooleanExtra("isCategory", false)
                    if (kbPermaLink != null) {
                        bundle.putString("kbPermaLink", kbPermaLink)
                        bundle.putBoolean("isCategory", getCategory)
                        // Example: kbPermaLink "x" with isCategory true opens the sub-category
                        // list; with isCategory false it opens the article detail. Without a
                        // permalink the default category list stays.
                        screenId = if (getCategory) "kbSubCategoryListScreen" else "kbArticleDetailScreen"
                    }
                    bundle.putString("currentModuleId", ZDPCommonConstants.KB_ID)
                }
                "Community" -> {
                    val kbPermaLink = intent.getStringExtra("kbPermaLink")

                    if (kbPermaLink != null) {
                        bundle.putString("kbPermaLink", kbPermaLink)
                        //Navigates to TopicDetail
                        screenId = "communityTopicDetailScreen"
                    } else {
                        screenId = "communityCategoryListParentScreen"
                    }

                    // The checks below run in order and each later match overrides screenId.
                    // Priority is therefore topicType, then isMyTopics, then isAddTopic, then
                    // communityTopicId, then kbPermaLink. Values already put in the bundle stay,
                    // even when their screen is overridden.
                    val communityTopicId = intent.getStringExtra("communityTopicId")
                    if (communityTopicId != null) {
                        bundle.putString("communityTopicId", communityTopicId)
                        screenId = "communityTopicDetailScreen"
                    }
                    if (intent.getBooleanExtra("isAddTopic", false)) {
                        //Navigates to topicEditor
                        screenId = "communityTopicEditorScreen"
                    }
                    if (intent.getBooleanExtra("isMyTopics", false)) {
                        //Navigates to myTopicList
                        bundle.putString("userId", ZohoDeskPrefUtil.getInstance(applicationContext).getCurrentUserID())
                        screenId = "communityTagsTopicListScreen"
                    }
                    val getTopicType = intent.getStringExtra("topicType")
                    if (getTopicType != null) {
                        bundle.putString("status", getTopicType)
                        screenId = "communityTagsTopicListScreen"
                    }
                    bundle.putString("currentModuleId", ZDPCommonConstants.COMMUNITY_ID)
                }
                "home" -> {
                    // startDefaultScreen true makes this screen the one inflated directly, with no
                    // drawer.
                    screenId = "ASAPHomeWithHeaderScreen"
                    startDefaultScreen = true
                }
                "ticketDetails" -> {
                    bundle.putString("ticketId", intent.getStringExtra("ticketId"))
                    bundle.putString("ticketNumber", intent.getStringExtra("ticketNumber"))
                    bundle.putString("currentModuleId", ZDPCommonConstants.TICKETS_ID)
                    bundle.putString("ticketStatus", intent.getStringExtra("ticketStatus"))
                    screenId = "ticketDetailScreen"
                }
                "addTopic" -> {
                    //Navigates to topicEditor
                    screenId = "communityTopicEditorScreen"
                    startDefaultScreen = true
                }
                "isGlobalSearch" -> {
                    screenId = "globalSearch"
                    startDefaultScreen = true
                }
                "submitTicket" -> {
                    val departmentId = intent.getStringExtra("departmentId")
                    // With a department id the form opens directly. Without one, the department
                    // picker opens inside the drawer.
                    if (departmentId != null) {
                        bundle.putString("departmentId", departmentId)
                        bundle.putString("layoutId", intent.getStringExtra("layoutId"))
                        val submitTicketTitle = intent.getStringExtra("submitTicketTitle")
                        if (submitTicketTitle != null) {
                            bundle.putString("submitTicketTitle", submitTicketTitle)
                        }
                        screenId = "ticketPropertyEditorScreen"
                        startDefaultScreen = true
                    } else {
                        screenId = "ticketDepartmentScreen"
                    }
                }
            }

            // The bundle always carries the chosen screen under this key, including when the
            // drawer screen is the one inflated.
            bundle.putString("asapScreenKey", screenId)

            val configuration = deskCommonUtil.getZDPlatformConfiguration()
            configuration.setThemeType(DeskCommonUtil.getInstance().getThemeType())
            // Inverted flag: a disabled clipboard gives a copy config of false.
            deskCommonUtil.getZDPlatformConfiguration().setCopyClipboardConfig(!DeskCommonUtil.getInstance().isClipboardDisabled())
            deskCommonUtil.getZDPlatformConfiguration().getAccessibility().setVibrationConfig(DeskCommonUtil.getInstance().getVibration())
            deskCommonUtil.getZDPlatformConfiguration().getAccessibility().setHapticFeedbackConfig(DeskCommonUtil.getInstance().getHapticFeedback())

            // Example: "home" inflates ASAPHomeWithHeaderScreen itself. "tickets" inflates
            // asapDrawerNavigationScreen, with ticketDashboardScreen under asapScreenKey.
            val initialScreenId = if (!startDefaultScreen) "asapDrawerNavigationScreen" else screenId
            inflatePlatformScreen(initialScreenId, bundle)
        }

        //change status bar based on theme
        val sdkVersion = Build.VERSION.SDK_INT
        // Below API 35 the status bar is coloured directly, so the spacer view is hidden.
        // Otherwise the else branch always runs.
        if (sdkVersion < 35) {
            window.statusBarColor = DeskCommonUtil.getInstance().getCurrentThemeBuilder().colorPrimaryDark
            val topSpace = findViewById<View>(R.id.top_space)
            topSpace.setVisibility(View.GONE)
        } else if (sdkVersion >= 35) {
            // Left and right padding come from the system-bar and cutout insets. Top padding is
            // left as it is, because the top_space view takes that space. The insets are returned
            // unconsumed, so they continue down the view tree.
            ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.activity_root)) { v: View, windowInsets: WindowInsetsCompat ->
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout());
                val imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime())
                val topPadding = imeInsets.bottom
                val isKeyboardOpen = windowInsets.isVisible(WindowInsetsCompat.Type.ime())
                val leftPadding = insets.left
                val rightPadding = insets.right
                // Example: with the keyboard visible and 800 px tall, the bottom padding is 800.
                // With it hidden and a 48 px navigation bar, the bottom padding is 48.
                val bottomPadding = if (isKeyboardOpen) topPadding else insets.bottom
                v.setPadding(
                    leftPadding,
                    v.getPaddingTop(),
                    rightPadding,
                    bottomPadding
                )
                v.setBackgroundColor(Color.BLACK)
                windowInsets
            }
            // The spacer's height becomes the top inset, painted in the theme colour to stand in
            // for a coloured status bar. Returning CONSUMED stops further dispatch beneath it.
            ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.top_space)) { v: View, windowInsets: WindowInsetsCompat ->
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout());
                v.getLayoutParams().height = insets.top
                val status_bar_color = DeskCommonUtil.getInstance().getCurrentThemeBuilder().colorPrimaryDark
                v.setBackgroundColor(status_bar_color)
                WindowInsetsCompat.CONSUMED
            }
            val windowInsetsController = WindowCompat.getInsetsController(
                window,
                window.decorView
            )
            // Returns true for a light theme colour, which gives dark status-bar icons so they
            // stay readable.
            windowInsetsController.isAppearanceLightStatusBars = isLightBackground()
        }
    }

    override fun provideAppId(): String {
        return "ZohoDeskASAPSDK"
    }

    override fun provideContainerViewId(): Int {
        return R.id.platform_container
    }

    /**
     * The three .dat names are passed to the bridge together with this activity.
     */
    override fun provideDataProvider(): ZPlatformDataProvider {
        return ZDPortalPlatformDataBridge(
            this,
            listOf("ASAP_COMMUNITY.dat" , "ASAP_KB.dat" , "ASAP_TICKETS.dat")
        )
    }

    /**
     * Weighted brightness of colorPrimaryDark, with each channel scaled to 0–1. Example: 0x336699
     * gives 0.299·0.2 + 0.587·0.4 + 0.114·0.6 ≈ 0.363, so the result is false (dark). White gives
     * 1.0, so the result is true.
     */
    private fun isLightBackground(): Boolean {
        val color = DeskCommonUtil.getInstance().getCurrentThemeBuilder().colorPrimaryDark
        val red = Color.red(color) / 255.0
        val green = Color.green(color) / 255.0
        val blue = Color.blue(color) / 255.0
        val luminance = 0.299 * red + 0.587 * green + 0.114 * blue
        return luminance > 0.5
    }

    /**
     * Only articleShareViewClicked is handled and returns true; every other key returns false. A
     * missing bundle or URL passes an empty string to handleShare.
     */
    override fun onZPlatformAction(
        screenId: String,
        actionKey: String,
        data: ZPlatformPatternData?,
        passData: () -> Bundle?
    ): Boolean {
        return when(actionKey) {
            "articleShareViewClicked" -> {
                val bundle: Bundle? = passData()
                val urlToShare = bundle?.getString("urlToShare") ?: ""
                DeskCommonUtil.getInstance().handleShare(urlToShare, this)
                true
            }
            else -> false
        }
    }
}
