/*
 * Static entry points for ticket calls on the portal. Each method first checks
 * ZohoDeskAPIImpl.checkInit(). It then takes the TicketRepository held in the ticketsAPIRepository
 * field of the ZohoDeskAPIImpl singleton, wraps its arguments in one request or task object, and
 * hands that object to the repository. Methods that take a HashMap<String, Object> body turn it
 * into a Gson JsonObject through APIProviderUtil.convertToJson before building the task. The
 * repository method called sets the dispatch path: sendAuthenticatedAPI for ticket data,
 * sendGuestAPI for guest submission and captchas, and sendAPI for forms, fields, rules, templates
 * and attachment transfer. Every method returns void, so the callback given to the task is the
 * only way a caller sees a result.
 */
package com.zoho.desk.asap.api;

import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.repositorys.AttachmentDeleteRequest;
import com.zoho.desk.asap.api.repositorys.AudioCaptchaRequest;
import com.zoho.desk.asap.api.repositorys.ComposeTicketTask;
import com.zoho.desk.asap.api.repositorys.CreateTicketRequest;
import com.zoho.desk.asap.api.repositorys.DeleteTicketCommentTask;
import com.zoho.desk.asap.api.repositorys.DownloadAttachmentRequest;
import com.zoho.desk.asap.api.repositorys.DownloadAttachmentRequest2;
import com.zoho.desk.asap.api.repositorys.FieldsTranslatedValuesRequest;
import com.zoho.desk.asap.api.repositorys.GetTemplatesListRequest;
import com.zoho.desk.asap.api.repositorys.GuestTicketTask;
import com.zoho.desk.asap.api.repositorys.ImageCaptchaTask;
import com.zoho.desk.asap.api.repositorys.LayoutRulesRequest;
import com.zoho.desk.asap.api.repositorys.TemplateDetailsRequest;
import com.zoho.desk.asap.api.repositorys.TicketAttachmentsRequest;
import com.zoho.desk.asap.api.repositorys.TicketCommentAttachmentDownloadRequest;
import com.zoho.desk.asap.api.repositorys.TicketCommentTask;
import com.zoho.desk.asap.api.repositorys.TicketConversationsRequest;
import com.zoho.desk.asap.api.repositorys.TicketDetailsRequest;
import com.zoho.desk.asap.api.repositorys.TicketDetailsRequest2;
import com.zoho.desk.asap.api.repositorys.TicketFieldsRequest;
import com.zoho.desk.asap.api.repositorys.TicketFormTask;
import com.zoho.desk.asap.api.repositorys.TicketRepository;
import com.zoho.desk.asap.api.repositorys.TicketResolutionRequest;
import com.zoho.desk.asap.api.repositorys.TicketsCountTask;
import com.zoho.desk.asap.api.repositorys.TicketsListRequest;
import com.zoho.desk.asap.api.repositorys.TicketsSearchRequest;
import com.zoho.desk.asap.api.repositorys.ThreadDetailsRequest;
import com.zoho.desk.asap.api.repositorys.TicketThreadDetailsRequest;
import com.zoho.desk.asap.api.repositorys.ThreadsRequest;
import com.zoho.desk.asap.api.repositorys.UpdateCommentRequest;
import com.zoho.desk.asap.api.repositorys.UpdateThreadTask;
import com.zoho.desk.asap.api.repositorys.UploadAttachmentTask;
import com.zoho.desk.asap.api.repositorys.ValidationRulesRequest;
import com.zoho.desk.asap.api.util.APIProviderUtil;
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;

import java.io.File;
import java.util.HashMap;

/**
 * Holds no fields. Every call reads the repository again from ZohoDeskAPIImpl.getInstance(), so it
 * uses whatever repository the singleton holds at that moment.
 */
public class ZDPortalTicketsAPI {

