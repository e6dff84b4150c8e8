/*
 * Abstract base for a ticket-list screen: it reads the tapped row's fields from the shared cursor
 * reqCursor by adapter position and opens the agent picker or new-ticket form for a result. It
 * runs quick actions (delete, reassign, spam, move, open/close) behind an undo snackbar, where the
 * change is sent only when the snackbar is dismissed other than by its undo button. The undo
 * button clears notInCaseId and calls restartLoader. Subclasses supply the loader handling
 * (restartLoader, resetCaseIdInLoader, refreshListData) and what a tap in the more-options sheet
 * does. The more-options sheet is filled from the same cursor row and shown after a short delay.
 */
package com.zoho.support.module.tickets.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.zoho.support.R;
import com.zoho.support.ZohoSupportResultReceiver;
import com.zoho.support.base.DeskTaskExecutor;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.module.tickets.agents.AgentsListActivity;
import com.zoho.support.module.tickets.details.TicketDetailsDataHelper;
import com.zoho.support.tickets.view.TicketFormActivity;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.TicketQuickActionUtil;
import com.zoho.support.util.TicketUtility;
import com.zoho.evvevel.recyclerviewhelper.ScrollBar;

import java.util.HashMap;

public abstract class TicketsListBaseFragment extends Fragment implements TicketsListAdapter.TicketItemClickListener, TicketQuickActionUtil.TicketQuickActionHelper {

    public RecyclerView mTicketsListRecyclerView;
    public TicketsListAdapter mTicketsListAdapter;
    public ScrollBar mScrollBar;
    Context mContext;
    public View mRootView;
    public Activity mActivity;
    public int mDownloadedRecordCount;
    public Intent statusUpdateIntent;
    public Intent ownerUpdateIntent;
    public Intent moveDepartmentIntent;
    /**
     * The Department ID whose request List we render currently
     */
    public String mDepartmentId;
    public String mPortalId;
    /**
     * The current requests custom View id rendered
     */
    public String mCustomViewId;
    public String mCurrentUserOwnerId;
    /**
     * Handed to every ListActionsBottomSheet built in onMoreOptionsClick, so taps inside the sheet
     * reach the subclass's onMoreOptionClicked.
     */
    final View.OnClickListener onMoreClickListener = view -> onMoreOptionClicked(view);
    /**
     * The closed request's custom View Id for correspondingCustom view id (Like my open tickets, Unassigned open tickets and so on...)
     */
    public String mClosedCasesCustomviewId;
    /**
     * The request cursor which will have list of rows with all columns in {@link com.zoho.support.provider.ZohoSupportContract.SupportRequestDataEntity}
     */
    public Cursor reqCursor;
    String mDepartmentName;
    /**
     * To provide case Id where calling loader
     */
    public String notInCaseId = "";
    String mCustomViewOriName;

    /**
     * Request codes for startActivityForResult; openAddTicket uses OPEN_NEW_REQUEST and
     * changeRequestOwner uses OPEN_OWNER_ASSIGN.
     */
    static final int REFRESH_PORTALS = 33;
    public final static int OPEN_NEW_REQUEST = 16;
    public final static int OPEN_MERGE_REQUEST = 17;
    public final static int OPEN_DEPT_LOOKUP = 18;
    public final static int OPEN_OWNER_ASSIGN = 19;


    public abstract void setDelegate(ZohoSupportResultReceiver myZohoCasesResultReceiver);

    /**
     * Needs a non-null reqCursor and a valid position, because the cursor is moved there before
     * the columns are read. The case id goes out under both lookup_Field_Id and caseid, and the
     * row's current owner goes out as SMOWNERID. getActivity() must be attached for the transition
     * call.
     */
    protected void changeRequestOwner(int adapterPosition) {
        reqCursor.moveToPosition(adapterPosition);
        String currentRequestId = reqCursor.getString(reqCursor.getColumnIndex("CASEID"));
        String currentRequestDeptId = reqCursor.getString(reqCursor.getColumnIndex("DEPARTMENTID"));

        Intent intent = new Intent(mActivity, AgentsListActivity.class);
        intent.putExtra("portalid", mPortalId);
        intent.putExtra("departmentid", currentRequestDeptId);
        intent.putExtra("lookup_Field_Id", currentRequestId);
        intent.putExtra("caseid", currentRequestId);
        intent.putExtra("teamId", reqCursor.getString(reqCursor.getColumnIndex("TEAM_ID")));
        intent.putExtra("SMOWNERID", reqCursor.getString(reqCursor.getColumnIndex("CASEOWNERID")));
        startActivityForResult(intent, OPEN_OWNER_ASSIGN);
        getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
    }


