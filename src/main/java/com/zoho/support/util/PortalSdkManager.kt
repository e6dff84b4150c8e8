/*
 * Wraps the desk portal SDK in one instance whose constructor obtains the SDK, initializes it for
 * the IN data center and applies the current locale. If getInstance throws, sdk stays null and
 * every operation here becomes a no-op or returns false. A failure in a later init step is
 * swallowed with sdk already set. applyTheme and setLanguage only write shared
 * ZDPortalConfiguration state, while showPortalHome configures and opens the home screen. Login
 * and logout results reach callers through small adapters that turn SDK callbacks into this
 * class's listener interfaces.
 */
package com.zoho.support.util

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import com.zoho.desk.asap.ZDPHomeConfiguration
import com.zoho.desk.asap.ZDPortalHome
import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.ZohoDeskPortalSDK
import com.zoho.desk.asap.common.ZDPortalConfiguration
import com.zoho.desk.asap.common.activities.ZDPBaseActivity
import com.zoho.desk.asap.common.utils.ZDPConfiguration
import com.zoho.desk.asap.common.utils.ZDPFont
import com.zoho.desk.asap.common.utils.ZDPTheme
import com.zoho.desk.asap.common.utils.ZDPThemeType
import com.zoho.support.R
import com.zoho.evvevel.resources.FontManager
import app.locale2.LocaleManager
import app.locale2.ThemeHelper

/**
 * Manager class to handle Zoho Desk Portal SDK initialization and operations.
 */
class PortalSdkManager {

    /**
     * Null until getInstance succeeds in initSdk; the public methods either guard on it or use
     * safe calls.
     */
    private var sdk: ZohoDeskPortalSDK? = null

    /**
     * Receives the outcome of logout through LogoutCallbackAdapter.
     */
    interface LogoutListener {
        fun onError(exception: Exception)
        fun onLogoutSuccess()
    }

    /**
     * Receives the outcome of loginWithToken through SetUserCallbackAdapter.
     */
    interface UserSetListener {
        fun onError(exception: Exception)
        fun onUserSetSuccess()
    }

    init {
        initSdk()
    }

    /**
     * The body runs only while sdk is null. setLanguage is called after sdk is assigned, so its
     * own null guard passes. Exceptions are swallowed, so callers can only learn of a failed
     * getInstance through a null result or a null sdk.
     */
    private fun initSdk(): ZohoDeskPortalSDK? {
        if (sdk == null) {
            try {
                sdk = ZohoDeskPortalSDK.getInstance(AppConstants.instance)
                sdk?.initDesk(
                    60041003425L,
                    "YOUR_DESK_APP_ID",
                    ZohoDeskPortalSDK.DataCenter.IN
                )
                setLanguage(LocaleManager.getCurrentLocale().toLanguageTag())
            } catch (e: Exception) {
                // Initialization errors are ignored
            }
        }
        return sdk
    }

    fun setCutCopyDisabled(disabled: Boolean) {
        // A failed initialization makes this call silently ignored.
        if (sdk == null) {
            return
        }
        ZDPortalConfiguration.disableCutCopy(disabled)
    }

    /**
     * True for any activity deriving from the SDK's ZDPBaseActivity.
     */
    fun isPortalActivity(activity: Activity): Boolean {
        return activity is ZDPBaseActivity
    }

    /**
     * False both when the user is signed out and when the SDK never initialized.
     */
    val isUserSignedIn: Boolean
        get() = sdk?.isUserSignedIn ?: false

    fun logout(listener: LogoutListener?) {
        // With a null sdk nothing happens and the listener is never called.
        sdk?.logout(LogoutCallbackAdapter(listener))
    }

    /**
     * Stores the logout outcome in the app boolean ASAPUserLoggedOut before forwarding it, so the
     * flag is written even when listener is null.
     */
    private class LogoutCallbackAdapter(private val listener: LogoutListener?) : ZDPortalCallback.LogoutCallback {
        override fun onLogoutSuccess() {
            ViewUtils.setAppBoolean("ASAPUserLoggedOut", true)
            listener?.onLogoutSuccess()
        }

        override fun onException(exception: ZDPortalException) {
            ViewUtils.setAppBoolean("ASAPUserLoggedOut", false)
            listener?.onError(exception)
        }
    }

