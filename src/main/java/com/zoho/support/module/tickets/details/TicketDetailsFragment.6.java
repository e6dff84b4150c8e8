package com.zoho.support.module.tickets.details;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.zoho.support.R;
import com.zoho.support.component.ConversationListLinearLayout;
import com.zoho.support.component.DateTimePickerDialog;
import com.zoho.support.component.OptionDialogFragment;
import com.zoho.support.component.RoundedBorderedImageView;
import com.zoho.support.module.tickets.blueprint.ui.BlueprintTransitionDialog;
import com.zoho.support.module.tickets.blueprint.ui.TransitionListAdapter;
import com.zoho.support.module.tickets.list.TicketListHelper;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.OrgLevelPreferences;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.TicketUtils;

import access.AccessTypeFormatter;
import app.attachment.AttachmentsFragment;
import app.callbacks2.AbstractProgressCallback;
import app.form.RecordLayout;
import permissions.AccessContext;
import picklist.viewmodel.SetSelectionViewModel;
import app.pins3.PinViewModel;
import app.pins.Pin;
import app.prefs.SessionPrefs;
import resources.ResourceUtils;
import ai.summary.ScreenCallbacks;
import ui.ViewUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Part of the ticket details screen: binds ticket data from the cursor to the header views,
// updates status, due date, assignee and relationship displays, and handles the transition
// callback.
public class TicketDetailsFragment extends Fragment implements TicketDetailsPresenter.TicketDetailsView, ConversationListLinearLayout.ConversationListListener, AdapterView.OnItemSelectedListener, DateTimePickerDialog.DateTimeListener, ActionDialogFragment.DialogActionListener, OptionDialogFragment.OptionClickListener, TransitionListAdapter.TransitionListener, AttachmentsFragment.AttachmentActionListener, ScreenCallbacks {

    private String sourceScreen;
    private LinearLayout assignContainer;
    TicketDetailsPresenter conversationPresenter;
    private LinearLayout archiveLabelLayout;
    View rootView;
    private LinearLayout followUpLabelLayout;
    ConversationListLinearLayout conversationList;
    String relationshipType;
    String parentTicketId;
    private TicketPresenter actionsHelper;
    String orgId;
    int isDownloadRequired;
    private String cachedValue;
    public String departmentId;
    boolean isPinnedLoaded;
    private String contactNameText;
    public String accountId;
    private String contactPhone;
    public String contactId;
    private String status;
    public String contactName;
    private String dueDate;
    public String accountName;
    private String createdTimeText;
    public String ownerPhotoUrl;
    String channelName;
    String contactEmail;
    private View timerContainer;
    int cursorPosition;
    private TextView subjectView;
    public String entityId;
    private TextView ticketIdView;
    String createdTime;
    private TextView contactNameView;
    JSONObject ticketJson;
    private TextView accountNameView;
    RecordLayout attachmentHelper;
    Cursor cursor;
    private TextView createdTimeView;
    int subjectColumnIndex;
    private TextView statusView;
    AccessContext ticketDataSource;
    int contactNameIndex;
    private TextView dueDateText;
    int createdTimeIndex;
    private TextView closedTimeView;
    int conversationPageIndex;
    private TextView actionButton;
    int caseOwnerIndex;
    private TextView parentChildLabelView;
    private ViewGroup dueDateContainer;
    int eventCount;
    private ImageView modeIconView;
    int archivedIndex;
    int callCount;
    private ImageView chevronIcon;
    View loadingView;
    String imSessionId;
    View agentImageContainer;
    boolean isConversationLoaded;
    private RoundedBorderedImageView agentImageView;
    String lastSearchText;
    String department;
    PinViewModel attachmentController;
    String requestId;
    String email;
    String lastStatus;
    String statusType;
    SetSelectionViewModel sharedViewModel;
    String layoutId;
    String lastPreviewUrl;
    public String agent = "";
    boolean hasPendingChanges = false;
    boolean hasScheduledReply = false;
    String blueprintStrictMode = null;
    ArrayList allowedValues = null;
    ArrayList attachmentList = null;
    boolean isAssignInStrictMode = false;
    ImageUtility imageUtility = ImageUtility.INSTANCE;
    boolean isAttached = false;
    boolean addCommentEnabled = false;
    boolean isFinishPending = false;
    private String mode = "";
    private String teamName = "";
    String caseOwner = "";
    boolean hasBlueprint = false;
    int followingStatus = 0;
    boolean isDueDateOverdue = false;
    boolean isBlueprintTicket = false;
    String blueprintDetails = "";
    boolean isGuest = false;
    private boolean restoreHeaderValues = false;
    private boolean isRead = false;
    boolean hasCountData = false;
    boolean hideTransitionGroup = false;
    boolean hasDepartmentOverride = false;
    int assignmentStatusCode = 0;
    private int contentColumnPlaceholder = -1;
    private int accountColumnPlaceholder = -1;

