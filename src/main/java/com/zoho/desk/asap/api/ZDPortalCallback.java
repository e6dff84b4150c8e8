/*
 * A caller implements the nested interface that fits its call, so one object gets both that call's
 * success method and the inherited onException. Success methods carry different shapes: a parsed
 * response type, an org.json JSONObject, a Gson JsonObject, a map, a list, an InputStream, or
 * nothing at all. ASAPSyncCallback has two methods besides onException, so its implementer handles
 * three outcomes. OAuthTokenCallback and OnHighlightedWordCountUpdate extend nothing, so they have
 * no onException and an implementer writes only their own methods.
 */
package com.zoho.desk.asap.api;

import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.response.ASAPAccounts;
import com.zoho.desk.asap.api.response.ASAPAttachmentUploadResponse;
import com.zoho.desk.asap.api.response.ASAPAttachmentsList;
import com.zoho.desk.asap.api.response.ASAPAudioCaptcha;
import com.zoho.desk.asap.api.response.ASAPBadges;
import com.zoho.desk.asap.api.response.ASAPCommunityUser;
import com.zoho.desk.asap.api.response.ASAPContact;
import com.zoho.desk.asap.api.response.ASAPContacts;
import com.zoho.desk.asap.api.response.ASAPGameAchievement;
import com.zoho.desk.asap.api.response.ASAPImageCaptcha;
import com.zoho.desk.asap.api.response.ASAPScoreBoards;
import com.zoho.desk.asap.api.response.ASAPUserStatistics;
import com.zoho.desk.asap.api.response.ASAPUsersList;
import com.zoho.desk.asap.api.response.ASAPWidget;
import com.zoho.desk.asap.api.response.ArticleCommentsList;
import com.zoho.desk.asap.api.response.CommunityCategoriesList;
import com.zoho.desk.asap.api.response.CommunityCategory;
import com.zoho.desk.asap.api.response.CommunityPreference;
import com.zoho.desk.asap.api.response.CommunityTopic;
import com.zoho.desk.asap.api.response.CommunityTopicComment;
import com.zoho.desk.asap.api.response.CommunityTrendsList;
import com.zoho.desk.asap.api.response.DepartmentsList;
import com.zoho.desk.asap.api.response.DeskTopicsList;
import com.zoho.desk.asap.api.response.DeskUserProfile;
import com.zoho.desk.asap.api.response.KBArticle;
import com.zoho.desk.asap.api.response.KBArticlesList;
import com.zoho.desk.asap.api.response.KBCategoriesList;
import com.zoho.desk.asap.api.response.KBCategory;
import com.zoho.desk.asap.api.response.KBPrevNextArticlesList;
import com.zoho.desk.asap.api.response.LayoutRulesList;
import com.zoho.desk.asap.api.response.Layouts;
import com.zoho.desk.asap.api.response.ProductsList;
import com.zoho.desk.asap.api.response.Ticket;
import com.zoho.desk.asap.api.response.TicketComment;
import com.zoho.desk.asap.api.response.TicketConversation;
import com.zoho.desk.asap.api.response.TicketFieldsList;
import com.zoho.desk.asap.api.response.TicketForm;
import com.zoho.desk.asap.api.response.TicketResolution;
import com.zoho.desk.asap.api.response.TicketThread;
import com.zoho.desk.asap.api.response.TicketThreads;
import com.zoho.desk.asap.api.response.TicketsList;
import com.zoho.desk.asap.api.response.ValidationRulesList;
import com.zoho.desk.asap.api.response.ZDPHCPreferences;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Result callbacks of the portal API. Every call reports a failure through onException; each
 * nested interface adds the success method of one call.
 */
public interface ZDPortalCallback {

    /**
     * The shared failure method. getErrorCode on the exception gives the kind of failure, and a
     * code of 0 means the exception was built from a message alone.
     */
    void onException(ZDPortalException exception);

    interface ASAPContactCallback extends ZDPortalCallback {
        /**
         * One contact, as against ASAPContactsCallback's collection.
         */
        void onContactDownloaded(ASAPContact contact);
    }

    interface ASAPContactsCallback extends ZDPortalCallback {
        void onContactsDownloaded(ASAPContacts contacts);
    }

