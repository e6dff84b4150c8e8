/*
 * Defines the listener contracts used to hand results back to app code. The base interface carries
 * only onError with a DeskException. Each nested callback extends it with one success method tied
 * to a response model, so every implementer handles both the failure and the success path.
 * DeskEventsCallback stands apart: it receives screen, event, source and action values from
 * ZDeskEvents plus two strings.
 */
package com.zoho.deskportalsdk.android.network;

import com.zoho.deskportalsdk.android.model.DeskDepartmentsList;
import com.zoho.deskportalsdk.android.model.DeskUploadAttachmentResponse;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;

public interface DeskCallback {

    public void onError(DeskException ex);

    public interface DeskEventsCallback {
        public void onEvent(ZDeskEvents.ScreenName screen, ZDeskEvents.Event event, ZDeskEvents.SourceOfTheEvent source, ZDeskEvents.ActionName action, String value, String entryKey);
    }

    /**
     * A checked exception, so any method that throws it must declare it or catch it.
     */
    public class DeskException extends Exception {
        //Parameterless Constructor
        public DeskException() {}

        public void setMessage(String message){

        }

        //Constructor that accepts a message
        public DeskException(String message)
        {
            super(message);
        }

        /**
         * Only err_message is passed to Exception; err_code is accepted but not stored in any
         * field.
         */
        public DeskException(int err_code, String err_message)
        {
            super(err_message);
        }

        /**
         * Keeps the cause, so getCause and printed stack traces show the underlying failure as
         * well.
         */
        public DeskException(String message, Throwable cause)
        {
            super(message,cause);
        }
    }

    public interface DeskUploadAttachmentCallback extends DeskCallback {
        public void onAttachmentUploaded(DeskUploadAttachmentResponse response);
    }

    public interface DeskProductsCallback extends DeskCallback {
         void onProductsLoaded(DeskProductsList productsList);
    }

    public interface DeskDepartmentsCallback extends DeskCallback {
        void onDepartmentsLoaded(DeskDepartmentsList departmentsList);
    }

    public interface DeskCommunityCategoriesCallback extends DeskCallback {
         void onCommunityCategoriesLoaded(DeskCommunityCategoriesList categoriesList);
    }

    public interface DeskCommunityTopicsListCallback extends DeskCallback {
        public void onTopicsLoaded(DeskTopicsList topicsList);
    }

    public interface DeskTicketsFieldsCallback extends DeskCallback {
        public void onTicketFieldsLoaded(DeskTicketFieldList fieldList);
    }

    public interface DeskTicketsListCallback extends DeskCallback {
        public void onTicketsListLoaded(DeskTicketsResponse ticketsList);
    }

    public interface DeskTicketDetailsCallback extends DeskCallback {
        public void onTicketDetailsLoaded(DeskTicketDetailResponse details);
    }

    public interface DeskTicketThreadsCallback extends DeskCallback {
        public void onTicketThreadsLoaded(DeskTicketThreadsResponse ticketThreadsResponse);
    }

    public interface DeskTicketThreadCallback extends DeskCallback {
        public void onTicketThreadLoaded(DeskTicketThreadResponse ticketThreadResponse);
    }

    public interface DeskAddTicketCallback extends DeskCallback {
        public void onTicketAdded(DeskTicketResponse ticketResponse);
    }

    /**
     * Adds no success method, so an implementer only supplies onError.
     */
    public interface DeskReplyTicketCallback extends DeskCallback {
    }

    /**
     * onUserSet, like onUserRemoved and onGuestTicketAdded below, carries no data; the call itself
     * is the signal that the operation succeeded.
     */
    public interface DeskSetUserCallback extends DeskCallback {

        public void onUserSet();
    }

    public interface DeskRemoveUserCallback extends DeskCallback {
        public void onUserRemoved();
    }

    public interface DeskAddGuestTicketCallback extends DeskCallback {
        public void onGuestTicketAdded();
    }
}
