/*
 * Declares the ticket-comment storage operations that implementations must supply, plus one
 * concrete operation. That operation swaps a ticket's comments by deleting them and then inserting
 * the new list. It calls only abstract methods, so whether the swap is atomic depends on the
 * subclass.
 */
package com.zoho.deskportalsdk.android.localdata;

import com.zoho.deskportalsdk.android.network.DeskTicketCommentResponse;

import java.util.ArrayList;
import java.util.List;

public abstract class DeskTicketCommentDAO {
    public DeskTicketCommentDAO() {
    }

    /**
     * Deletion must come first: if the new comments carry this ticket id, inserting first and then
     * deleting by ticket id would remove them too.
     */
    public void replaceTicketComments(long ticket_id, ArrayList<DeskTicketCommentResponse> new_comments_list) {
        deleteByTicketId(ticket_id);
        insertAll(new_comments_list);
    }

    public abstract void deleteAll();

    public abstract void deleteByTicketId(long ticket_id);

    public abstract void deleteByCommentId(long comment_id);


    public abstract List<DeskTicketCommentResponse> getByTicketId(long ticket_id);

    public abstract DeskTicketCommentResponse getByCommentId(long comment_id);

    public abstract void insert(DeskTicketCommentResponse responseFiles);

    public abstract void insertAll(List<DeskTicketCommentResponse> ticketCommentResponseList);

    public abstract void update(DeskTicketCommentResponse ticketCommentResponse);

}