    interface ASAPSyncCallback extends ZDPortalCallback {
        /**
         * Takes no argument, like serverHitNeeded; only which of the two is called tells the
         * outcome.
         */
        void onASAPSyncSuccess();

        /**
         * Separate from both onASAPSyncSuccess and onException, so an implementer that ignores it
         * misses that outcome.
         */
        void serverHitNeeded();
    }

    interface AccountsCallback extends ZDPortalCallback {
        void onAccountsDownloaded(ASAPAccounts accounts);
    }

    interface ArticleCommentsCallback extends ZDPortalCallback {
        void onCommentsDownloaded(ArticleCommentsList commentsList);
    }

    interface ArticleDetailsCallback extends ZDPortalCallback {
        void onArticleDetailsDownloaded(KBArticle article);
    }

    interface ArticleFeedbackCallback extends ZDPortalCallback {
        /**
         * No argument: success is reported without response data, as for every method here with an
         * empty parameter list.
         */
        void onFeedbackPosted();
    }

    interface ArticleUpdateVoteCallback extends ZDPortalCallback {
        void onArticleUpdated();
    }

    interface ArticlesCallback extends ZDPortalCallback {
        void onArticlesDownloaded(KBArticlesList articlesList);
    }

    interface AttachmentDeleteCallback extends ZDPortalCallback {
        /**
         * No argument; the deleted attachment's id isn't echoed back, so the caller keeps it.
         */
        void onAttachmentDeleted();
    }

    interface AttachmentsCallback extends ZDPortalCallback {
        void onAttachmentsDownloaded(ASAPAttachmentsList attachmentsList);
    }

    interface AudioCaptchaCallback extends ZDPortalCallback {
        /**
         * The audio captcha; ImageCaptchaCallback gets the image one, each with its own response
         * type.
         */
        void onAudioCaptchaDownloaded(ASAPAudioCaptcha audioCaptcha);
    }

    interface BadgesCallback extends ZDPortalCallback {
        void onBadgesDownloaded(ASAPBadges badges);
    }

    interface CommentDeleteCallback extends ZDPortalCallback {
        void onCommentDeleted();
    }

    interface CommunityAddCommentCallback extends ZDPortalCallback {
        /**
         * Gets a CommunityTopicComment, the same type CommunityUpdateCommentCallback gets, so one
         * handler body can serve both.
         */
        void onTopicCommentAdded(CommunityTopicComment comment);
    }

    interface CommunityAddTopicCallback extends ZDPortalCallback {
        /**
         * The same CommunityTopic type that CommunityUpdateTopicCallback and
         * CommunityTopicDetailsCallback receive.
         */
        void onTopicAdded(CommunityTopic topic);
    }

    interface CommunityCategoriesCallback extends ZDPortalCallback {
        void onCommunityCategoriesDownloaded(CommunityCategoriesList categoriesList);
    }

    interface CommunityCategoryCallback extends ZDPortalCallback {
        /**
         * A single category, unlike CommunityCategoriesCallback's list type.
         */
        void onCommunityCategoryDownloaded(CommunityCategory category);
    }

    interface CommunityDeleteTopicCallback extends ZDPortalCallback {
        void onTopicDeleted();
    }

    interface CommunityFollowCallback extends ZDPortalCallback {
        /**
         * One success method for following, with no argument telling what was followed; the caller
         * keeps that context.
         */
        void onFollowSuccess();
    }

    interface CommunityMoveTopicCallback extends ZDPortalCallback {
        /**
         * No argument; the receiver knows only that the move succeeded.
         */
        void onTopicMoved();
    }

    interface CommunityPreferenceCallback extends ZDPortalCallback {
        void onCommunityPreferenceDownloaded(CommunityPreference preference);
    }

    interface CommunityTopicCommentsCallback extends ZDPortalCallback {
        /**
         * A plain java.util.List, not a wrapper type like the ones the other list callbacks use.
         */
        void onCommunityTopicCommentsDownloaded(List<CommunityTopicComment> comments);
    }

    interface CommunityTopicDetailsCallback extends ZDPortalCallback {
        void onCommunityTopicDetailsDownloaded(CommunityTopic topic);
    }