    fun applyTheme() {
        if (sdk == null) {
            return
        }
        // The dark flag for the palette comes from ThemeHelper, separately from the night-mode
        // switch below that picks the theme type.
        val isDarkTheme = ThemeHelper.isDarkMode(AppConstants.instance)
        // MODE_NIGHT_FOLLOW_SYSTEM, an unset mode and any other value all map to SYSTEM.
        when (AppCompatDelegate.getDefaultNightMode()) {
            AppCompatDelegate.MODE_NIGHT_NO -> ZDPortalConfiguration.setThemeType(ZDPThemeType.LIGHT)
            AppCompatDelegate.MODE_NIGHT_YES -> ZDPortalConfiguration.setThemeType(ZDPThemeType.DARK)
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> ZDPortalConfiguration.setThemeType(ZDPThemeType.SYSTEM)
            else -> ZDPortalConfiguration.setThemeType(ZDPThemeType.SYSTEM)
        }
        // Hides the language chooser, side menu and powered-by footer inside the portal screens.
        ZDPortalConfiguration.setConfiguration(
            ZDPConfiguration.Builder()
                .isLangChooserEnabled(false)
                .isSideMenuEnabled(false)
                .isPoweredByFooterEnabled(false)
                .build()
        )
        // Some colors are theme attributes and others are color resources resolved against the
        // current activity, so a current activity must be available when this runs.
        ZDPortalConfiguration.setThemeBuilder(
            ZDPTheme.Builder(isDarkTheme)
                .setColorPrimary(ThemeHelper.getThemeColor(R.attr.colorPrimary))
                .setColorPrimaryDark(ThemeHelper.getThemeColor(R.attr.colorPrimaryDark))
                .setColorAccent(ThemeHelper.getThemeColor(R.attr.colorAccent))
                .setIconTint(ThemeHelper.getThemeColor(R.attr.colorAccent))
                .setListSelectorColor(ThemeHelper.getThemeColor(R.attr.listItemSelColor))
                .setWindowBackground(ContextCompat.getColor(AppConstants.instance.getCurrentActivity(), R.color.settings_root_bg_color))
                .setItemBackground(ContextCompat.getColor(AppConstants.instance.getCurrentActivity(), R.color.settings_item_background))
                .setTextColorPrimary(ContextCompat.getColor(AppConstants.instance.getCurrentActivity(), R.color.settings_primary_text_color))
                .setTextColorSecondary(ContextCompat.getColor(AppConstants.instance.getCurrentActivity(), R.color.settings_secondary_text_color))
                .setDividerColor(ContextCompat.getColor(AppConstants.instance.getCurrentActivity(), R.color.settings_divider))
                .build()
        )
        ZDPortalConfiguration.setFontBuilder(
            ZDPFont.Builder()
                .setBold(FontManager.getTypeface(FontManager.Font.MEDIUM) ?: Typeface.DEFAULT_BOLD)
                .setMedium(FontManager.getTypeface(FontManager.Font.MEDIUM) ?: Typeface.DEFAULT)
                .setRegular(FontManager.getTypeface(FontManager.Font.REGULAR) ?: Typeface.DEFAULT)
                .build()
        )
    }

    /**
     * Expects a language tag such as en-US; ignored while sdk is null.
     */
    fun setLanguage(language: String?) {
        if (sdk == null) {
            return
        }
        ZDPortalConfiguration.setLanguage(language)
    }

    private class SetUserCallbackAdapter(private val listener: UserSetListener) : ZDPortalCallback.SetUserCallback {
        override fun onException(exception: ZDPortalException) {
            listener.onError(exception)
        }

        override fun onUserSetSuccess() {
            listener.onUserSetSuccess()
        }
    }

    fun loginWithToken(bundle: Bundle, callback: UserSetListener) {
        // A bundle without ACCESS_TOKEN passes an empty string. If sdk is null, no callback ever
        // fires.
        sdk?.loginWithJWTToken(bundle.getString("ACCESS_TOKEN", ""), SetUserCallbackAdapter(callback))
    }

    fun showPortalHome(activity: Activity) {
        if (sdk == null) {
            return
        }
        // Knowledge base, my tickets, community, ticket submission and topic creation are on; live
        // chat and chat bot are off.
        val config = ZDPHomeConfiguration.Builder()
            .isKBEnabled(true)
            .isMyTicketsEnabled(true)
            .isCommunityEnabled(true)
            .isLiveChatEnabled(false)
            .isChatBotEnabled(false)
            .isSubmitTicketEnabled(true)
            .isAddTopicEnabled(true)
            .setBrandIcon(R.drawable.ic_menu_back_arrow)
            .setGreetMessage(activity.getString(R.string.common_help_center))
            .build()
        // The configuration is set before show so the opened screen picks it up.
        ZDPortalHome.setConfiguration(config)
        ZDPortalHome.show(activity)
    }

    companion object {
        /**
         * Fixed portal identifier that can be read without an instance.
         */
        val portalId: String
            get() {
                return "YOUR_PORTAL_ID"
            }
    }
}
