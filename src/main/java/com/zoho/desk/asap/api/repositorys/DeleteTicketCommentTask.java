package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

/**
 * Task that deletes one comment from one ticket. Both IDs are required to address it.
 */
public final class DeleteTicketCommentTask extends BaseApiRequest {
    /**
     * Callback function for handling the completion or failure of the ticket comment deletion operation.
     */
    public final ZDPortalCallback.CommentDeleteCallback deleteCallback;
    /**
     * The unique identifier of the ticket from which the comment is being deleted.
     */
    public final String ticketId;
    /**
     * The unique identifier of the comment to be deleted.
     */
    public final String commentId;

    /**
     * Constructs a DeleteTicketCommentTask for deleting a specific comment from a ticket.
     *
     * @param repository      TicketRepository The repository that handles the API request for deleting a comment.
     * @param paramsHashMap   HashMap<String, String> containing parameters required for the API call.
     * @param callback        ZDPortalCallback A generic callback interface for handling the result of the comment deletion.
     * @param id              String The unique identifier of the ticket from which the comment is being deleted.
     * @param commentId       String The unique identifier of the comment to be deleted.
     * @param requestCallback CommentDeleteCallback The callback function to be invoked after the comment is deleted.
     */
    public DeleteTicketCommentTask(TicketRepository repository, HashMap<String, String> paramsHashMap,
                            ZDPortalCallback callback,
                            String id, String commentId,
                            ZDPortalCallback.CommentDeleteCallback requestCallback) {
        // id is the ticket and commentId is the comment. Swapping them at a call site would target
        // a different resource.
        super(repository, paramsHashMap, callback);
        this.ticketId = id;
        this.commentId = commentId;
        deleteCallback = requestCallback;
    }

    /**
     * The base run must come first. With an error present, the delete request is never sent, so
     * nothing is deleted.
     */
    @Override
    public final void run() {
        super.run();
        if (error != null) {
            return;
        }
        // CommentDeletedHandler receives this task and reads deleteCallback from it.
        DeskBaseAPIRepository.networkInterface.deleteTicketComment(ticketId, commentId, params, context).enqueue(new CommentDeletedHandler(this));
    }
}
