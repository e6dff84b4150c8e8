/*
 * Holds the help center's feature flags and layout settings as Gson reads them from JSON. Every
 * Boolean is non-null with a false default, so a missing key reads as disabled. The String
 * settings stay null when absent. Guest access rules arrive as a nested HCPrefGuestUserAccess
 * object.
 */
package com.zoho.desk.asap.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Helpcenter model
 */
class HCPrefPreferences {
    @Expose
    @SerializedName("isContactAccountMultiMappingEnabled")
    var isContactAccountMultiMappingEnabled: Boolean = false

    @Expose
    @SerializedName("isSecondaryContactsEnabled")
    var isSecondaryContactsEnabled: Boolean = false

    @Expose
    @SerializedName("showFeedbackFormOnDislike")
    var showFeedbackFormOnDislike: Boolean = false

    @Expose
    @SerializedName("isTagsEnabled")
    var isTagsEnabled: Boolean = false

    /**
     * The landing-page choice is kept as raw text, and no allowed values are checked here.
     */
    @Expose
    @SerializedName("communityLandingPage")
    var communityLandingPage: String? = null

    @Expose
    @SerializedName("isArticleUpdatedTimeVisible")
    var isArticleUpdatedTimeVisible: Boolean = false

    @Expose
    @SerializedName("isAccountTicketViewable")
    var isAccountTicketViewable: Boolean = false

    @Expose
    @SerializedName("tocPosition")
    var tocPosition: String? = null

    @Expose
    @SerializedName("isSelfSignUp")
    var isSelfSignUp: Boolean = false

    /**
     * The layout arrives as raw text and is null when absent, whatever isSignUpFormCustomized
     * holds.
     */
    @Expose
    @SerializedName("signupFormLayout")
    var signupFormLayout: String? = null

    @Expose
    @SerializedName("isOnHoldEnabled")
    var isOnHoldEnabled: Boolean = false

    @Expose
    @SerializedName("isGamificationEnabled")
    var isGamificationEnabled: Boolean = false

    @Expose
    @SerializedName("isKBEnabled")
    var isKBEnabled: Boolean = false

    @Expose
    @SerializedName("isSignUpFormCustomized")
    var isSignUpFormCustomized: Boolean = false

    @Expose
    @SerializedName("isSEOSetAcrossAllPages")
    var isSEOSetAcrossAllPages: Boolean = false

    /**
     * This nested object is null when the key is missing, so check it before reading submitTicket.
     */
    @Expose
    @SerializedName("guestUserAccessRestriction")
    var guestUserAccessRestriction: HCPrefGuestUserAccess? = null

    /**
     * Unlike showFeedbackFormOnDislike, this is a string rather than a flag.
     */
    @Expose
    @SerializedName("articleFeedbackFormOnDislike")
    var articleFeedbackFormOnDislike: String? = null

    @Expose
    @SerializedName("isTocEnabled")
    var isTocEnabled: Boolean = false

    /**
     * The JSON key spells "Payload" with a lower-case l while the property uses "PayLoad". The
     * annotation keeps the two matched, so renaming the property alone does not change the key.
     */
    @Expose
    @SerializedName("isPayloadEncryptionEnabled")
    var isPayLoadEncryptionEnabled: Boolean = false

    @Expose
    @SerializedName("isUserDeletionEnabled")
    var isUserDeletionEnabled: Boolean = false

    @Expose
    @SerializedName("isMultilingualEnabled")
    var isMultilingualEnabled: Boolean = false

    @Expose
    @SerializedName("isOTPBasedAuthenticationEnabled")
    var isOTPBasedAuthenticationEnabled: Boolean = false

    @Expose
    @SerializedName("isClientDebuggingEnabled")
    var isClientDebuggingEnabled: Boolean = false

    @Expose
    @SerializedName("isCommunityEnabled")
    var isCommunityEnabled: Boolean = false

    @Expose
    @SerializedName("isArticleAuthorInfoVisible")
    var isArticleAuthorInfoVisible: Boolean = false

    /**
     * The search scope is raw text from JSON and is null when absent.
     */
    @Expose
    @SerializedName("searchScope")
    var searchScope: String? = null

    @Expose
    @SerializedName("isHelpCenterPublic")
    var isHelpCenterPublic: Boolean = false

    @Expose
    @SerializedName("isMultiLayoutGridViewEnabled")
    var isMultiLayoutGridViewEnabled: Boolean = false

}