    interface CommunityTopicsCallback extends ZDPortalCallback {
        void onCommunityTopicsDownloaded(DeskTopicsList topicsList);
    }

    interface CommunityUpdateCommentCallback extends ZDPortalCallback {
        void onTopicCommentUpdated(CommunityTopicComment comment);
    }

    interface CommunityUpdateTopicCallback extends ZDPortalCallback {
        void onTopicUpdated(CommunityTopic topic);
    }

    interface CommunityUserCallback extends ZDPortalCallback {
        void onUserDownloaded(ASAPCommunityUser user);
    }

    interface CommunityVoteTopicCallback extends ZDPortalCallback {
        /**
         * No argument: the new vote state isn't passed on, so a receiver that shows it must update
         * it itself or fetch again.
         */
        void onTopicVoted();
    }

    interface CreateGuestTicketCallback extends ZDPortalCallback {
        /**
         * Carries a Ticket like CreateTicketCallback; keeping them apart lets a caller tell a
         * guest-created ticket from a signed-in one by which method fires.
         */
        void onGuestTicketCreated(Ticket ticket);
    }

    interface CreateTicketCallback extends ZDPortalCallback {
        void onTicketCreated(Ticket ticket);
    }

    interface DepartmensCallback extends ZDPortalCallback {
        void onDepartmentsDownloaded(DepartmentsList departmentsList);
    }

    interface DownloadAttachmentCallback extends ZDPortalCallback {
        /**
         * The content comes as an open InputStream rather than bytes, so the receiver reads it
         * itself.
         */
        void onAttachmentDownloaded(InputStream stream);
    }

    interface FieldsTranslatedValuesCallback extends ZDPortalCallback {
        /**
         * An org.json JSONObject, while GlobalSearchCallback gets a Gson JsonObject; the two types
         * don't convert into each other implicitly.
         */
        void onFieldsTranslatedValuesDownloaded(JSONObject translatedValues);
    }

    interface GameAchievementCallback extends ZDPortalCallback {
        void onGameAchievementDownloaded(ASAPGameAchievement achievement);
    }

    interface GlobalSearchCallback extends ZDPortalCallback {
        /**
         * A Gson JsonObject, not mapped to a response class; the receiver reads its fields by
         * name.
         */
        void onSearchCompleted(JsonObject result);
    }

    interface HCPrefCallback extends ZDPortalCallback {
        void onHCPrefDownloaded(ZDPHCPreferences preferences);
    }

    interface ImageCaptchaCallback extends ZDPortalCallback {
        void onImageCaptchaDownloaded(ASAPImageCaptcha captcha);
    }

    interface InstallationIdCallback extends ZDPortalCallback {
        /**
         * A raw HashMap without type arguments, so keys and values come out as Object and need
         * casts.
         */
        void onInstallationIdDownloaded(HashMap installationId);
    }

    interface KBCategoriesCallback extends ZDPortalCallback {
        /**
         * A list of categories; KBCategoryCallback gets one KBCategory instead.
         */
        void onKBCategoriesDownloaded(KBCategoriesList categoriesList);
    }

    interface KBCategoryCallback extends ZDPortalCallback {
        void onKBCategoryDownloaded(KBCategory category);
    }

    interface KBPrevNextArticlesCallback extends ZDPortalCallback {
        /**
         * Same method name as ArticlesCallback's but a different parameter type, so one class can
         * implement both interfaces and the two methods overload.
         */
        void onArticlesDownloaded(KBPrevNextArticlesList articlesList);
    }

    interface LayoutRulesCallback extends ZDPortalCallback {
        void onLayoutRulesDownloaded(LayoutRulesList layoutRulesList);
    }

    interface LayoutsCallback extends ZDPortalCallback {
        /**
         * Layouts come as one object, while layout rules come separately through
         * LayoutRulesCallback.
         */
        void onLayoutsDownloaded(Layouts layouts);
    }

    interface LogoutCallback extends ZDPortalCallback {
        void onLogoutSuccess();
    }

    /** Told whether an OAuth token could be had; carries no error. */
    interface OAuthTokenCallback {
        void onTokenFetched(String token);

        void onTokenFetchFailed();
    }

    /** Told the number of matches each time the highlighted words change. */
    interface OnHighlightedWordCountUpdate {
        void onUpdate(int totalCount);
    }