    /**
     * Adds a comment to a ticket.
     */
    public static void addComment(com.zoho.desk.asap.api.ZDPortalCallback.TicketCommentCallback ticketCommentCallback, String ticketId, HashMap<String, Object> ticketInfo, HashMap<String, String> params, final boolean isKb) {
        // When checkInit() returns false, the method ends here: no task is built and the callback
        // is never handed to anything, so a caller waiting on it gets no reply. The same guard
        // opens every method in this class.
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            // The body map is converted before the task is built, so the task receives a
            // JsonObject rather than the caller's HashMap.
            JsonObject infoJsonObject = APIProviderUtil.convertToJson(ticketInfo);
            // The callback goes into the constructor twice, once after params and once as the last
            // argument, as in every task built in this class. isKb is only forwarded; this method
            // does not branch on it.
            ticketRepository.sendAuthenticatedAPI(new TicketCommentTask(ticketRepository, params, ticketCommentCallback, infoJsonObject, ticketId, isKb, ticketCommentCallback));

        }
    }

    /**
     * Creates a ticket as a guest user.
     */
    public static void addGuestTicket(com.zoho.desk.asap.api.ZDPortalCallback.CreateGuestTicketCallback ticketCallback, HashMap<String, Object> ticketInfo, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            JsonObject infoJsonObject = APIProviderUtil.convertToJson(ticketInfo);
            // Goes through sendGuestAPI rather than sendAuthenticatedAPI, unlike createTicket, so
            // guest creation takes the repository's guest path.
            ticketRepository.sendGuestAPI(new GuestTicketTask(ticketRepository, params, ticketCallback, infoJsonObject, ticketCallback));

        }
    }

    /**
     * Adds a thread to the given ticket.
     */
    public static void addThread(com.zoho.desk.asap.api.ZDPortalCallback.ThreadDetailsCallback threadCallback, String ticketId, HashMap<String, Object> threadInfo, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            JsonObject infoJsonObject = APIProviderUtil.convertToJson(threadInfo);
            // ThreadDetailsRequest is built here from JSON plus ticketId. getThreadDetails uses
            // TicketThreadDetailsRequest, which takes a threadId instead of JSON, so keep the two
            // classes apart when editing.
            ticketRepository.sendAuthenticatedAPI(new ThreadDetailsRequest(ticketRepository, params, threadCallback, infoJsonObject, ticketId, threadCallback));

        }
    }

    /**
     * Composes tickets through the guest API.
     */
    public static void composeTickets(com.zoho.desk.asap.api.ZDPortalCallback.CreateGuestTicketCallback ticketCallback, HashMap<String, Object> ticketInfo, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            JsonObject infoJsonObject = APIProviderUtil.convertToJson(ticketInfo);
            // Takes exactly the same arguments as addGuestTicket and also uses sendGuestAPI. Only
            // the task class differs: ComposeTicketTask here, GuestTicketTask there.
            ticketRepository.sendGuestAPI(new ComposeTicketTask(ticketRepository, params, ticketCallback, infoJsonObject, ticketCallback));

        }
    }

    /**
     * Creates a ticket.
     */
    public static void createTicket(com.zoho.desk.asap.api.ZDPortalCallback.CreateTicketCallback ticketCallback, HashMap<String, Object> ticketInfo, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            JsonObject infoJsonObject = APIProviderUtil.convertToJson(ticketInfo);
            // Builds CreateTicketRequest on the authenticated path, where addGuestTicket builds
            // GuestTicketTask on the guest path, even though both convert the ticket map to JSON
            // the same way.
            ticketRepository.sendAuthenticatedAPI(new CreateTicketRequest(ticketRepository, params, ticketCallback, infoJsonObject, ticketCallback));

        }
    }

    /**
     * Deletes an uploaded attachment.
     */
    public static void deleteAttachment(com.zoho.desk.asap.api.ZDPortalCallback.AttachmentDeleteCallback attachmentDeleteCallback, String attachmentObjectId, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            // No ticket id is passed, so attachmentObjectId alone names what to delete. The delete
            // runs through sendAuthenticatedAPI, while uploadAttachment sends through sendAPI.
            ticketRepository.sendAuthenticatedAPI(new AttachmentDeleteRequest(ticketRepository, params, attachmentDeleteCallback, attachmentObjectId, attachmentDeleteCallback));

        }
    }

    /**
     * Deletes a comment from a ticket.
     */
    public static void deleteTicketComment(com.zoho.desk.asap.api.ZDPortalCallback.CommentDeleteCallback commentDeleteCallback, String ticketId, String commentId, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            // ticketId and commentId are both Strings and go in that order, so swapping them still
            // compiles and addresses the wrong pair.
            ticketRepository.sendAuthenticatedAPI(new DeleteTicketCommentTask(ticketRepository, params, commentDeleteCallback, ticketId, commentId, commentDeleteCallback));

        }
    }

    /**
     * Downloads an attachment of a ticket.
     */
    public static void downloadTicketAttachment(com.zoho.desk.asap.api.ZDPortalCallback.DownloadAttachmentCallback attachmentCallback, String ticketId, String attachmentId, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            // Attachment downloads use sendAPI, not sendAuthenticatedAPI.
            ticketRepository.sendAPI(new DownloadAttachmentRequest(ticketRepository, params, attachmentCallback, ticketId, attachmentId, attachmentCallback));

        }
    }

    /**
     * Downloads an attachment of a ticket comment.
     */
    public static void downloadTicketCommentAttachment(com.zoho.desk.asap.api.ZDPortalCallback.DownloadAttachmentCallback attachmentCallback, String ticketId, String commentId, String attachmentId, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            // commentId sits between ticketId and attachmentId. All three are Strings, so a
            // misordered call compiles and addresses a different item.
            ticketRepository.sendAPI(new TicketCommentAttachmentDownloadRequest(ticketRepository, params, attachmentCallback, ticketId, commentId, attachmentId, attachmentCallback));

        }
    }

    /**
     * Downloads an attachment of a ticket thread.
     */
    public static void downloadTicketThreadAttachment(com.zoho.desk.asap.api.ZDPortalCallback.DownloadAttachmentCallback attachmentCallback, String ticketId, String threadId, String attachmentId, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            // The thread variant uses DownloadAttachmentRequest2, with threadId in the middle
            // slot. downloadTicketAttachment uses DownloadAttachmentRequest, with no middle id.
            // Keep each class paired with its method.
            ticketRepository.sendAPI(new DownloadAttachmentRequest2(ticketRepository, params, attachmentCallback, ticketId, threadId, attachmentId, attachmentCallback));

        }
    }

    /**
     * Generates an audio captcha.
     */
    public static void generateAudioCaptcha(com.zoho.desk.asap.api.ZDPortalCallback.AudioCaptchaCallback audioCaptchaCallback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            // Captcha requests go through sendGuestAPI, like guest ticket creation. The task gets
            // only params and the callback.
            ticketRepository.sendGuestAPI(new AudioCaptchaRequest(ticketRepository, params, audioCaptchaCallback, audioCaptchaCallback));

        }
    }

    /**
     * Generates an image captcha.
     */
    public static void generateImageCaptcha(com.zoho.desk.asap.api.ZDPortalCallback.ImageCaptchaCallback imageCaptchaCallback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            // Same shape as generateAudioCaptcha, but built with ImageCaptchaTask and an
            // ImageCaptchaCallback.
            ticketRepository.sendGuestAPI(new ImageCaptchaTask(ticketRepository, params, imageCaptchaCallback, imageCaptchaCallback));

        }
    }

    /**
     * Fetches the layout rules.
     */
    public static void getLayoutRules(com.zoho.desk.asap.api.ZDPortalCallback.LayoutRulesCallback layoutRulesCallback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            // The request takes no ids, so params is the only caller input that reaches
            // LayoutRulesRequest.
            ticketRepository.sendAPI(new LayoutRulesRequest(ticketRepository, params, layoutRulesCallback, layoutRulesCallback));

        }
    }

    /**
     * Fetches the details of a template by its ID.
     */
    public static void getTemplateDetails(com.zoho.desk.asap.api.ZDPortalCallback.TemplatesDetailsCallback templatesDetailsCallback, String templateId, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            // Sent through sendAPI, like getTemplatesList below. templateId is the only identifier
            // this request carries.
            ticketRepository.sendAPI(new TemplateDetailsRequest(ticketRepository, params, templatesDetailsCallback, templateId, templatesDetailsCallback));

        }
    }

    /**
     * Fetches the list of templates.
     */
    public static void getTemplatesList(com.zoho.desk.asap.api.ZDPortalCallback.TemplatesListCallback templatesListCallback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            // The list request takes no ids. Any filtering the caller wants has to arrive through
            // params.
            ticketRepository.sendAPI(new GetTemplatesListRequest(ticketRepository, params, templatesListCallback, templatesListCallback));

        }
    }

    /**
     * Fetches the details of a thread of a ticket.
     */
    public static void getThreadDetails(com.zoho.desk.asap.api.ZDPortalCallback.ThreadDetailsCallback threadDetailsCallback, String ticketId, String threadId, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            // TicketThreadDetailsRequest is built from ticketId and threadId alone. The JSON-carrying
            // ThreadDetailsRequest is the one addThread uses.
            ticketRepository.sendAuthenticatedAPI(new TicketThreadDetailsRequest(ticketRepository, params, threadDetailsCallback, ticketId, threadId, threadDetailsCallback));

        }
    }

    /**
     * Fetches all attachments of a ticket.
     */
    public static void getTicketAttachments(com.zoho.desk.asap.api.ZDPortalCallback.AttachmentsCallback attachmentsCallback, String ticketID, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            // The parameter here is spelled ticketID, not ticketId as elsewhere. It is passed
            // straight to TicketAttachmentsRequest.
            ticketRepository.sendAPI(new TicketAttachmentsRequest(ticketRepository, params, attachmentsCallback, ticketID, attachmentsCallback));

        }
    }

    /**
     * Fetches the conversations of a ticket.
     */
    public static void getTicketConversation(com.zoho.desk.asap.api.ZDPortalCallback.TicketConversationCallback conversationCallback, String ticketId, HashMap<String, String> params, final boolean isKb) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            // isKb is forwarded unchanged, in the same way addComment and updateComment forward
            // it.
            ticketRepository.sendAuthenticatedAPI(new TicketConversationsRequest(ticketRepository, params, conversationCallback, ticketId, isKb, conversationCallback));

        }
    }

    /**
     * Fetches the details of a ticket.
     */
    public static void getTicketDetails(com.zoho.desk.asap.api.ZDPortalCallback.TicketDetailsCallback detailsCallback, String ticketId, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            // Reading uses TicketDetailsRequest with only an id. updateTicket uses
            // TicketDetailsRequest2 with a JSON body. Both answer through a TicketDetailsCallback.
            ticketRepository.sendAuthenticatedAPI(new TicketDetailsRequest(ticketRepository, params, detailsCallback, ticketId, detailsCallback));

        }
    }

    /**
     * Fetches the list of ticket fields.
     */
    public static void getTicketFields(com.zoho.desk.asap.api.ZDPortalCallback.TicketFieldsCallback ticketFieldsCallback, HashMap<String, String> params, String departmentId) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            // The parameter order is callback, params, departmentId, unlike most methods here,
            // which put the id before params. getTicketForm follows the same order, so callers
            // must not assume the usual position.
            ticketRepository.sendAPI(new TicketFieldsRequest(ticketRepository, params, ticketFieldsCallback, departmentId, ticketFieldsCallback));

        }
    }

    /**
     * Fetches the translated values of ticket fields.
     */
    public static void getTicketFieldsTranslatedValues(com.zoho.desk.asap.api.ZDPortalCallback.FieldsTranslatedValuesCallback translatedValuesCallback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            // Takes no ids and no body. Translated values are fetched through sendAPI with params
            // alone.
            ticketRepository.sendAPI(new FieldsTranslatedValuesRequest(ticketRepository, params, translatedValuesCallback, translatedValuesCallback));

        }
    }

    /**
     * Fetches the ticket creation form.
     */
    public static void getTicketForm(com.zoho.desk.asap.api.ZDPortalCallback.TicketFormCallback ticketFormCallback, HashMap<String, String> params, String departmentId) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            // TicketFormTask gets departmentId in the same constructor slot that
            // TicketFieldsRequest uses in getTicketFields.
            ticketRepository.sendAPI(new TicketFormTask(ticketRepository, params, ticketFormCallback, departmentId, ticketFormCallback));

        }
    }

    /**
     * Fetches the resolution of a ticket.
     */
    public static void getTicketResolution(com.zoho.desk.asap.api.ZDPortalCallback.TicketResolutionCallback ticketResolutionCallback, String ticketId, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            // Resolution lookups run on the authenticated path with ticketId as the only
            // identifier.
            ticketRepository.sendAuthenticatedAPI(new TicketResolutionRequest(ticketRepository, params, ticketResolutionCallback, ticketId, ticketResolutionCallback));

        }
    }

    /**
     * Fetches the threads of a ticket.
     */
    public static void getTicketThreads(com.zoho.desk.asap.api.ZDPortalCallback.ThreadsCallback threadsCallback, String ticketId, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            // ThreadsRequest is built from ticketId alone. Details of a single thread come from
            // getThreadDetails, which also needs threadId.
            ticketRepository.sendAuthenticatedAPI(new ThreadsRequest(ticketRepository, params, threadsCallback, ticketId, threadsCallback));

        }
    }

    /**
     * Fetches ticket counts grouped by field values.
     */
    public static void getTicketsCountByFieldValues(com.zoho.desk.asap.api.ZDPortalCallback.TicketsCountCallback countCallback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            // Apart from the callback, params is the only caller input this task receives, so the
            // field values to group by can only come through it.
            ticketRepository.sendAuthenticatedAPI(new TicketsCountTask(ticketRepository, params, countCallback, countCallback));

        }
    }

    /**
     * Fetches the list of tickets.
     */
    public static void getTicketsList(com.zoho.desk.asap.api.ZDPortalCallback.TicketsCallback ticketsCallback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            // getTicketsList and searchTickets take the same argument list and callback type and
            // both use sendAuthenticatedAPI. Only the task class differs: TicketsListRequest here,
            // TicketsSearchRequest there.
            ticketRepository.sendAuthenticatedAPI(new TicketsListRequest(ticketRepository, params, ticketsCallback, ticketsCallback));

        }
    }

    /**
     * Fetches the validation rules.
     */
    public static void getValidationRules(com.zoho.desk.asap.api.ZDPortalCallback.ValidationRulesCallback validationRulesCallback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            // Validation rules, like layout rules, go through sendAPI with params as the only
            // input.
            ticketRepository.sendAPI(new ValidationRulesRequest(ticketRepository, params, validationRulesCallback, validationRulesCallback));

        }
    }

    /**
     * Searches tickets.
     */
    public static void searchTickets(com.zoho.desk.asap.api.ZDPortalCallback.TicketsCallback ticketsCallback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            // See getTicketsList: the call is identical except that it builds
            // TicketsSearchRequest.
            ticketRepository.sendAuthenticatedAPI(new TicketsSearchRequest(ticketRepository, params, ticketsCallback, ticketsCallback));

        }
    }

    /**
     * Updates an existing comment of a ticket.
     */
    public static void updateComment(com.zoho.desk.asap.api.ZDPortalCallback.TicketCommentCallback ticketCommentCallback, String ticketId, String commentId, HashMap<String, Object> ticketInfo, HashMap<String, String> params, final boolean isKb) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            JsonObject infoJsonObject = APIProviderUtil.convertToJson(ticketInfo);
            // The constructor takes the JSON body, then ticketId, commentId and isKb. ticketId and
            // commentId are both Strings, so swapping them compiles without complaint.
            ticketRepository.sendAuthenticatedAPI(new UpdateCommentRequest(ticketRepository, params, ticketCommentCallback, infoJsonObject, ticketId, commentId, isKb, ticketCommentCallback));

        }
    }

    /**
     * Updates an existing thread of a ticket.
     */
    public static void updateThread(com.zoho.desk.asap.api.ZDPortalCallback.ThreadDetailsCallback threadDetailsCallback, String ticketId, String threadId, HashMap<String, Object> ticketInfo, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            JsonObject infoJsonObject = APIProviderUtil.convertToJson(ticketInfo);
            // Uses the same ThreadDetailsCallback type as addThread and getThreadDetails, but
            // builds UpdateThreadTask with both ticketId and threadId plus the JSON body.
            ticketRepository.sendAuthenticatedAPI(new UpdateThreadTask(ticketRepository, params, threadDetailsCallback, infoJsonObject, ticketId, threadId, threadDetailsCallback));

        }
    }

    /**
     * Updates the details of a ticket.
     */
    public static void updateTicket(com.zoho.desk.asap.api.ZDPortalCallback.TicketDetailsCallback ticketDetailsCallback, String tiketId, HashMap<String, Object> ticketInfo, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            JsonObject infoJsonObject = APIProviderUtil.convertToJson(ticketInfo);
            // tiketId is forwarded as the ticket id. The body map is converted to JSON first, as
            // in the other write calls.
            ticketRepository.sendAuthenticatedAPI(new TicketDetailsRequest2(ticketRepository, params, ticketDetailsCallback, infoJsonObject, tiketId, ticketDetailsCallback));

        }
    }

    /**
     * Uploads a file as an attachment.
     */
    public static void uploadAttachment(com.zoho.desk.asap.api.ZDPortalCallback.UploadAttachmentCallback attachmentCallback, File filePath, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            // The file check runs on the repository before UploadAttachmentTask is built. It is
            // handed both the callback and the File object that the task will use.
            ticketRepository.checkFileExistanceAndThrowError(attachmentCallback, filePath);
            // The upload goes through sendAPI, not the authenticated path that deleteAttachment
            // uses.
            ticketRepository.sendAPI(new UploadAttachmentTask(ticketRepository, params, attachmentCallback, filePath, attachmentCallback));

        }
    }

}