    @Override
    public void onTransitionSelected(String transitionId, String transitionName) {
        // Works only online; without a connection it shows error 1 and opens nothing.
        if (AppUtils.isNetworkConnected()) {
            Bundle bundle = new Bundle();
            bundle.putString("orgId", this.orgId);
            bundle.putString("entityId", this.entityId);
            bundle.putString("contactId", this.contactId);
            bundle.putString("departmentid", this.departmentId);
            bundle.putString("layoutId", this.layoutId);
            bundle.putString("transitionId", transitionId);
            bundle.putString("transitionName", transitionName);
            // Reply context nested under "REPLY" in the transition bundle. Compose type 2 is
            // passed as is.
            Bundle bundle2 = new Bundle();
            bundle2.putString("Subject", this.lastSearchText);
            bundle2.putString("Request Id", this.requestId);
            bundle2.putString("Contact Name", this.channelName);
            bundle2.putString("CONTACTID", this.contactId);
            bundle2.putInt("Compose_Type", 2);
            // The email key is left out entirely when there is no email.
            String str = this.email;
            if (str != null) {
                bundle2.putString("email", str);
            }
            // Thread details come from the first thread only. With no thread, the reply bundle
            // carries no thread keys.
            ConversationThreadViewItem threadViewAt = this.conversationList.getThreadViewAt(0);
            if (threadViewAt != null) {
                bundle2.putString("Thread Id", threadViewAt.getThreadId());
                bundle2.putString("Message Id", threadViewAt.getMessageId());
                bundle2.putString("Thread Status", threadViewAt.getThreadStatus());
                bundle2.putString("Sent Time", threadViewAt.getConversationTime());
                bundle2.putString("channel", threadViewAt.getChannel());
                bundle2.putBoolean("isStoredInFile", threadViewAt.hasLargeContent);
                bundle2.putString("fullContentURL", threadViewAt.rawBody);
                bundle2.putBoolean("isContentTruncated", threadViewAt.expanded);
            }
            bundle.putBundle("REPLY", bundle2);
            // Assumes the transition bottom sheet is currently shown. Every row whose tag differs
            // from the chosen name is dimmed, leaving only the selected one at full strength.
            RecyclerView recyclerView = ((BlueprintTransitionDialog) getFragmentManager().findFragmentByTag("transitionBottomSheet")).getRecyclerView();
            for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
                if (!recyclerView.getChildAt(i).getTag().toString().equals(transitionName)) {
                    TransitionListAdapter.TransitionViewHolder transitionViewHolder = (TransitionListAdapter.TransitionViewHolder) recyclerView.f0(i);
                    if (transitionViewHolder != null) {
                        transitionViewHolder.dim();
                    }
                }
            }
            loadAgentList(transitionId, transitionName, bundle);
            return;
        }
        showError(1);
    }


    void updateAddCommentState() {
        ConversationListLinearLayout conversationListLinearLayout = this.conversationList;
        if (conversationListLinearLayout != null) {
            conversationListLinearLayout.setAddCommentEnabled(this.addCommentEnabled);
        }
    }

    @Override
    public void onDismissed() {

    }


    /**
     * Passes true only when permissions are loaded and allow replies. Before the permission
     * callback has run, this is always false.
     */
    public boolean hasReplyPermission() {
        if (ticketDataSource != null && this.ticketDataSource.canReply()) {
            return attachmentController.hasReachedPinLimit(true);
        }
        return attachmentController.hasReachedPinLimit(false);
    }



    public void requestTicketData(Pin pin) {
        // Removes the pin from the current ticket and org.
        attachmentController.removePin(this.entityId, this.orgId, pin);
    }



    public void updateDraftState() {
        // Skipped before attach or before the conversation list exists.
        if (!isAttached || conversationList == null) {
            return;
        }

        boolean hasDraft = false;
        String channel = null;
        boolean isPinned = false;

        // only the first conversation thread is inspected
        for (int i = 0; i < conversationList.getChildCount(); i++) {
            View child = conversationList.getChildAt(i);
            if (child instanceof ConversationThreadViewItem) {
                ConversationThreadViewItem item = (ConversationThreadViewItem) child;

                if (item.getThreadStatus() != null) {
                    // A null thread status counts as no draft. With no thread view present,
                    // channel stays null and isPinned false.
                    if (item.getThreadStatus().contains("Draft")) {
                        hasDraft = true;
                    }
                }

                channel = item.getChannel();
                isPinned = item.isPinnedView();
                break;
            }
        }
        notifyThread(hasDraft, isPinned, channel, departmentId);
    }


    /**
     * Rebinds the header from the row at cursorPosition. It runs only when the cursor is open and
     * that position exists; otherwise it redraws the last shown values if restoreHeaderValues is
     * set. The blueprint, strict-mode, permission and bottom-bar steps after the two branches run
     * in every case.
     */
    public void loadTicketFromCursor() {
        if (cursor != null && !cursor.isClosed() && cursorPosition < cursor.getCount()) {
            // Column indices such as subjectColumnIndex and eventCount must be loaded before any
            // getString by index below.
            loadColumnIndices();
            cursor.moveToPosition(cursorPosition);
            hasBlueprint = cursor.getString(cursor.getColumnIndex("BLUEPRINT_ID")) != null;
            followingStatus = cursor.getInt(cursor.getColumnIndex("IS_FOLLOWING"));
            if (hasBlueprint) {
                // Strict-mode fields are read only for blueprint tickets, so allowedValues and
                // attachmentList keep their earlier contents otherwise.
                isAssignInStrictMode = (cursor.getInt(cursor.getColumnIndex("IS_ASSIGN_IN_STRICT_MODE")) == 1);
                blueprintStrictMode = cursor.getString(cursor.getColumnIndex("BLUEPRINT_STRICT_MODE"));
                try {
                    // Blank or literal "null" strict-mode text is skipped. "fields" fills
                    // allowedValues and "actions" fills attachmentList. Each list is replaced only
                    // when its array is non-empty.
                    if (!TextUtils.isEmpty(blueprintStrictMode) && !blueprintStrictMode.equalsIgnoreCase("null")) {
                        JSONObject strictJson = new JSONObject(blueprintStrictMode);
                        JSONArray fields = strictJson.optJSONArray("fields");
                        if (fields != null && fields.length() > 0) {
                            allowedValues = new ArrayList();
                            for (int i = 0; i < fields.length(); i++) {
                                allowedValues.add(fields.getString(i));
                            }
                        }
                        JSONArray actions = strictJson.optJSONArray("actions");
                        if (actions != null && actions.length() > 0) {
                            attachmentList = new ArrayList();
                            for (int i = 0; i < actions.length(); i++) {
                                attachmentList.add(actions.getString(i));
                            }
                        }
                    }

                } catch (JSONException e) {
                    // A parse error is only logged; a list filled before the error keeps its
                    // entries.
                    AppUtils.logError(e);
                }
            }
            isDownloadRequired = cursor.getInt(cursor.getColumnIndex("ISDOWNLOADREQUIRED"));
            layoutId = cursor.getString(cursor.getColumnIndex("LAYOUT_ID"));
            departmentId = cursor.getString(cursor.getColumnIndex("DEPARTMENTID"));
            department = cursor.getString(cursor.getColumnIndex("DEPARTMENT"));
            accountId = cursor.getString(cursor.getColumnIndex("ACCOUNTID"));
            contactId = cursor.getString(cursor.getColumnIndex("CONTACTID"));
            contactName = cursor.getString(cursor.getColumnIndex("CONTACT_NAME"));
            accountName = cursor.getString(cursor.getColumnIndex("ACCOUNT_NAME"));
            lastPreviewUrl = cursor.getString(cursor.getColumnIndex("RESOLUTION"));
            // Read by the stored index callCount, not by column name; the value 1 means the
            // department override applies.
            hasDepartmentOverride = (cursor.getInt(callCount) == 1);
            blueprintDetails = cursor.getString(cursor.getColumnIndex("BLUEPRINT_DETAILS"));
            imSessionId = cursor.getString(cursor.getColumnIndex("SOURCE_SESSION_ID"));

            int index = cursor.getColumnIndex("SUB_TAB_COUNTS");
            String counts = cursor.getString(index);
            // On bad JSON the counts become an empty object and updateSubtabCounts is not called.
            // A null, empty or "null" value leaves the previous ticketJson untouched.
            if (counts != null && !counts.isEmpty() && !counts.equals("null")) {
                try {
                    ticketJson = new JSONObject(counts);
                    updateSubtabCounts();
                } catch (JSONException e) {

                    ticketJson = new JSONObject();
                }
            }

            String modeValue = cursor.getString(cursor.getColumnIndex("SOURCE_TYPE"));
            // True only for an INSTANT_MESSAGE source that also has a session id.
            isConversationLoaded = modeValue != null && (modeValue.equalsIgnoreCase("INSTANT_MESSAGE") && imSessionId != null);
            conversationList.setDepartmentId(departmentId);
            // isRead is assigned inside the call, so the field and the rendered state always
            // match.
            updateReadState(isRead = "Read".equals(cursor.getString(cursor.getColumnIndex("READSTATUS"))));
            agent = cursor.getString(caseOwnerIndex);
            teamName = cursor.getString(cursor.getColumnIndex("TEAM_NAME"));
            caseOwner = cursor.getString(cursor.getColumnIndex("CASE_OWNER"));
            ownerPhotoUrl = cursor.getString(cursor.getColumnIndex("OWNER_PHOTO_URL"));
            updateAssigneeViews(this.teamName,this.caseOwner,this.ownerPhotoUrl);
            entityId = cursor.getString(cursor.getColumnIndex("CASEID"));
            // Ticket number shown with a leading hash, e.g. a stored value of 1024 becomes
            // "#1024".
            String refId = String.format("#%s", cursor.getString(this.eventCount));

            // One-shot flag, cleared first so the parent refresh and setCaseId happen once per
            // set.
            if (isPinnedLoaded) {
                isPinnedLoaded = false;
                TicketDetailsFragment2 parentFragment = getParentTabFragment();
                if (parentFragment != null && conversationPresenter != null) {
                    parentFragment.refreshAfterUpdate("", false);
                    conversationPresenter.setCaseId(entityId);
                }
            }

            channelName = cursor.getString(cursor.getColumnIndex("CONTACT_NAME"));
            contactEmail = cursor.getString(cursor.getColumnIndex("EMAIL"));

            String subject = cursor.getString(this.subjectColumnIndex);
            // Newlines become spaces, e.g. "Login\nfails" shows as "Login fails". An empty subject
            // shows the no-subject text; null is passed through unchanged.
            if (subject != null) {
                subject = subject.replace('\n', ' ');
                if (subject.equals("")) {
                    subject = AppConstants.appContext.getResources().getString(R.string.common_no_subject);
                }
            }
            subjectView.setText(subject);
            ticketIdView.setText(refId);
            contactNameView.setText(cursor.getString(this.contactNameIndex));

            contactNameView.setOnClickListener(v -> onConversationAction(v));

            // The account name and its separator dot are always shown or hidden together.
            if (accountName != null && (!this.accountName.isEmpty())) {
                timerContainer.findViewById(R.id.dot_account).setVisibility(View.VISIBLE);
                accountNameView.setVisibility(View.VISIBLE);
                accountNameView.setText(accountName);
                accountNameView.setOnClickListener(v -> onCloseClicked(v));
            } else {
                accountNameView.setVisibility(View.GONE);
                timerContainer.findViewById(R.id.dot_account).setVisibility(View.GONE);
            }


            createdTime = cursor.getString(this.createdTimeIndex);

            DateTimeUtil.setRelativeText(this.createdTimeView, createdTime);
            //set status and color
            String newStatus = cursor.getString(this.conversationPageIndex);
            String statusType = cursor.getString(cursor.getColumnIndex("STATUS_TYPE"));

            // notify the parent when the status changed or the ticket is no longer open
            if (newStatus != null && lastStatus != null) {
                TicketDetailsFragment2 parentFragment = getParentTabFragment();

                if (!newStatus.equals(lastStatus) && parentFragment != null) {
                    parentFragment.markStatusChanged();
                }
                if (!"Open".equals(statusType) && parentFragment != null) {
                    parentFragment.markTicketUpdated();
                }
            }

            // Must stay after the comparison above, or a status change would never be detected.
            lastStatus = newStatus;
            this.statusType = statusType;

            if (newStatus == null || newStatus.trim().isEmpty()) {

                statusView.setText(getString(R.string.ticket_details_no_status));

            } else {


                bindFieldValue(statusView,"status", newStatus);

                TicketUtils.applyStatusColor(statusView,
                        newStatus,
                        statusType,
                        R.color.color_text_primary,
                        departmentId,
                        true);
            }

            String bpDueDate = cursor.getString(cursor.getColumnIndex("BLUEPRINT_DUE_DATE"));
            // Overdue is judged from BLUEPRINT_DUE_DATE, not from DUE_DATE.
            isDueDateOverdue = DateTimeUtil.isBeforeNow(bpDueDate);
            updateStatusDrawables(true,false);
            String dueDate = cursor.getString(cursor.getColumnIndex("DUE_DATE"));
            // Only open or null status types get an editable due date with a picker and a
            // relabeled accessibility action.
            if (TicketUtils.isOpenOrNull(statusType)) {
                updateDueDateIcon(true,false);
                updateDueDate(dueDate,true);
                View.OnClickListener listener = v -> showDueDatePicker(dueDate, v);
                dueDateContainer.setOnClickListener(listener);

                ViewCompat.replaceAccessibilityAction(
                        dueDateContainer,
                        e4.y_2.a_2.i,
                        getString(R.string.talkback_set_due_date),
                        null
                );

                if (attachmentHelper != null) {
                    updateStatusViews();
                }
            } else {
                updateDueDateIcon(false,false);

                // On Hold shows how long the ticket has been held. When no hold time is stored,
                // the current time is converted to the same ISO UTC pattern that formatDisplayTime
                // receives for stored values. Status types other than On Hold and Closed leave
                // dueDateText as it was.
                if (statusType.equalsIgnoreCase("On Hold")) {
                    String onHoldTime = cursor.getString(cursor.getColumnIndex("ONHOLDTIME"));
                    String newDueDate = DateTimeUtil.onHoldSince(dueDateText.getContext(), onHoldTime);
                    if (newDueDate.isEmpty()) {
                        closedTimeView.setVisibility(View.GONE);
                    } else {
                        closedTimeView.setTextColor(ContextCompat.getColor(dueDateText.getContext(), R.color.color_text_secondary));
                        closedTimeView.setVisibility(View.VISIBLE);
                        closedTimeView.setText(newDueDate);
                    }
                    if (onHoldTime == null || onHoldTime.isEmpty() || onHoldTime.equalsIgnoreCase("null")) {
                        onHoldTime = DateTimeUtil.convertDate(DateTimeUtil.currentDateTime(), "dd MMM yyyy hh:mm a", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    }
                    dueDateText.setText(DateTimeUtil.formatDisplayTime(dueDateText.getContext(), onHoldTime, false));
                } else if (statusType.equalsIgnoreCase("Closed")) {
                    String closedTime = cursor.getString(cursor.getColumnIndex("CLOSEDTIME"));
                    dueDateText.setText(getString(R.string.common_closed_on, DateTimeUtil.formatDisplayTime(dueDateText.getContext(), closedTime, false)));
                    closedTimeView.setVisibility(View.GONE);
                }
            }
            if (timerContainer != null) {
                mode = cursor.getString(cursor.getColumnIndex("MODE"));
                // An instant-message source overrides the MODE column when picking the channel
                // icon.
                if ("INSTANT_MESSAGE".equalsIgnoreCase(modeValue)) {
                    this.mode = "INSTANT_MESSAGE";
                }
                AppUtils.setChannelIcon(modeIconView, mode, cursor.getString(cursor.getColumnIndex("SOURCE_APP_PHOTO_URL")));
            }

            // Captures this load's status and blueprint due date. The listener is attached later
            // and removed again for blueprint tickets.
            View.OnClickListener listener2 = v -> openStatusPicker(newStatus, bpDueDate, v);
            // Rebinds with the displayed text, which is the no-status placeholder when the status
            // was blank.
            bindFieldValue(statusView,"status", statusView.getText().toString());
            setPendingTicketId(cursor.getString(this.contentColumnPlaceholder));
            if (isModulesVisible()) {
                assignContainer.setVisibility(View.VISIBLE);
            } else {
                assignContainer.setVisibility(View.GONE);
            }
            setBlueprintName(cursor.getString(this.accountColumnPlaceholder));
            if (hasBlueprintName()) {
                followUpLabelLayout.setVisibility(View.VISIBLE);
            } else {
                followUpLabelLayout.setVisibility(View.GONE);
            }
            lastSearchText = cursor.getString(this.subjectColumnIndex);
            // Only the exact text "true" counts. This flag drives the archive label below.
            hasPendingChanges = (cursor.getString(archivedIndex)).equals("true");
            hasScheduledReply = cursor.getInt(cursor.getColumnIndex("HAS_SCHEDULED_REPLY")) == 1;
            // Stored without the hash; the restore branch adds it back when redrawing.
            requestId = cursor.getString(this.eventCount);
            email = cursor.getString(cursor.getColumnIndex("EMAIL"));
            loadSubtabDetails();
            statusView.setOnClickListener(listener2);
            relationshipType = cursor.getString(cursor.getColumnIndex("RELATIONSHIP_TYPE"));
            parentTicketId = cursor.getString(cursor.getColumnIndex("PARENT_ID"));
            // "Parent" and "Child" get their own text and a 16dp icon. Any other value except
            // "None" shows the label without changing its text or icon.
            if (relationshipType != null && !relationshipType.equalsIgnoreCase("None")) {

                chevronIcon.setVisibility(View.VISIBLE);
                parentChildLabelView.setVisibility(View.VISIBLE);
                Drawable parentChildLabelViewDrawable = null;
                if (relationshipType.equals("Parent")) {
                    parentChildLabelView.setText(getResources().getString(R.string.common_parent));
                    parentChildLabelViewDrawable = ResourceUtils.getDrawable(requireContext(), R.drawable.ic_parent_16);
                }
                if (relationshipType.equals("Child")) {
                    parentChildLabelView.setText(getResources().getString(R.string.common_child));
                    parentChildLabelViewDrawable = ResourceUtils.getDrawable(requireContext(), R.drawable.ic_child_16);
                }
                if (parentChildLabelViewDrawable != null) {
                    parentChildLabelViewDrawable.setBounds(0, 0, ViewUtils.dpToPxInt(requireContext(), 16), ViewUtils.dpToPxInt(requireContext(), 16));
                    parentChildLabelView.setCompoundDrawablesRelative(parentChildLabelViewDrawable,null, null, null);
                }
                // Posted so the adjustment runs after the label has been laid out with its new
                // text.
                parentChildLabelView.post(this::adjustParentChildLayout);
            } else {

                chevronIcon.setVisibility(View.GONE);
                parentChildLabelView.setVisibility(View.GONE);
            }



        }

        else if (restoreHeaderValues) { //restores the previously shown header values
            // Cached header values only; the cursor is not touched here.
            subjectView.setText(cachedValue);
            ticketIdView.setText(String.format("#%s", requestId));
            contactNameView.setText(contactNameText);
            accountNameView.setText(contactPhone);
            statusView.setText(status);
            dueDateText.setText(dueDate);
            createdTimeView.setText(createdTimeText);
            AppUtils.setChannelIcon(modeIconView,mode,null);
            updateAssigneeViews(teamName, caseOwner, ownerPhotoUrl);
            loadSubtabDetails();
        }

        // Runs after both branches, so it removes the status and assignee listeners set above and
        // locks the due date for blueprint tickets.
        if (isBlueprintTicket) {
            agentImageContainer.setOnClickListener(null);
            statusView.setOnClickListener(null); // clear previous click listener
            disableView(dueDateContainer);
            updateStatusDrawables(false,false);
            updateDueDateIcon(false,false);
        }

        if (hasFilterKey()) {
            // The due-date icon is switched only for statuses other than On Hold and Closed.
            if (isAllowedValue("dueDate") && !this.statusType.equalsIgnoreCase("On Hold") && !this.statusType.equalsIgnoreCase("Closed")) {
                updateDueDateIcon(false,true);
            }
            //blueprint strict mode: assignee click in detail screen
            if (isAssignInStrictMode) {
                agentImageContainer.setOnClickListener(v -> showStrictModeMessage2(v));
                agentImageView.setDrawBorder(false);
                // With neither agent nor team set, the plain unassigned icon is shown without a
                // tint.
                if (TicketListHelper.bothEmpty(agent,teamName)) {
                    agentImageView.setColorFilter(0);
                    imageUtility.setUnassignedIcon(agentImageView);
                }
            }
        }

        if (timerContainer != null) {
            if (hasPendingChanges) {
                archiveLabelLayout.setVisibility(View.VISIBLE);
            } else {
                archiveLabelLayout.setVisibility(View.GONE);
            }
        }

        // Permissions arrive asynchronously. The callback ignores results once the fragment is no
        // longer added, or when no profile permissions exist.
        OrgPermissionCache.getOrgPermissions(orgId, new AbstractProgressCallback() {
            @Override
            public void onResult(Object result) {
                handleAgentDetails((OrgLevelPreferences) result);
            }

            public void handleAgentDetails(OrgLevelPreferences orgLevelPreferences) {
                if (!isAdded() || orgLevelPreferences == null || orgLevelPreferences.getProfilePermissions() == null)
                    return;
                ticketDataSource = orgLevelPreferences.getProfilePermissions();
                updateAssigneeViews(getPendingAction(TicketDetailsFragment.this), caseOwner, ownerPhotoUrl);
                // Without access the due date is hidden. Non-blueprint tickets also hide the
                // content and lose the status click.
                if (!ticketDataSource.isAccessible()) {
                    runSetDueDateVisibility(TicketDetailsFragment.this,false,false);
                    if (!hasBlueprint) {
                        runSetContentVisibility(TicketDetailsFragment.this,false,false);
                        getStatusView(TicketDetailsFragment.this).setOnClickListener(null);
                    }
                }
            }
        });

        // One-shot finish: permissions are synced before the activity closes.
        if (isFinishPending && actionsHelper != null) {
            isFinishPending = false;
            syncWithPermission();
            getActivity().finish();
        }
        if(hasDepartmentOverride){
            // From search with a "None" request department, counts load only when this department
            // is not associated with the org. Otherwise they load when the department differs from
            // the access type. Every other case hides the transition group.
            if (getParentTabFragment() != null
                        && getParentTabFragment().sourceType.equals("search")
                        && SessionPrefs.INSTANCE.isRequestDepartmentNone()) {
                if (!AppUtils.getStringSetPref("associatedDepartmentIds_" + orgId).contains(departmentId)) {
                    hasCountData =  true;
                } else {
                    hideTransitionGroup =  true;
                }
            } else if (!SessionPrefs.INSTANCE.isRequestDepartmentNone()) {
                if (!AccessTypeFormatter.getAccessType().equals(departmentId)) {
                    hasCountData =  true;
                } else {
                    hideTransitionGroup =  true;
                }
            } else {
                hideTransitionGroup =  true;
            }
            // When no download is required, the fields are loaded now. Otherwise the shared count
            // and transition group are updated from the current state.
            if (isDownloadRequired == 0) {

                if (hasCountData) {
                    loadTicketStatusFields();
                } else {
                    loadTicketDetailsFields();
                }
            } else {
                updateSharedCount(assignmentStatusCode);
                updateTransitionGroupVisibility();
            }
            }

        // Set on every load, replacing any earlier listeners.
        actionButton.setOnClickListener(v -> updateMoreButtonState(v));
        parentChildLabelView.setOnClickListener(v -> onRetryClicked(v));

        setAccessibilityLabels();
        updateTalkbackDescriptions();
        updateBottomBarVisibility();
    }

    @Override
    public void notifyDataChanged() {
        TicketDetailsFragment2 parent = getParentTabFragment();
        if (parent != null) {
            parent.refreshDetailsList();
        }
    }


    /**
     * Returns whether replies are blocked by strict mode. The snackbar appears only for a user
     * click, so silent checks can reuse this.
     */
    boolean checkReplyStrictMode(boolean isClick) {
        boolean strictModeFailed = isBlockedValue("REPLY");
        if (strictModeFailed && isClick) {
            AppUtils.showSnackbar(rootView, getString(R.string.common_strict_mode_msg), 0);
        }
        return strictModeFailed;
    }

}
