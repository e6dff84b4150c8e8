/*
 * Holds the callbacks for a ticket's comment add, comment update and thread add. Each converts the
 * API answer into its entity by a Gson round trip, sets the type and the ticket id, writes the row
 * through the database of the ConversationViewModel it was given, and then posts the wrapper. The
 * database field must be set before any answer arrives. A failure sets only the exception on the
 * caller's wrapper.
 */
package viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.TicketComment;
import com.zoho.desk.asap.api.response.TicketThread;
import com.zoho.desk.asap.asap_tickets.entities.TicketCommentEntity;
import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity;
import com.zoho.desk.asap.asap_tickets.localdata.DeskTicketsDatabase;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

/** Saves a ticket's comments and reply threads: the saved row is stored and handed on through the wrapper. */
public class ConversationViewModel extends ViewModel {

    public DeskTicketsDatabase database;

    /**
     * Built by the caller with the view model, ticket id, wrapper and LiveData the answer is
     * posted to.
     */
    public static class AddCommentCallback implements ZDPortalCallback.TicketCommentCallback {
        final ConversationViewModel viewModel;
        final String ticketId;
        final DeskModelWrapper wrapper;
        final MutableLiveData liveData;

        public AddCommentCallback(ConversationViewModel viewModel, String ticketId, DeskModelWrapper wrapper, MutableLiveData liveData) {
            this.viewModel = viewModel;
            this.ticketId = ticketId;
            this.wrapper = wrapper;
            this.liveData = liveData;
        }

        @Override
        public void onTicketComment(TicketComment ticketComment) {
            Gson gson = new Gson();
            TicketCommentEntity comment = gson.fromJson(gson.toJson(ticketComment), TicketCommentEntity.class);
            // The type and the ticket id come from this callback, not from the response: "comment"
            // and the id given to the constructor.
            comment.setType("comment");
            comment.setTicketId(ticketId);
            // The row is inserted on the callback's thread before the wrapper is posted.
            viewModel.database.getTicketCommentDao().insertTicketComment(comment);
            wrapper.setData(comment);
            liveData.postValue(wrapper);
        }

        @Override
        public void onException(ZDPortalException exception) {
            wrapper.setException(exception);
            liveData.postValue(wrapper);
        }
    }

    /**
     * An updated comment goes through the same conversion and insert as an added one, with type
     * "comment".
     */
    public static class UpdateCommentCallback extends AddCommentCallback {
        public UpdateCommentCallback(ConversationViewModel viewModel, String ticketId, DeskModelWrapper wrapper, MutableLiveData liveData) {
            super(viewModel, ticketId, wrapper, liveData);
        }
    }

    public static class AddThreadCallback implements ZDPortalCallback.ThreadDetailsCallback {
        final ConversationViewModel viewModel;
        final String ticketId;
        final DeskModelWrapper wrapper;
        final MutableLiveData liveData;

        public AddThreadCallback(ConversationViewModel viewModel, String ticketId, DeskModelWrapper wrapper, MutableLiveData liveData) {
            this.viewModel = viewModel;
            this.ticketId = ticketId;
            this.wrapper = wrapper;
            this.liveData = liveData;
        }

        @Override
        public void onThreadDetailsCallback(TicketThread ticketThread) {
            Gson gson = new Gson();
            TicketThreadEntity thread = gson.fromJson(gson.toJson(ticketThread), TicketThreadEntity.class);
            // Threads are tagged "thread" and linked to the constructor's ticket id before the
            // insert.
            thread.setType("thread");
            thread.setTicketId(ticketId);
            viewModel.database.getTicketThreadDao().insertTicketThread(thread);
            wrapper.setData(thread);
            liveData.postValue(wrapper);
        }

        @Override
        public void onException(ZDPortalException exception) {
            wrapper.setException(exception);
            liveData.postValue(wrapper);
        }
    }
}
