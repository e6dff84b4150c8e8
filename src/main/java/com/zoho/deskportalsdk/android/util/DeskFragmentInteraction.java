/*
 * Declares the callbacks that ticket screens use to reach their host. They cover selecting or
 * changing a ticket with its department and list position, opening or downloading attachments, and
 * showing progress. They also cover comment and thread events tagged with a ZDeskEvents source,
 * ticket loads and refreshes, and a check of whether the host handles a given fragment.
 */
package com.zoho.deskportalsdk.android.util;

import androidx.fragment.app.Fragment;

import com.zoho.deskportalsdk.android.network.DeskTicketResponse;

public interface DeskFragmentInteraction {
    void openAttachment(String attachmentName, long ticketId);

    void downloadAttachment(String url, long ticketId);

    void onTicketSelected(long ticketId, String selectedDepartmentId, int articlePosition, int totalCount, boolean isReload);

    void onTicketChanged(long ticketId, String selectedDepartmentId, int articlePosition, int totalCount, boolean isReload);

    void setProgressVisible(boolean visible, boolean cancellable);

    void onCommentAdded(long ticketId, String imagePath, ZDeskEvents.SourceOfTheEvent source);

    void onTicketLoaded(DeskTicketResponse ticketResponse);

    boolean isFragmentHandled(Fragment fragment);

    void onThreadEvent(long ticketId, boolean isAdded, long threadId, long commentId, String content, ZDeskEvents.SourceOfTheEvent source);

    void onRefresh(long ticketId, ZDeskEvents.SourceOfTheEvent source);
}
