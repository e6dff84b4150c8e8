/*
 * Shows one ticket's details in a vertical RecyclerView built from two provider cursors. Each
 * onResume reads the ticket row. When that row exists, it is held as headCursor and a second query
 * loads the fields to display, after which a TicketDetailsViewFragmentAdapter is made over both
 * cursors. Cursors stay open while an adapter reads them; releaseShownCursors closes the ones a
 * new adapter replaces, and onDestroy closes the rest.
 */
package com.zoho.support.module.tickets.details;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.support.R;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.ZohoSupportAsyncQueryHandler;

public class TicketDetailsViewFragment extends Fragment implements ZohoSupportAsyncQueryHandler.AsyncQueryListener {

    /**
     * Tokens that tell the two asynchronous queries apart in onQueryComplete.
     */
    private static final int DO_REQUEST_QUERY = 2;
    private static final int DO_LAYOUT_REQUEST_QUERY = 34;
    String portalId, departmentId, caseId, caseOwnerId, departmentName;
    RecyclerView ticketDetailsRV;
    RecyclerView.Adapter ticketDetailsRVAdapter;
    /**
     * headCursor is the latest ticket-row result, while shownHeadCursor and layoutCursor are the
     * pair the current adapter reads; headCursor can be newer than shownHeadCursor while the field
     * query is pending.
     */
    Cursor headCursor;
    Cursor layoutCursor, shownHeadCursor;
    ZohoSupportAsyncQueryHandler dbAsyncHandler;
    View inflatedView;

    public static TicketDetailsViewFragment newInstance(final String portalId, final String departmentId, final String caseId, final String ownerId, final String departmentName) {
        TicketDetailsViewFragment fragment = new TicketDetailsViewFragment();
        Bundle args = new Bundle();
        args.putString("portalId", portalId);
        args.putString("departmentId", departmentId);
        args.putString("caseId", caseId);
        args.putString("caseownerId", ownerId);
        args.putString("departmentName", departmentName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment must be created through
        // newInstance.
        portalId = getArguments().getString("portalId");
        departmentId = getArguments().getString("departmentId");
        caseId = getArguments().getString("caseId");
        caseOwnerId = getArguments().getString("caseownerId");
        departmentName = getArguments().getString("departmentName");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the activity window background to a fully transparent color.
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        inflatedView = inflater.inflate(R.layout.ticketdetails_information_activity, container, false);
        dbAsyncHandler = new ZohoSupportAsyncQueryHandler(getActivity().getContentResolver(), this);
        ticketDetailsRV = (RecyclerView) inflatedView.findViewById(R.id.ticket_details_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        ticketDetailsRV.setLayoutManager(linearLayoutManager);
        return inflatedView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queries again on every resume, so the list shows the stored ticket each time the
        // fragment comes back to the front.
        startQuery();
    }

    private void startQuery() {
        dbAsyncHandler.startQuery(DO_REQUEST_QUERY, ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI, null, "tickets.CASEID = ? AND tickets.PORTALID = ? AND tickets.DEPARTMENTID = ?", new String[]{caseId, portalId, departmentId}, null);
    }

    @Override
    public void onQueryComplete(int queryToken, Object cookie, Cursor cursor) {

        if (queryToken == DO_REQUEST_QUERY) {
            if (null != cursor && cursor.getCount() > 0) {
                // Kept open because the adapter reads from it; it is closed once a newer one is
                // shown, or when the fragment is destroyed.
                if (headCursor != null && headCursor != shownHeadCursor) headCursor.close();
                headCursor = cursor;
                // No selection string is passed; the four arguments go in this order to the URI
                // built by displaySupportFieldsTicketDetails.
                dbAsyncHandler.startQuery(DO_LAYOUT_REQUEST_QUERY, ZohoSupportContract.SupportFieldsEntity.displaySupportFieldsTicketDetails(), null, null, new String[]{caseId, departmentId, portalId, departmentId}, null);
            } else if (cursor != null) {
                cursor.close();
            }
        }
        if (queryToken == DO_LAYOUT_REQUEST_QUERY) {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                ticketDetailsRV.setLayoutManager(linearLayoutManager);
                ticketDetailsRVAdapter = new TicketDetailsViewFragmentAdapter(getContext(), cursor, headCursor, departmentId, caseOwnerId, departmentName);
                ticketDetailsRV.setAdapter(ticketDetailsRVAdapter);
                releaseShownCursors(cursor);
            } else {
                // A missing or empty field result still builds an adapter, with a null field
                // cursor, over the latest ticket row.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                ticketDetailsRV.setLayoutManager(linearLayoutManager);
                ticketDetailsRVAdapter = new TicketDetailsViewFragmentAdapter(getContext(), null, headCursor, departmentId, caseOwnerId, departmentName);
                ticketDetailsRV.setAdapter(ticketDetailsRVAdapter);
                releaseShownCursors(null);
                if (cursor != null) cursor.close();
            }

        }

    }

    /**
     * Closes the cursors the previous adapter read, unless they are the ones now shown, then
     * records the new pair. Example: the adapter reads (L1, A), and a resume brings ticket B and
     * fields L2. L1 and A are closed, and the pair becomes (L2, B). Earlier, when B arrived, A was
     * not closed because it equaled shownHeadCursor.
     */
    private void releaseShownCursors(Cursor newLayoutCursor) {
        if (layoutCursor != null && layoutCursor != newLayoutCursor) layoutCursor.close();
        if (shownHeadCursor != null && shownHeadCursor != headCursor) shownHeadCursor.close();
        layoutCursor = newLayoutCursor;
        shownHeadCursor = headCursor;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes every cursor still held; headCursor may be the same object as shownHeadCursor.
        // The fields are then nulled so no closed cursor is kept.
        if (layoutCursor != null) layoutCursor.close();
        if (shownHeadCursor != null) shownHeadCursor.close();
        if (headCursor != null) headCursor.close();
        layoutCursor = null;
        shownHeadCursor = null;
        headCursor = null;
    }
}
