/*
 * Supplies the UI platform with what it asks of the portal: a binder for each screen id, fonts, a
 * light or dark color palette, and the serialized UI definitions read from app assets. The
 * platform calls these provider methods. prepareBinder maps a screen id, and sometimes values in
 * its argument Bundle, to a new binder. Binders from other feature modules are built by class name
 * through reflection, so this module needs no compile-time link to them. Fonts and colors are read
 * from the shared DeskCommonUtil singleton at call time, and prepareUIData hands all asset streams
 * to the platform in one success callback.
 */
package com.zoho.desk.asap.common.platform

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle

import androidx.annotation.Keep

import com.zoho.desk.asap.common.databinders.ZDPBottomSheetPickListBinder
import com.zoho.desk.asap.common.databinders.ZDPBottomSheetActionBinder
import com.zoho.desk.asap.common.databinders.ZDPortalNavigationBinder
import com.zoho.desk.asap.common.databinders.SideMenuListBinder
import com.zoho.desk.asap.common.databinders.AlertDialogBinder
import com.zoho.desk.asap.common.databinders.AttachmentPreviewImageBinder
import com.zoho.desk.asap.common.databinders.AttachmentPreviewBinder
import com.zoho.desk.asap.common.databinders.CustomerListViewModel
import com.zoho.desk.asap.common.databinders.ImageViewBinder
import com.zoho.desk.asap.common.databinders.GlobalSearchBinder
import com.zoho.desk.asap.common.databinders.GlobalSearchBinder2
import com.zoho.desk.asap.common.utils.DeskCommonUtil
import com.zoho.desk.platform.binder.core.ZPlatformBaseDataBridge
import com.zoho.desk.platform.binder.core.data.ZPlatformThemeColorPalette
import com.zoho.desk.platform.binder.core.util.ZPBaseBinder
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.sdk.navigation.ZPlatformOnActionListener
import com.zoho.desk.platform.sdk.provider.ZPlatformDataProvider
import com.zoho.desk.platform.sdk.util.ZPUIData

import java.io.InputStream

@Keep
open class ZDPortalPlatformDataBridge(private val context: Context, private val fileNames: List<String>)  : ZPlatformDataProvider {

    /**
     * Singleton handle used to read assets in prepareUIData; the other methods fetch the same
     * instance again through getInstance on each call.
     */
    val deskCommonUtil: DeskCommonUtil = DeskCommonUtil.getInstance()

    /**
     * Adds no listener of its own and returns whatever the interface's default implementation
     * gives.
     */
    override fun prepareActionListener(): ZPlatformOnActionListener? {
        return super.prepareActionListener()
    }