    interface ProductsCallback extends ZDPortalCallback {
        void onProductsDownloaded(ProductsList productsList);
    }

    interface PushRegisterCallback extends ZDPortalCallback {
        void onPushRegistered();
    }

    interface ScoreBoardCallback extends ZDPortalCallback {
        void onScoreBoardDownloaded(ASAPScoreBoards scoreBoards);
    }

    interface SetUserCallback extends ZDPortalCallback {
        /**
         * No argument; onException covers a failed set, as for every interface here that extends
         * ZDPortalCallback.
         */
        void onUserSetSuccess();
    }

    interface TemplatesDetailsCallback extends ZDPortalCallback {
        /**
         * Untyped String keys to Object values, read by key and cast.
         */
        void onTemplateDetailsDownloaded(HashMap<String, Object> templateDetails);
    }

    interface TemplatesListCallback extends ZDPortalCallback {
        /**
         * An ArrayList of Object, so each template entry needs a cast before use.
         */
        void onTemplatesListDownloaded(ArrayList<Object> templatesList);
    }

    interface ThreadDetailsCallback extends ZDPortalCallback {
        /**
         * A single TicketThread; ThreadsCallback gets the TicketThreads collection.
         */
        void onThreadDetailsCallback(TicketThread thread);
    }

    interface ThreadsCallback extends ZDPortalCallback {
        void onThreadsDownloaded(TicketThreads threads);
    }

    interface TicketCommentCallback extends ZDPortalCallback {
        void onTicketComment(TicketComment comment);
    }

    interface TicketConversationCallback extends ZDPortalCallback {
        void onConversationDownloaded(TicketConversation conversation);
    }

    interface TicketDetailsCallback extends ZDPortalCallback {
        /**
         * One Ticket; TicketsCallback gets a TicketsList of several.
         */
        void onTicketDetailsCallback(Ticket ticket);
    }

    interface TicketFieldsCallback extends ZDPortalCallback {
        void onTicketFieldsDownloaded(TicketFieldsList ticketFieldsList);
    }

    interface TicketFormCallback extends ZDPortalCallback {
        void onTicketFormDownloaded(TicketForm ticketForm);
    }

    interface TicketResolutionCallback extends ZDPortalCallback {
        void onResolutionDownloaded(TicketResolution resolution);
    }

    interface TicketsCallback extends ZDPortalCallback {
        void onTicketsListDownloaded(TicketsList ticketsList);
    }

    interface TicketsCountCallback extends ZDPortalCallback {
        /**
         * The count comes as an org.json JSONObject, not a number, so counts are read from its
         * keys.
         */
        void onTicketsCountDownloaded(JSONObject count);
    }

    interface TopicCommentTrendCallback extends ZDPortalCallback {
        void onTopicCommentTrendDownloaded(CommunityTrendsList trends);
    }

    interface UploadAttachmentCallback extends ZDPortalCallback {
        void onAttachmentUploaded(ASAPAttachmentUploadResponse response);
    }

    interface UserDetailsCallback extends ZDPortalCallback {
        void onUserDetailsSuccess(DeskUserProfile userProfile);
    }

    interface UserStatisticsCallback extends ZDPortalCallback {
        void onUserStatisticsDownloaded(ASAPUserStatistics statistics);
    }

    interface UsersCallback extends ZDPortalCallback {
        void onUsersDownloaded(ASAPUsersList usersList);
    }

    interface ValidationRulesCallback extends ZDPortalCallback {
        /**
         * Validation rules come as one ValidationRulesList, parallel to LayoutRulesCallback's
         * LayoutRulesList.
         */
        void onValidationRulesDownloaded(ValidationRulesList validationRulesList);
    }

    interface WidgetsListCallback extends ZDPortalCallback {
        /**
         * A plain List of ASAPWidget, not a wrapper type.
         */
        void onWidgetsListDownloaded(List<ASAPWidget> widgets);
    }

    interface ZDPortalTokenCallback extends ZDPortalCallback {
        /**
         * Unlike OAuthTokenCallback, this one extends ZDPortalCallback, so a failed token fetch
         * arrives as a ZDPortalException through onException.
         */
        void onTokenSuccess(String token);
    }
}