    /**
     * The snackbar anchors on the fragment's root view. The delete runs only in onDismissed, so a
     * timeout or swipe commits it while the undo button only reloads the list.
     */
    public void onDeleteMenuItemClick(TicketDetailsDataHelper ticketDetailsDataHelper, int adapterPosition, String reqName, String subject) {
        Snackbar.make(getView(), getString(R.string.action_ticket_deleted), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.common_undo), new View.OnClickListener() {//UNDO text
                    @Override
                    public void onClick(View v) {
                        // Code to undo the user's last action
                        notInCaseId = "";
                        restartLoader();
                    }
                })
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        // event 1: dismissed through the undo action
                        if (event != 1) {
                            // After the helper deletes the row, resetCaseIdInLoader lets the
                            // subclass drop the case id it was excluding.
                            ticketDetailsDataHelper.deleteTicket(adapterPosition);
                            resetCaseIdInLoader();
                        }
                    }
                })
                .show();
    }

    /**
     * For these four layout ids the ticket is hidden at once via setNotInCaseId, and the owner
     * change waits for the undo snackbar in onAgentUpdate. For any other layout the change is sent
     * to the server right away with no undo. In both paths data must carry a "caseid" extra.
     */
    protected void moveToOtherOwner(View anchorView, Intent data, String layoutId) {
        if ("My Open Requests".equals(layoutId) || "My Overdue Cases".equals(layoutId) || "My Cases".equals(layoutId) || "Unassigned Open Requests".equals(layoutId)) {
            setNotInCaseId(data.getStringExtra("caseid"));
            onAgentUpdate(anchorView, data, new TicketDetailsDataHelper.TicketDetailsId(mPortalId, mDepartmentId, mCustomViewId, layoutId, data.getStringExtra("caseid")));
        } else {
            new TicketQuickActionUtil(this)
                    .sendUpdateOwnerChangesToServer(data, new TicketDetailsDataHelper.TicketDetailsId(mPortalId, mDepartmentId, mCustomViewId, layoutId, data.getStringExtra("caseid")));
        }
    }

    /**
     * Dismissal by the undo button (event 1) only reloads the list. Any other dismissal sends the
     * owner change through a new TicketQuickActionUtil and then resets the excluded case id.
     */
    public void onAgentUpdate(View anchorView, final Intent data, final TicketDetailsDataHelper.TicketDetailsId ticketDetailsId) {
        Snackbar.make(anchorView, getString(R.string.action_ticket_agent_updated), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.common_undo), new View.OnClickListener() {//UNDO text
                    @Override
                    public void onClick(View v) {
                        // Code to undo the user's last action
                        notInCaseId = "";
                        restartLoader();
                    }
                })
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        if (event != 1) {
                            new TicketQuickActionUtil(TicketsListBaseFragment.this)
                                    .sendUpdateOwnerChangesToServer(data, ticketDetailsId);
                            resetCaseIdInLoader();
                        }
                    }
                })
                .show();
    }

    /**
     * The anchor view and layout arguments are ignored; this only delegates to the subclass's
     * refreshListData.
     */
    public void refreshCurrentQueue(View anchorView, String layoutId, String layoutName) {
        refreshListData();
    }

    /**
     * A null anchorView falls back to the fragment's root view. The spam flag picks both the
     * message and the value sent. Unlike delete and reassign, dismissal here does not call
     * resetCaseIdInLoader.
     */
    public void onMarkSpam(View anchorView, String currentSelectedRequestId, String currentRequestId, boolean isSpam) {
        Snackbar.make(anchorView == null ? getView() : anchorView, getString(isSpam ? R.string.action_ticket_marked_as_spam : R.string.action_ticket_marked_as_not_spam), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.common_undo), new View.OnClickListener() {//UNDO text
                    @Override
                    public void onClick(View v) {
                        // Code to undo the user's last action
                        notInCaseId = "";
                        restartLoader();
                    }
                })
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        if (event != 1) {
                            new TicketQuickActionUtil(TicketsListBaseFragment.this).markSpam(currentSelectedRequestId, currentRequestId, isSpam);
                        }
                    }
                })
                .show();
    }

    /**
     * The restart happens after the field is set, so the reload sees the new id. The loader in
     * this package receives such an id as notInCaseID and passes it to getRequestListCursor.
     */
    public void setNotInCaseId(String caseId) {
        notInCaseId = caseId;
        restartLoader();
    }

    /**
     * "slotId" is written into data before the snackbar, so moveTicket later sees the department
     * the ticket came from. The target department is read from the "departmentid" extra already in
     * data.
     */
    public void onMoveMenuItemClick(View anchorView, int position, String requestIdToMove, Intent data, String currentDepartmentId) {
        if (anchorView == null) anchorView = getView();
        data.putExtra("slotId", currentDepartmentId);

        Snackbar.make(anchorView, getString(R.string.action_ticket_moved), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.common_undo), new View.OnClickListener() {//UNDO text
                    @Override
                    public void onClick(View v) {
                        // Code to undo the user's last action
                        notInCaseId = "";
                        restartLoader();
                    }
                })
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        if (event != 1) {
                            TicketsListUtil.moveTicket(data, position, mPortalId, data.getStringExtra("departmentid"));
                        }
                    }
                })
                .show();
    }

    void openAddTicket() {
        Intent ticketsTabIntent = new Intent(mActivity, TicketFormActivity.class);
        ticketsTabIntent.putExtra("orgId", mPortalId);
        ticketsTabIntent.putExtra("departmentId", mDepartmentId);
        // The department name comes from shared preferences under "requestDepartmentName", not
        // from mDepartmentName.
        ticketsTabIntent.putExtra("department", AppUtil.getSharedPreferences("requestDepartmentName"));
        startActivityForResult(ticketsTabIntent, OPEN_NEW_REQUEST);
        getActivity().overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    public abstract void refreshListData();

    public abstract void restartLoader();

    public abstract void resetCaseIdInLoader();

    /**
     * The message is unused. The reset runs before the restart, so the reload no longer excludes
     * the case id.
     */
    @Override
    public void onErrorResetLoader(String message) {
        resetCaseIdInLoader();
        restartLoader();
    }

    /**
     * The message depends on the status mapping. If it equals "Closed" in any case, for example
     * "closed", the closed text is shown; for "Open" or null the opened text is shown. The status
     * update is sent only when the snackbar is dismissed other than by undo.
     */
    public void onOpenOrCloseTicket(View anchorView, String actionType, String requestId, int position, TicketDetailsDataHelper.TicketDetailsId ticketDetailsId, String layoutName, String layoutId, boolean isDelete) {
        String message = getString(R.string.conversation_ticket_closed);
        if (!"Closed".equalsIgnoreCase(TicketUtility.getMappingValueForStatus(requestId, ticketDetailsId.mDeptId, layoutId)))//No I18N
            message = getString(R.string.conversation_ticket_opened);

        Snackbar.make(anchorView, message, Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.common_undo), new View.OnClickListener() {//UNDO text
                    @Override
                    public void onClick(View v) {
                        // Code to undo the user's last action
                        notInCaseId = "";
                        restartLoader();
                    }
                })
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        if (event != 1) {
                            new TicketQuickActionUtil(TicketsListBaseFragment.this)
                                    .updateStatusInfo(actionType, requestId, position, ticketDetailsId, layoutName, layoutId, isDelete);
                            resetCaseIdInLoader();
                        }
                    }
                })
                .show();
    }

    /**
     * Moves reqCursor to the given row as a side effect. An empty or null STATUS_TYPE falls back
     * to the value TicketUtility derives from the current view id and the closed-cases view id.
     */
    private String getMappingValue(int position) {
        reqCursor.moveToPosition(position);
        String display = reqCursor.getString(reqCursor.getColumnIndex("STATUS_TYPE"));
        if (display == null || display.length() == 0) {
            display = TicketUtility.getStatusPopUpDisplayInfo(mCustomViewId, mClosedCasesCustomviewId);
        }
        return display;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Any sheet already showing under the same tag is dismissed first, so two sheets never stack.
     */
    @Override
    public void onMoreOptionsClick(TicketsListAdapter.TicketsListRecyclerViewHolder holder) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("LIST_OPTIONS_MENU");
        if (fragment != null) {
            ((ListActionsBottomSheet) fragment).dismiss();
        }

        // The overflow view's id is used as the cursor row position.
        int position = holder.overFlow.getId();
        int mDefaultLayoutId = holder.overFlow.getId();
        Bundle b = new Bundle();
        // With no cursor the sheet gets an empty bundle. restrictStatusChange and getMappingValue
        // both move the cursor back to this same row, so the reads in between stay on it.
        if (reqCursor != null) {
            reqCursor.moveToPosition(mDefaultLayoutId);
            // The details view's tag is passed as the department id whose cached layout decides
            // the restriction.
            b.putBoolean("restrictStatusChange", restrictStatusChange(mDefaultLayoutId, String.valueOf(holder.detailsView.getTag())));
            b.putString("teamName", reqCursor.getString(reqCursor.getColumnIndex("TEAM_NAME")));
            b.putString("teamId", reqCursor.getString(reqCursor.getColumnIndex("TEAM_ID")));
            b.putString("userId", AppUtil.getCurrentUserOwnerId(reqCursor.getString(reqCursor.getColumnIndex("DEPARTMENTID"))));//No i18N
            b.putString("agentName", reqCursor.getString(reqCursor.getColumnIndex("CASE_OWNER")));
            b.putString("agentId", reqCursor.getString(reqCursor.getColumnIndex("CASEOWNERID")));
            b.putString("status", getMappingValue(position));
            b.putInt("CurrentRecordPosition", position);
            b.putString("ticketNumber", reqCursor.getString(reqCursor.getColumnIndex("REQUESTID")));
            b.putString("subject", reqCursor.getString(reqCursor.getColumnIndex("SUBJECT")));
        }
        ListActionsBottomSheet listActionsBottomSheet = ListActionsBottomSheet.Companion.newInstance(b, onMoreClickListener);

        TicketsListBaseFragment activity = this;
        // The sheet is shown 200 ms later on the main thread. It is skipped when the fragment has
        // no fragment manager or its state is already saved, since committing a dialog after
        // onSaveInstanceState throws IllegalStateException.
        DeskTaskExecutor.postDelayedToMainThread(() -> {
            if (activity.getFragmentManager() != null && !activity.getFragmentManager().isStateSaved())
                listActionsBottomSheet.show(activity.getChildFragmentManager(), "LIST_OPTIONS_MENU");
        }, 200L);
    }

    public abstract void onMoreOptionClicked(View view);

    /**
     * The layout type is cached in shared preferences under "<departmentId>_layout". Any value
     * other than 3 starts the layout download plus a background agents-and-teams download and
     * returns true. With 3, the change is restricted only when the row's BLUEPRINT_ID is non-null.
     * For example, "5_layout" = 3 with a null BLUEPRINT_ID returns false.
     */
    public boolean restrictStatusChange(int mDefaultLayoutId, String req_DepartmentId) {
        reqCursor.moveToPosition(mDefaultLayoutId);
        boolean restrictStatuschange = false;

        int layoutType = AppUtil.getSharedPreferencesInt(req_DepartmentId + "_layout");
        if (layoutType != 3) {
            // Layout not cached yet: fetch it along with agents and teams, and restrict meanwhile
            TicketUtility.downloadALayout(mPortalId, req_DepartmentId, Module.TICKETS);
            DownloadUserAndTeamList downloadUserAndTeamList = new DownloadUserAndTeamList();
            downloadUserAndTeamList.execute(new String[]{mPortalId, req_DepartmentId});
            restrictStatuschange = true;
        } else {
            if (reqCursor.getString(reqCursor.getColumnIndex("BLUEPRINT_ID")) != null) {
                restrictStatuschange = true;
            } else {
                restrictStatuschange = false;
            }
        }
        return restrictStatuschange;
    }

    /**
     * Downloads the agents and teams list of a department; params are portal id and department id.
     */
    private static class DownloadUserAndTeamList extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            String portalId = params[0];
            String departmentId = params[1];
            TicketsListUtil.downloadAgentsList(portalId, departmentId);
            HashMap<String, Object> teamParams = new HashMap<>(4);
            teamParams.put("orgId", portalId);
            teamParams.put("departmentId", departmentId);
            TicketsListUtil.downloadTeamsList(teamParams, portalId);
            return null;
        }
    }

}