    /**
     * Builds a new binder on every call, chosen by exact, case-sensitive match on screenRId, so
     * two calls with the same id never share an instance. Several ids map to one binder class, and
     * ids not listed give null.
     */
    override fun prepareBinder(
        screenRId: String,
        screenType: ZPlatformUIProtoConstants.ZPScreenType,
        module: String,
        arguments: Bundle?
    ): ZPBaseBinder? {
        // Every reflective branch fails through an exception rather than a return value: a missing
        // class, a missing constructor, or a null class loader turning into a cast of null to a
        // non-null type. All of these land in the catch below, so the screen gets null instead of
        // crashing.
        try{
            return when (screenRId){
                "asapMenuScreen" -> SideMenuListBinder(context)
                "ticketDashboardScreen" -> {
                     // Ticket binders are looked up by fully qualified name through the class
                     // loader of a class in this module, and each must have a declared constructor
                     // taking exactly one Context; these strings must match the real class names,
                     // since a mismatch only shows up at runtime as a null binder.
                     return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_tickets.databinders.TicketsListHolderBinder")?.getDeclaredConstructor(
                         Context::class.java
                     )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "ticketListScreen" -> {
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_tickets.databinders.TicketsListBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "ticketChildListScreen" -> {
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_tickets.databinders.TicketsListBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "ticketDetailScreen" -> {
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_tickets.databinders.TicketDetailsBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "ticketFilterScreen" -> {
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_tickets.databinders.TicketFilterBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "ticketPropertyListScreen" -> {
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_tickets.databinders.TicketPropertiesBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "ticketPropertyEditorScreen" -> {
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_tickets.databinders.AddEditTicketBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "ticketDepartmentScreen" -> {
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_tickets.databinders.DepartmentsListBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "ticketCommentEditorScreen" -> {
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_tickets.databinders.TicketReplyBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "ticketConversationListScreen" -> {
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_tickets.databinders.TicketConversationBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "ticketReplyEditorScreen" -> {
                    // Shares TicketReplyBinder with ticketCommentEditorScreen, so the comment
                    // editor and the reply editor get the same binder class.
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_tickets.databinders.TicketReplyBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "ticketLayoutScreen" -> {
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_tickets.databinders.LayoutsListBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "ticketNestedPickListScreen" -> {
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_tickets.databinders.AddTicketNestedPickListBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "asapAttachmentUploadScreen" -> CustomerListViewModel(context)
                "ticketDetailPreviewScreen" -> {
                    // Shares TicketDetailsBinder with ticketDetailScreen; only the screen id
                    // passed by the platform tells the two apart.
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_tickets.databinders.TicketDetailsBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "communityDetailScreen" -> {
                    // Community binders come from the community module by the same reflective
                    // route; communityDetailScreen and communityCategoryListParentScreen both get
                    // CommunityDashboardBinder.
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_community.databinders.CommunityDashboardBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "communityCategoryListParentScreen" -> {
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_community.databinders.CommunityDashboardBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "communityDashboardScreen" -> {
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_community.databinders.UserDashboardBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "communityDashboardParentScreen" -> {
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_community.databinders.UserDashboardParentBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "communityCategoryListScreen" -> {
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_community.databinders.CategoriesListBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "communitySubCategoryCollapseListScreen" -> {
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_community.databinders.CategoriesListBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "communityTopicCollapseListScreen","communityTopicChildListScreen","communityTagsTopicListScreen","communityGlobalSearchTopicListScreen" -> {
                    // Picks the binder from the listType argument: "mostPopularTopics" or
                    // "mostDiscussedTopics" gives MostPopDisTopicsListBinder, and any other value,
                    // a missing key or null arguments gives TopicsListBinder. For example,
                    // listType "latest" on communityTagsTopicListScreen falls to TopicsListBinder.
                    if(arguments?.getString("listType") == "mostDiscussedTopics" || arguments?.getString("listType") == "mostPopularTopics"){
                        return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_community.databinders.MostPopDisTopicsListBinder")?.getDeclaredConstructor(
                            Context::class.java
                        )?.newInstance(context) as ZPlatformBaseDataBridge
                    }else{
                        return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_community.databinders.TopicsListBinder")?.getDeclaredConstructor(
                            Context::class.java
                        )?.newInstance(context) as ZPlatformBaseDataBridge
                    }
                }
                "communityTopicDraftListScreen" -> {
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_community.databinders.TopicDraftsListBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "communityTopicListFilterScreen" -> {
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_community.databinders.TopicsFilterBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "communityTopicEditorScreen" -> {
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_community.databinders.AddEditTopicBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "communityTopicCommentListScreen" -> {
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_community.databinders.TopicCommentsListBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "communityTopicParticipantListScreen" -> {
                    // A topicId argument selects the two-argument constructor (Context, String) of
                    // CommunityParticipantsBinder; without arguments or without topicId the screen
                    // shows CategoryFollowersBinder. For example, topicId "42" builds the
                    // participants binder for that topic, and an empty Bundle builds the followers
                    // binder.
                    if(arguments != null){
                        val topicId = arguments.getString("topicId")
                        if(topicId != null) {
                            return GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_community.databinders.CommunityParticipantsBinder")
                                ?.getDeclaredConstructor(
                                    Context::class.java, String::class.java
                                )?.newInstance(context, topicId) as ZPlatformBaseDataBridge
                        }else{
                            return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_community.databinders.CategoryFollowersBinder")?.getDeclaredConstructor(
                                Context::class.java
                            )?.newInstance(context) as ZPlatformBaseDataBridge
                        }
                    }else{
                        return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_community.databinders.CategoryFollowersBinder")?.getDeclaredConstructor(
                            Context::class.java
                        )?.newInstance(context) as ZPlatformBaseDataBridge
                    }
                }
                "communityTopicCommentEditorScreen" -> {
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_community.databinders.TopicReplyBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "communityActivityScreen" -> {
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_community.databinders.UserActivityBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "communityTopicDetailScreen","communityTopicDetailViewScreen","communityTopicDetailPreviewScreen" -> {
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_community.databinders.TopicDetailsBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "ASAPHomeWithHeaderScreen" ->{
                    // The home binder sits in a different package from the ticket, community and
                    // kb binders, yet is still loaded by name with a Context-only constructor.
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.databinders.ASAPHomeWithHeaderBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "globalSearch" -> {
                    // The search binders live in this module, so they are constructed directly,
                    // with no reflection.
                    return GlobalSearchBinder2(context)
                }
                "kbCategoryListScreen" -> {
                    // This CategoriesListBinder is the one in the kb package and not the community
                    // class with the same simple name; category and subcategory lists both use it.
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.kb.databinders.CategoriesListBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "kbSubCategoryListScreen" -> {
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.kb.databinders.CategoriesListBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "kbArticleChildListScreen" -> {
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.kb.databinders.ArticlesListBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "kbArticleListScreen" -> {
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.kb.databinders.ArticlesListBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "kbArticleCommentListScreen" -> {
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.kb.databinders.ArticleCommentsBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "kbArticleFeedbackScreen" -> {
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.kb.databinders.ArticleFeedbackBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "kbArticleDetailScreen" -> {
                    return  GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.kb.databinders.ArticleDetailsBinder")?.getDeclaredConstructor(
                        Context::class.java
                    )?.newInstance(context) as ZPlatformBaseDataBridge
                }
                "globalSearchAllChildListScreen" -> {
                    // The all-results child list uses GlobalSearchBinder, while the top-level
                    // globalSearch id uses GlobalSearchBinder2.
                    return GlobalSearchBinder(context)
                }
                "asapLookupScreen" -> {
                    // Bundle.getBoolean gives false for a missing key, and null arguments give
                    // null, so only an explicit true selects the lookup bottom sheet.
                    val isLookup = arguments?.getBoolean("isLookup")
                    if(isLookup == true){
                        // These branches have no return statement: the value of this if/when
                        // becomes the value of the outer when, which the method returns.
                        GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_tickets.databinders.AddEditTicketLookupBottomSheetBinder")?.getDeclaredConstructor(
                            Context::class.java
                        )?.newInstance(context) as ZPlatformBaseDataBridge
                    }else {
                        // The checks below run in order, and the first match wins. For example,
                        // fieldType "Multiselect" with isNested true still gets the multi-select
                        // binder, and the fieldApiName check is reached only when neither earlier
                        // case holds.
                        val fieldType = arguments?.getString("fieldType")
                        val isNested = arguments?.getBoolean("isNested", false)
                        when {
                            "Multiselect" == fieldType -> {
                                GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_tickets.databinders.AddEditTicketMultiSelectBottomSheetBinder")?.getDeclaredConstructor(
                                    Context::class.java
                                )?.newInstance(context) as ZPlatformBaseDataBridge
                            }
                            isNested == true -> {
                                // arguments is non-null here because isNested was true, and index
                                // defaults to -1 when absent. For example, index 2 gives
                                // NestedPickListChildBinder, and a Bundle without index gives
                                // AddEditTicketNestedPickListBinder.
                                if (arguments?.getInt("index", -1) != -1)
                                    GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_tickets.databinders.NestedPickListChildBinder")?.getDeclaredConstructor(
                                        Context::class.java
                                    )?.newInstance(context) as ZPlatformBaseDataBridge
                                else
                                    GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_tickets.databinders.AddEditTicketNestedPickListBinder")?.getDeclaredConstructor(
                                        Context::class.java
                                    )?.newInstance(context) as ZPlatformBaseDataBridge
                            }
                            // A field API name selects the ticket-field pick list; with none, the
                            // local ZDPBottomSheetPickListBinder is used, the same class the
                            // language screen gets.
                            arguments?.getString("fieldApiName") != null -> {
                                GlobalSearchBinder::class.java.classLoader?.loadClass("com.zoho.desk.asap.asap_tickets.databinders.ZDPTicketFieldPickListBaseBinder")?.getDeclaredConstructor(
                                    Context::class.java
                                )?.newInstance(context) as ZPlatformBaseDataBridge
                            }
                            else -> ZDPBottomSheetPickListBinder(context)
                        }
                    }
                }
                "asapDrawerNavigationScreen" -> ZDPortalNavigationBinder(context)
                "asapActionSheetScreen" -> ZDPBottomSheetActionBinder(context)
                "asapLanguageScreen" -> ZDPBottomSheetPickListBinder(context)
                "asapAlertDialogScreen", "asapNonDismissibleAlertDialogScreen" -> AlertDialogBinder(
                    context
                )
                "asapImagePreviewScreen" -> AttachmentPreviewImageBinder(context)
                "asapDocumentPreviewScreen" -> ImageViewBinder(context)
                "asapAttachmentPreviewBaseScreen" -> AttachmentPreviewBinder(context)
                else -> null
            }
        }catch (ex:java.lang.Exception){
            // Only Exception subclasses are caught here; an Error thrown while loading or
            // constructing a binder is not caught and leaves this method.
            return null
        }
    }

    /**
     * Maps the requested weight to a Typeface from the shared font builder.
     */
    override fun prepareFont(fontWeight: ZPlatformUIProtoConstants.ZPFontWeightType): Typeface? {
        // The font builder is nullable, so each branch checks it before reading a typeface from
        // it.
        val fontBuilder = DeskCommonUtil.getInstance().fontBuilder
        when (fontWeight) {
            ZPlatformUIProtoConstants.ZPFontWeightType.medium -> {
                if (fontBuilder != null) {
                    return fontBuilder.medium
                }
            }
            ZPlatformUIProtoConstants.ZPFontWeightType.regular -> {
                if (fontBuilder != null) {
                    return fontBuilder.regular
                }
            }
            else -> {}
        }
        // Reached for any weight other than medium and regular, and for those two when no font
        // builder is set; the method then gives no Typeface.
        return null
    }

    /**
     * Fills a named color palette from the shared theme builder for the requested mode and builds
     * it.
     */
    override fun prepareThemeColorPalette(isDarkTheme: Boolean): ZPlatformThemeColorPalette {
        val builder = ZPlatformThemeColorPalette.Builder()
        // The dark flag alone picks between the two builders; both branches read DeskCommonUtil at
        // call time, so a theme changed there shows up the next time the palette is built.
        val themeBuilder = if (isDarkTheme) {
            DeskCommonUtil.getInstance().darkThemeBuilder
        } else {
            DeskCommonUtil.getInstance().lightThemeBuilder
        }
        // The string keys are the names each color is stored under in the palette, so renaming a
        // key stores that color under a different name.
        builder.add("windowBackground", themeBuilder.windowBackground)
        builder.add("colorAccent", themeBuilder.colorAccent)
        builder.add("itemBackground", themeBuilder.itemBackground)
        builder.add("textColorPrimary", themeBuilder.textColorPrimary)
        builder.add("textColorSecondary",themeBuilder.textColorSecondary)
        builder.add("colorOnPrimary", themeBuilder.colorOnPrimary)
        builder.add("colorPrimary", themeBuilder.colorPrimary)
        builder.add("colorPrimaryDark", themeBuilder.colorPrimaryDark)
        builder.add("iconTint", themeBuilder.iconTint)
        builder.add("divider", themeBuilder.divider)
        builder.add("listSelector", themeBuilder.listSelector)
        builder.add("hint", themeBuilder.hint)
        builder.add("colorAccent", themeBuilder.colorAccent)
        builder.add("formFieldBorder", themeBuilder.formFieldBorder)
        builder.add("errorColor", themeBuilder.errorColor)
        // Added only when the on-primary color differs from opaque white (Color.WHITE,
        // 0xFFFFFFFF); a near-white such as 0xFFFEFEFE still adds the key, while exact white
        // leaves it out of the palette.
        if(themeBuilder.colorOnPrimary != Color.WHITE)
            // The derived color is produced by DeskCommonUtil.adjustAlpha from the on-primary
            // color and the constant 80.
            builder.add("TextPrimaryInverse80", DeskCommonUtil.adjustAlpha(themeBuilder.colorOnPrimary, 80))
        // Builds the palette only after every add call, so the conditional key above is included
        // when it applies.
        return builder.build()
    }

    /**
     * Collects asset streams for the UI definitions and passes them to the platform through
     * onSuccess.
     */
    override fun prepareUIData(
        onSuccess: (ZPUIData) -> Unit,
        onFail: () -> Unit
    ) {
        // Streams are gathered in the order they are read, so the list keeps the order of
        // fileNames followed by the two shared files.
        val inputStreamList = mutableListOf<InputStream>()
        // Each configured name is read in list order; when the read gives null, that file is
        // skipped without notice, and the remaining files are still passed on.
        fileNames.forEach {
            deskCommonUtil.readInputStreamFromAsset(context,it)?.let { inputStream ->
                inputStreamList.add(inputStream)
            }
        }
        // The shared common and style definitions are appended after the caller's files, common
        // before style, and follow the same skip-on-null rule.
        deskCommonUtil.readInputStreamFromAsset(context,"ASAP_COMMON.dat")?.let { inputStream ->
            inputStreamList.add(inputStream)
        }
        deskCommonUtil.readInputStreamFromAsset(context,"ASAP_STYLE.dat")?.let { inputStream ->
            inputStreamList.add(inputStream)
        }
        // onSuccess is always called, even when the list is empty, and onFail is never called
        // here; the streams are not closed in this method and stay open for the receiver.
        onSuccess.invoke(ZPUIData.InputStream(inputStreamList))
    }
}
