/*
 * Turns a ticket Cursor into rows of a RecyclerView list, with an optional onboarding banner at
 * adapter position 0 and a load-more footer from the LoadMoreAdapter base. onCreateViewHolder and
 * getItemViewType send position 0 to the banner while showBanner is true; every other row is a
 * TicketViewHolder filled by bindItemViewHolder from the cursor's columns. Each bound row stores a
 * TicketDetails in the item view's tag, and the click, long-press and accessibility handlers read
 * it back to refuse actions on locked shared tickets. Selection state lives in selectedIds,
 * selectedPositions, selectionMode and selectionReset; the toggle and clear methods change it and
 * then ask the list to rebind. Changes to showBanner shift every ticket's stored position by one.
 */
package com.zoho.support.module.tickets.list;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;


import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import app.listing.LoadMoreAdapter;
import app.listing.OnLoadMoreListener;

import model.TicketDetails;
import com.zoho.support.model.TicketsListItemData;

import organization.PortalCache;

import app.prefs.SessionPrefs;

import app.brush.ViewUtils;

import com.zoho.support.R;
import com.zoho.support.util.AccessibilityUtils;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.CustomFieldUtil;
import com.zoho.support.util.TicketListConfig;
import com.zoho.support.util.TicketUtils;
import com.zoho.evvevel.resources.FontManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The TicketsListAdapter class creates and binds views to respective positions in the tickets list. It also manages
 * the selection and long press functionality in the list
 */
public class TicketsListAdapter extends LoadMoreAdapter {
    /**
     * Receives assignee, long-press, selection and banner events. The
     * three-argument-plus-RecyclerView constructor passes null here.
     */
    private TicketActionListener listener;
    /**
     * Only the constructor taking a TicketItemClickListener sets this; the other constructors
     * leave it null.
     */
    private TicketItemClickListener itemClickListener;
    /**
     * Adapter-independent record of toggled positions, keyed by the banner-adjusted count, kept
     * alongside selectedIds by toggleSelection; clearSelection leaves it as is, and only
     * clearSelectedPositions empties it.
     */
    private SparseBooleanArray selectedPositions;
    /**
     * Once true, binding hides the checkbox of any row while selection mode is off. clearSelection
     * and removing the last selected id set it; no shown method sets it back to false.
     */
    private boolean selectionReset = false;
    /**
     * While true, binding makes each row's checkbox visible and bindSharedIcon dims rows of shared
     * tickets from other departments.
     */
    private boolean selectionMode = false;
    /**
     * Kept equal to the cursor held by the base adapter through swapCursor, so bindItemViewHolder
     * and getItemId read the same rows.
     */
    private Cursor ticketCursor;
    /**
     * Holds CASEID strings of checked tickets; the LinkedHashSet keeps them in the order they were
     * selected.
     */
    private Set selectedIds;
    private boolean comfortMode;
    private boolean swipeEnabled;
    /**
     * Static, so one value is shared by every instance of this adapter; -1 means no row is
     * focused.
     */
    private static int focusedPosition = -1;
    /**
     * When true, binding shows the agent name and removes the assignee click and accessibility
     * actions.
     */
    private boolean readOnly = false;
    /**
     * Also decides whether ticket positions are offset by one, in bindItemViewHolder and
     * toggleSelection.
     */
    public boolean showBanner = true;
    private boolean showDepartment = false;
    private boolean isShared;
    private boolean selectDisabled = false;
    /**
     * When true, assignee clicks stay disabled on tickets without a blueprint; blueprint rows
     * ignore it.
     */
    private boolean assignDisabled;
    /**
     * Passed to CustomFieldUtil when a status value is converted for display; replaced through
     * setStatusLookup.
     */
    private PortalCache statusLookup = new PortalCache();
    /**
     * Suffix of the "associatedDepartmentIds_" preference key that lists the departments a shared
     * ticket must belong to.
     */
    private String departmentScope;
    private boolean showCompact;
    private boolean needsRefresh = false;
    Context context;
    boolean isRtl;

    /**
     * Stores the collaborators and the department scope, and starts with empty selection state.
     */
    public TicketsListAdapter(Context context, RecyclerView recyclerView, Cursor cursor, OnLoadMoreListener onLoadMoreListener, TicketActionListener actionListener, boolean comfortLayout, String scope) {
        super(recyclerView, cursor, onLoadMoreListener);
        this.ticketCursor = cursor;
        this.listener = actionListener;
        this.selectedIds = new LinkedHashSet();
        this.selectedPositions = new SparseBooleanArray();
        this.comfortMode = comfortLayout;
        this.departmentScope = scope;
        this.context = context;
        isRtl = context.getResources().getBoolean(R.bool.isRTL);
    }

    /**
     * Same setup as the first constructor, except that departmentScope stays null and the config
     * argument is not stored, so the scope check for shared tickets is skipped when no request
     * department is set.
     */
    public TicketsListAdapter(Context context, RecyclerView recyclerView, Cursor cursor, OnLoadMoreListener onLoadMoreListener, TicketActionListener actionListener, boolean comfortLayout, TicketListConfig config) {
        super(recyclerView, cursor, onLoadMoreListener);
        this.ticketCursor = cursor;
        this.listener = actionListener;
        this.selectedIds = new LinkedHashSet();
        this.selectedPositions = new SparseBooleanArray();
        this.comfortMode = comfortLayout;
        this.context = context;
        isRtl = context.getResources().getBoolean(R.bool.isRTL);
    }

    /**
     * Builds a listener-less adapter in normal layout with no scope, using the RecyclerView's own
     * context, then keeps the item click listener.
     */
    public TicketsListAdapter(RecyclerView recyclerView, Cursor cursor, OnLoadMoreListener onLoadMoreListener, TicketItemClickListener itemClickListener) {
        this(recyclerView.getContext(), recyclerView, cursor, onLoadMoreListener, null, false, (String) null);
        this.itemClickListener = itemClickListener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 means the banner only while showBanner is true; otherwise the base adapter
        // decides what to create for that type.
        if (viewType == 0 && showBanner) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.onboarding_banner, parent, false);
            return new OnboardingViewHolder(view);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }


    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Every ticket row uses the same layout; comfort or compact differences are applied when
        // binding, not by separate layouts.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tickets_list_item_new, parent, false);
        return new TicketViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // The cursor is moved to the incoming position before the banner offset is taken off,
            // and rows whose holder is not a ticket holder, or whose position the cursor cannot
            // reach, are skipped without change.
            if (holder instanceof TicketViewHolder && holder.getItemViewType() != 0 && ticketCursor != null && ticketCursor.moveToPosition(position)) {
                // From here position is the ticket index without the banner: with the banner
                // shown, adapter position 5 reads cursor row 5 and is stored as count 4, which
                // toggleSelection turns back into item 5.
                if (showBanner) {
                    position--;
                }
                TicketViewHolder viewHolder = (TicketViewHolder) holder;
                // Rows are recycled, so a checkbox disabled for a locked or shared ticket must be
                // enabled again before this ticket's state is applied.
                viewHolder.selectCheckbox.setEnabled(true);

                // Shows the checkbox only when it is not already visible; outside selection mode
                // it is hidden only after a reset, so rows never touched by selection keep their
                // layout state.
                if (selectionMode && viewHolder.selectCheckbox.getVisibility() != View.VISIBLE) {
                    viewHolder.selectCheckbox.setVisibility(View.VISIBLE);
                } else if (!selectionMode && selectionReset) {
                    viewHolder.selectCheckbox.setVisibility(View.GONE);
                }

                // A fresh TicketDetails per bind is later put in the item view's tag; its fields
                // are filled from columns whose names differ from the field names, as assigned
                // below.
                TicketDetails ticket = new TicketDetails();
                ticket.count = position;
                // The CASEID value goes into caseId and departmentName; toggleSelection and
                // selectedIds key on departmentName, so both must keep holding this id.
                String ticketId = ticket.caseId = ticket.departmentName = ticketCursor.getString(ticketCursor.getColumnIndex("CASEID"));
                String readStatus = ticketCursor.getString(ticketCursor.getColumnIndex("READSTATUS"));
                // Any READSTATUS other than "Read" leaves isArchived false; a null value throws
                // here and ends the bind through the catch block.
                ticket.isArchived = readStatus.equals("Read");
                ticket.layoutId = ticketCursor.getString(ticketCursor.getColumnIndex("LAYOUT_ID"));
                String mode = ticketCursor.getString(ticketCursor.getColumnIndex("MODE"));
                String lastThread = ticketCursor.getString(ticketCursor.getColumnIndex("LAST_THREAD"));
                String sourceType = ticketCursor.getString(ticketCursor.getColumnIndex("SOURCE_TYPE"));
                String sourcePhotoUrl = ticketCursor.getString(ticketCursor.getColumnIndex("SOURCE_APP_PHOTO_URL"));
                // For instant-message sources the channel icon uses that fixed mode; for every
                // other source type the row's MODE column is used.
                String threadMode = "INSTANT_MESSAGE";
                if (!"INSTANT_MESSAGE".equalsIgnoreCase(sourceType)) {
                    threadMode = mode;
                }
                ticket.dueDate = threadMode;
                ticket.closedDate = sourcePhotoUrl;
                ticket.address = lastThread;
                TicketListHelper.bindChannelIcon(lastThread, threadMode, sourcePhotoUrl, TicketViewHolder.getThreadActionIcon(viewHolder));
                String requestId = ticket.teamId = ticketCursor.getString(ticketCursor.getColumnIndex("REQUESTID"));
                // Stores the banner-adjusted index on the ticket number view so later lookups by
                // view get the cursor-relative position.
                TicketViewHolder.getTicketId(viewHolder).setTag(R.id.position, position);
                TicketListHelper.bindTicketNumber(TicketViewHolder.getTicketId(viewHolder), requestId, readStatus);
                String receivedDate = ticket.modifiedTime = ticketCursor.getString(ticketCursor.getColumnIndex("CUSTOMERREPLYTIME"));
                TicketListHelper.bindCreatedDate(TicketViewHolder.getReceivedTime(viewHolder), receivedDate);
                String departmentId = ticketCursor.getString(ticketCursor.getColumnIndex("DEPARTMENTID"));
                ticket.ownerName = ticket.departmentId = departmentId;
                viewHolder.ticketItem.setTag(departmentId);
                // isItemLocked reads this tag back, so handlers on this row see the lock state set
                // further down in this bind.
                holder.itemView.setTag(R.id.tickets_list_full_item, ticket);
                TicketListHelper.bindDepartment(ticketCursor.getString(ticketCursor.getColumnIndex("DEPARTMENT")), TicketViewHolder.getTicketDepartment(viewHolder), TicketViewHolder.getBlackDotOne(viewHolder), showCompact, showDepartment);
                String parentChildType = ticketCursor.getString(ticketCursor.getColumnIndex("RELATIONSHIP_TYPE"));
                TicketListHelper.bindOptionalText(TicketViewHolder.getParentChildText(viewHolder), TicketViewHolder.getParentChildDot(viewHolder), parentChildType);
                // Reassigned for each row; the value used later in this same bind decides the
                // shared icon and the isFavorite flag.
                isShared = ticketCursor.getInt(ticketCursor.getColumnIndex("IS_TICKET_SHARED")) == 1;
                String subject = ticket.recordId = ticket.subject = ticketCursor.getString(ticketCursor.getColumnIndex("SUBJECT"));
                TicketListHelper.bindSubject(TicketViewHolder.getSubject(viewHolder), subject, readStatus);
                // Unread rows get the common colour and read rows the faded read colour; the
                // department text is recoloured only with no request department or in compact
                // mode.
                if (readStatus.equals("Unread")) {
                    if (SessionPrefs.INSTANCE.isRequestDepartmentNone() || showCompact) {
                        TicketViewHolder.getTicketDepartment(viewHolder).setTextColor(TicketViewHolder.getSubject(viewHolder).getContext().getResources().getColor(R.color.ticket_item_common));
                    }
                    TicketViewHolder.getParentChildText(viewHolder).setTextColor(TicketViewHolder.getParentChildText(viewHolder).getContext().getResources().getColor(R.color.ticket_item_common));
                } else {
                    if (SessionPrefs.INSTANCE.isRequestDepartmentNone() || showCompact) {
                        TicketViewHolder.getTicketDepartment(viewHolder).setTextColor(TicketViewHolder.getSubject(viewHolder).getContext().getResources().getColor(R.color.ticket_subject_read));
                    }
                    TicketViewHolder.getParentChildText(viewHolder).setTextColor(TicketViewHolder.getParentChildText(viewHolder).getContext().getResources().getColor(R.color.ticket_subject_read));
                }
                String threadCount = ticketCursor.getString(ticketCursor.getColumnIndex("THREADCOUNT"));
                TicketListHelper.bindThreadCount(TicketViewHolder.getThreadCount(viewHolder), TicketViewHolder.getThreadIcon(viewHolder), threadCount);
                // The THREADCOUNT value is copied into both createdTime and threadCount.
                ticket.createdTime = ticket.threadCount = threadCount;
                String customerName = ticketCursor.getString(ticketCursor.getColumnIndex("CONTACT_NAME"));
                String personType = ticketCursor.getString(ticketCursor.getColumnIndex("CONTACT_TYPE"));
                String account = ticketCursor.getString(ticketCursor.getColumnIndex("ACCOUNT_NAME"));
                String happinessRating = ticketCursor.getString(ticketCursor.getColumnIndex("SENTIMENT"));
                // Contact, sentiment, contact type, contact id and department values are parked in
                // the TicketDetails fields assigned here for whoever reads the tag later.
                ticket.createdBy = customerName;
                ticket.website = happinessRating;
                ticket.city = personType;
                ticket.country = ticketCursor.getString(ticketCursor.getColumnIndex("CONTACTID"));
                ticket.zipCode = ticketCursor.getString(ticketCursor.getColumnIndex("DEPARTMENT"));
                TicketViewHolder.getCustomerName(viewHolder).setText(customerName);
                // The spoken label is built from the text just set, so it reads the customer name
                // the screen shows.
                TicketViewHolder.getCustomerName(viewHolder).setContentDescription(context.getResources().getString(R.string.talkback_ticket_customer_name,TicketViewHolder.getCustomerName(viewHolder).getText().toString()));
                TicketListHelper.bindPrimeUserIcon(TicketViewHolder.getPrimeUser(viewHolder), personType);
                TicketListHelper.bindSentimentIcon(TicketViewHolder.getHappinessRating(viewHolder), happinessRating);
                TicketListHelper.bindAccountView(TicketViewHolder.getAccountName(viewHolder), TicketViewHolder.getBlackDotTwo(viewHolder), account);
                // Unread tickets use the medium font for the customer and account names, read ones
                // the regular font; the account font is left alone when there is no account.
                if (readStatus.equals("Unread")) {
                    TicketViewHolder.getCustomerName(viewHolder).setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
                    if (account != null) {
                        TicketViewHolder.getAccountName(viewHolder).setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
                    }
                } else {
                    TicketViewHolder.getCustomerName(viewHolder).setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
                    if (account != null) {
                        TicketViewHolder.getAccountName(viewHolder).setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
                    }
                }
                String statusMsg = ticketCursor.getString(ticketCursor.getColumnIndex("STATUS"));
                String statusCategory = ticketCursor.getString(ticketCursor.getColumnIndex("STATUS_TYPE"));
                ticket.modifiedBy = ticket.status = statusMsg;
                ticket.phone = ticket.statusType = statusCategory;
                // Set only when the ticket has a non-empty BLUEPRINT_ID, and later picks the
                // blueprint wording for the status content description.
                boolean isPinned = false;
                // An empty or null STATUS hides the whole status group, including the due
                // indicator and its dot.
                if (statusMsg != null && !statusMsg.equals("")) {
                    TicketViewHolder.getStatus(viewHolder).setVisibility(View.VISIBLE);
                    String blueprintId = ticketCursor.getString(ticketCursor.getColumnIndex("BLUEPRINT_ID"));
                    if (blueprintId != null && !blueprintId.isEmpty()) {
                        isPinned = true;
                    }
                    // The raw status is passed through statusLookup before display, so the shown
                    // text depends on the lookup supplied through setStatusLookup.
                    statusMsg = CustomFieldUtil.instance.delocalizeItem(statusLookup, "status", statusMsg);

                    TicketUtils.bindStatus(TicketViewHolder.getStatus(viewHolder), statusMsg, statusCategory);
                    // Blueprint tickets never show the lock icon, and their assignee action
                    // carries the strict-mode flag read from IS_ASSIGN_IN_STRICT_MODE.
                    if (isPinned) {
                        TicketListHelper.bindLockedIcon(TicketViewHolder.getLockIconView(viewHolder), TicketViewHolder.getLockIcon(viewHolder), false);
                        int assignInStrictMode = ticketCursor.getInt(ticketCursor.getColumnIndex("IS_ASSIGN_IN_STRICT_MODE"));
                        String blueprintDueDate = ticketCursor.getString(ticketCursor.getColumnIndex("BLUEPRINT_DUE_DATE"));
                        ticket.isShared = assignInStrictMode == 1;
                        ticket.isPinned = true;
                        // Pads the status text with a space on each side so it does not touch the
                        // blueprint icon placed at its start.
                        TicketViewHolder.getStatus(viewHolder).setText(String.format(" %s ", TicketViewHolder.getStatus(viewHolder).getText()));
                        TicketViewHolder.getStatus(viewHolder).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_blueprint, 0, 0, 0);
                        // With accessibility on, the assignee action is added as a custom action
                        // on the whole row; otherwise click listeners go on the assignee and team
                        // images. Read-only mode removes both.
                        if (AccessibilityUtils.isAccessibilityEnabled(context.getApplicationContext()) && !readOnly) {
                            ViewCompat.addAccessibilityAction(holder.itemView,
                                    context.getString(R.string.talkback_change_ownership, context.getString(R.string.common_ticket)),
                                    (AccessibilityViewCommand) (view, arguments) -> onAccessibilityAction(viewHolder, assignInStrictMode, view, arguments));
                        } else if (!readOnly) {
                            TicketViewHolder.getAssignedTo(viewHolder).setOnClickListener(view -> onItemSelectClick(viewHolder, assignInStrictMode, view));
                            TicketViewHolder.getTeamImage(viewHolder).setOnClickListener(view -> onItemOpenClick(viewHolder, assignInStrictMode, view));
                            setTalkbackLabels(viewHolder);
                        } else {
                            disableItemClicks(viewHolder);
                        }
                        // The blueprint icon is tinted red only when BLUEPRINT_DUE_DATE is
                        // present, not the text "null", and already past; otherwise the normal
                        // blueprint colour is used.
                        int iconColor = ContextCompat.getColor(TicketViewHolder.getStatus(viewHolder).getContext(), R.color.blueprint_icon_color);
                        if (blueprintDueDate != null && !blueprintDueDate.isEmpty() && !blueprintDueDate.equals("null") && DateTimeUtil.isPastDate(blueprintDueDate)) {
                            iconColor = ContextCompat.getColor(TicketViewHolder.getStatus(viewHolder).getContext(), R.color.red_text);
                        }
                        Drawable icon = ContextCompat.getDrawable(TicketViewHolder.getStatus(viewHolder).getContext(), R.drawable.ic_blueprint);
                        if (icon != null) {
                            Drawable wrappedDrawable = DrawableCompat.wrap(icon);
                            // The tint goes on a mutated copy, so other views sharing the same
                            // drawable resource keep their own colour.
                            DrawableCompat.setTint(wrappedDrawable.mutate(), iconColor);
                            wrappedDrawable.setBounds(0, 0, wrappedDrawable.getIntrinsicWidth(), wrappedDrawable.getIntrinsicHeight());
                            // Replaces the untinted icon set a few lines above whenever the
                            // drawable loads; if it is null, the untinted resource icon stays.
                            TicketViewHolder.getStatus(viewHolder).setCompoundDrawablesRelativeWithIntrinsicBounds(wrappedDrawable, null, null, null);
                        }

                    } else {
                        // Without a blueprint, a non-empty LOCKED_TIME marks the ticket locked:
                        // its checkbox is disabled, the lock icon is shown and the assignee click
                        // shows an error toast instead of acting.
                        String lockedTime = ticketCursor.getString(ticketCursor.getColumnIndex("LOCKED_TIME"));
                        boolean isLocked = (lockedTime != null && !lockedTime.isEmpty());
                        ticket.isRead = isLocked;
                        viewHolder.selectCheckbox.setEnabled(!isLocked);
                        TicketListHelper.bindLockedIcon(TicketViewHolder.getLockIconView(viewHolder), TicketViewHolder.getLockIcon(viewHolder), isLocked);
                        // Removes any blueprint icon left on this recycled status view by an
                        // earlier row.
                        TicketViewHolder.getStatus(viewHolder).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        ticket.isPinned = false;
                        ticket.isShared = false;
                        if (AccessibilityUtils.isAccessibilityEnabled(context.getApplicationContext()) && !readOnly) {
                            ViewCompat.addAccessibilityAction(holder.itemView,
                                    context.getString(R.string.talkback_change_ownership, context.getString(R.string.common_ticket)),
                                    (AccessibilityViewCommand) (view, arguments) -> onLockedAccessibilityAction(viewHolder, view, arguments));
                        } else if (!readOnly && !assignDisabled) {
                            TicketViewHolder.getAssignedTo(viewHolder).setOnClickListener(view -> onLockedSelectClick(isLocked, viewHolder, view));
                            TicketViewHolder.getTeamImage(viewHolder).setOnClickListener(view -> onLockedOpenClick(isLocked, viewHolder, view));
                            setTalkbackLabels(viewHolder);
                        } else {
                            disableItemClicks(viewHolder);
                        }
                    }
                    // Built from the status text after any padding, so the spoken label matches
                    // what is drawn.
                    TicketViewHolder.getStatus(viewHolder).setContentDescription(context.getString(isPinned ? R.string.talkback_ticket_blueprint_status : R.string.talkback_ticket_status, TicketViewHolder.getStatus(viewHolder).getText()));
                } else {
                    TicketViewHolder.getStatus(viewHolder).setVisibility(View.GONE);
                    TicketViewHolder.getBlackDotThree(viewHolder).setVisibility(View.GONE);
                    TicketViewHolder.getDueDateIndicator(viewHolder).setVisibility(View.GONE);
                }
                // The value is compared as the text "true"; a null IS_ARCHIVED throws and ends the
                // bind through the catch block.
                String isArchived = ticketCursor.getString(ticketCursor.getColumnIndex("IS_ARCHIVED"));
                if (isArchived.equals("true")) {
                    TicketListHelper.showArchivedIcon(TicketViewHolder.getStatus(viewHolder));
                }
                // ticket.status now holds PRIORITY, replacing the STATUS value assigned earlier in
                // this bind.
                ticket.status = ticketCursor.getString(ticketCursor.getColumnIndex("PRIORITY"));
                String dueDate = ticketCursor.getString(ticketCursor.getColumnIndex("DUE_DATE"));
                // Checks run in order: a past due date on a status category that can be overdue
                // shows the overdue icon, a paused category shows on-hold, any other due date
                // shows the due status, and no due date hides the indicator.
                if (TicketUtils.canBeOverdue(statusCategory) && dueDate != null && DateTimeUtil.isPastDate(dueDate)) {
                    ticket.isDeleted = true;
                    // Overdue rows keep their due date in ownerId and isDeleted true; the other
                    // branches set isDeleted false except the plain due-status branch, which
                    // leaves it unset.
                    ticket.ownerId = dueDate;
                    TicketListHelper.bindOverdueIcon(TicketViewHolder.getDueDateIndicator(viewHolder), TicketViewHolder.getBlackDotThree(viewHolder));
                } else if (TicketUtils.isDuePaused(statusCategory)) {
                    ticket.isDeleted = false;
                    TicketListHelper.bindOnHoldIcon(TicketViewHolder.getDueDateIndicator(viewHolder), TicketViewHolder.getBlackDotThree(viewHolder));
                } else if (dueDate != null) {
                    TicketListHelper.bindDueStatus(TicketViewHolder.getDueDateIndicator(viewHolder), TicketViewHolder.getBlackDotThree(viewHolder), "Closed".equals(statusCategory));
                } else {
                    ticket.isDeleted = false;
                    TicketViewHolder.getDueDateIndicator(viewHolder).setVisibility(View.GONE);
                    TicketViewHolder.getBlackDotThree(viewHolder).setVisibility(View.GONE);
                }
                String team = ticketCursor.getString(ticketCursor.getColumnIndex("TEAM_NAME"));
                String assignedToEmailId = ticketCursor.getString(ticketCursor.getColumnIndex("CASE_OWNER"));

                String agentImageUrl = ticketCursor.getString(ticketCursor.getColumnIndex("OWNER_PHOTO_URL"));
                ticket.email = team;
                ticket.priority = assignedToEmailId;
                ticket.notes = agentImageUrl;
                // The agent name and its dot show only in read-only mode; bindAssignee also
                // receives the flag.
                if (readOnly) {
                    TicketViewHolder.getBlackDotFour(viewHolder).setVisibility(View.VISIBLE);
                    TicketViewHolder.getAgentName(viewHolder).setVisibility(View.VISIBLE);
                } else {
                    TicketViewHolder.getBlackDotFour(viewHolder).setVisibility(View.GONE);
                    TicketViewHolder.getAgentName(viewHolder).setVisibility(View.GONE);
                }
                TicketListHelper.bindAssignee(context, assignedToEmailId, team, TicketViewHolder.getTeamImage(viewHolder), TicketViewHolder.getAssignedTo(viewHolder), TicketViewHolder.getAgentName(viewHolder), readOnly, agentImageUrl);
                // The enlarged touch area goes to whichever of the assignee image or team image
                // bindAssignee left visible.
                if (TicketViewHolder.getAssignedTo(viewHolder).getVisibility() == View.VISIBLE) {
                    expandTouchArea(viewHolder.ticketItem, TicketViewHolder.getAssignedTo(viewHolder));
                } else {
                    expandTouchArea(viewHolder.ticketItem, TicketViewHolder.getTeamImage(viewHolder));
                }
                // A row shows as checked only when its id is selected and its checkbox is visible,
                // so selected ids outside selection mode render unchecked.
                if (selectedIds.contains(ticketId) && viewHolder.selectCheckbox.getVisibility() == View.VISIBLE) {
                    // A focus set by toggleSelection for this position is used up once the row
                    // rebinds, whether it ended up checked or not.
                    if (focusedPosition == position) {
                        resetFocus();
                    }
                    viewHolder.selectCheckbox.setChecked(true);
                    viewHolder.ticketItem.setSelected(true);
                } else {
                    viewHolder.selectCheckbox.setChecked(false);
                    viewHolder.ticketItem.setSelected(false);
                    if (focusedPosition == position) {
                        resetFocus();
                    }
                }
                // bindSharedIcon may have dimmed and disabled this recycled view for another
                // ticket, so it is restored before this ticket's sharing is checked.
                holder.itemView.setAlpha(1f);
                holder.itemView.setEnabled(true);
                // With no request department, a shared ticket counts as foreign when its
                // department is missing from the scope's stored department set; otherwise when it
                // differs from the request department. Foreign tickets are marked locked and get
                // the share icon.
                if (isShared) {
                    if (SessionPrefs.INSTANCE.isRequestDepartmentNone()) {
                        if ((departmentScope != null) && !AppUtils.getStringSetPref("associatedDepartmentIds_" + departmentScope).contains(departmentId)) {
                            ticket.isLocked = true;
                            bindSharedIcon(viewHolder);
                        }
                    } else if (!(SessionPrefs.INSTANCE.getRequestDepartmentId().equals(departmentId))) {
                        ticket.isLocked = true;
                        bindSharedIcon(viewHolder);
                    }
                } else {
                    TicketViewHolder.getTicketDepartment(viewHolder).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                // bindRelationship reads the relationship text already placed in the view; "None"
                // clears the relationship icon instead, and a null RELATIONSHIP_TYPE throws into
                // the catch block.
                if(!parentChildType.equals("None")){
                    bindRelationship(viewHolder);
                } else {
                    TicketViewHolder.getParentChildText(viewHolder).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                ticket.isFavorite = isShared;
            }
        } catch (Exception e) {
            // A failure at any step leaves the row partly bound with the values set so far; only
            // the log records it.
            Log.e("TicketsListAdapter", "Failed to bind ticket row", e);
        }
    }

    /**
     * Gives the click action on both assignee views the "change ownership" spoken label instead of
     * the default.
     */
    private static void setTalkbackLabels(TicketViewHolder viewHolder) {
        ViewCompat.replaceAccessibilityAction(TicketViewHolder.getAssignedTo(viewHolder), AccessibilityActionCompat.ACTION_CLICK,
                viewHolder.itemView.getResources().getString(R.string.talkback_change_ownership,
                        viewHolder.itemView.getResources().getString(R.string.common_ticket)), null);
        ViewCompat.replaceAccessibilityAction(TicketViewHolder.getTeamImage(viewHolder), AccessibilityActionCompat.ACTION_CLICK,
                viewHolder.itemView.getResources().getString(R.string.talkback_change_ownership,
                        viewHolder.itemView.getResources().getString(R.string.common_ticket)), null);
    }

    /**
     * Always reports the action as handled, even when the lock check stops the call to the
     * listener.
     */
    private boolean onAccessibilityAction(TicketViewHolder viewHolder, int shared, View host, AccessibilityViewCommand.CommandArguments arguments) {
        if(!isItemLocked(viewHolder.itemView)) {
            // The strict-mode column value 1 is sent as the boolean argument of onTicketAction.
            listener.onTicketAction(viewHolder, shared == 1);
        }
        return true;
    }

    /**
     * Used for the assignee image of blueprint rows; it and onItemOpenClick make the same listener
     * call.
     */
    private void onItemSelectClick(TicketViewHolder viewHolder, int shared, View view) {
        if(!isItemLocked(viewHolder.itemView)) {
            listener.onTicketAction(viewHolder, shared == 1);
        }
    }

    private void onItemOpenClick(TicketViewHolder viewHolder, int shared, View view) {
        if(!isItemLocked(viewHolder.itemView)) {
            listener.onTicketAction(viewHolder, shared == 1);
        }
    }

    /**
     * Accessibility path for non-blueprint rows; unlike onLockedSelectClick it does not check
     * LOCKED_TIME, only the shared-ticket lock in the tag.
     */
    private boolean onLockedAccessibilityAction(TicketViewHolder viewHolder, View host, AccessibilityViewCommand.CommandArguments arguments) {
        if(!isItemLocked(viewHolder.itemView)) {
            listener.onTicketAction(viewHolder, false);
        }
        return true;
    }

    /**
     * The locked flag is captured at bind time; a locked ticket shows the error toast and never
     * reaches the listener.
     */
    private void onLockedSelectClick(boolean locked,TicketViewHolder viewHolder,View view){
        if (locked) {
            AttachmentUtils.instance.showErrorToast(R.string.locked_ticket_cant_assign);
        } else if(!isItemLocked(viewHolder.itemView)) {
            listener.onTicketAction(viewHolder, false);
        }
    }

    private void onLockedOpenClick(boolean locked,TicketViewHolder viewHolder,View view){
        if (locked) {
            AttachmentUtils.instance.showErrorToast(R.string.locked_ticket_cant_assign);
        } else if(!isItemLocked(viewHolder.itemView)) {
            listener.onTicketAction(viewHolder, false);
        }
    }

    /**
     * Removes accessibility action 16, the click listener and clickability from both assignee
     * views, so a recycled row does not keep actions from an earlier ticket.
     */
    private static void disableItemClicks(TicketViewHolder viewHolder) {
        ViewCompat.removeAccessibilityAction(TicketViewHolder.getAssignedTo(viewHolder), 16);
        TicketViewHolder.getAssignedTo(viewHolder).setOnClickListener(null);
        TicketViewHolder.getAssignedTo(viewHolder).setClickable(false);
        ViewCompat.removeAccessibilityAction(TicketViewHolder.getTeamImage(viewHolder), 16);
        TicketViewHolder.getTeamImage(viewHolder).setOnClickListener(null);
        TicketViewHolder.getTeamImage(viewHolder).setClickable(false);
    }

    /**
     * Sets the shared static focus back to -1 for every adapter instance.
     */
    private void resetFocus() {
        focusedPosition = -1;
    }

    /**
     * Enlarges the touch area of the given view to at least 48dp in each direction.
     */
    public void expandTouchArea(final View rowView, final View view) {
        // Posting waits until the row has been laid out, so getHitRect returns real bounds instead
        // of an empty rectangle.
        rowView.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);
                int minSize = AppUtils.dpToPx(48.0F);
                if (minSize > (bounds.bottom - bounds.top)) {
                    // Adds half the shortfall plus one on each side: with minSize 96 and a
                    // 40-pixel-tall view, (96 - 40) / 2 + 1 = 29, giving a 98-pixel hit area.
                    int minHeight = (minSize - (bounds.bottom - bounds.top)) / 2 + 1;
                    bounds.top -= minHeight;
                    bounds.bottom += minHeight;
                }
                if (minSize > (bounds.right - bounds.left)) {
                    int minWidth = (minSize - (bounds.right - bounds.left)) / 2 + 1;
                    bounds.left -= minWidth;
                    bounds.right += minWidth;
                }
                // A view holds one touch delegate, so this replaces any delegate set earlier on
                // the same parent, such as the one for the other assignee image.
                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        // The footer is a shimmer layout shown while the next page loads.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tickets_load_more_layout, parent, false);
        return new LoadMoreViewHolder(view);
    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) viewHolder;
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // Handing back the current cursor is a no-op that returns null and leaves the base adapter
        // untouched.
        if (this.ticketCursor == cursor) {
            return null;
        } else {
            this.ticketCursor = cursor;
            return super.swapCursor(cursor);
        }
    }

    /**
     * Toggles the check box state of the ticket at the given details' position.
     */

    public void toggleSelection(TicketDetails ticketDetails) {
        // The banner-adjusted count becomes the focused position, so the next bind of that row
        // clears the focus again.
        focusedPosition = ticketDetails.count;
        // Adding or removing depends only on whether the id is already selected; selectedPositions
        // follows the same change.
        if (selectedIds.contains(ticketDetails.departmentName)) {
            selectedIds.remove(ticketDetails.departmentName);
            selectedPositions.delete(focusedPosition);
        } else {
            selectedIds.add(ticketDetails.departmentName);
            selectedPositions.put(focusedPosition, true);
        }

        // Removing the last selected id leaves selection mode and rebinds every row so checkboxes
        // are hidden.
        if (selectionMode && selectedIds.size() < 1) {
            selectionReset = true;
            selectionMode = false;
            notifyDataSetChanged();
        }
        // Adds the banner back to turn the ticket index into an adapter position: count 3 with the
        // banner shown refreshes item 4.
        notifyItemChanged(showBanner ? ticketDetails.count + 1 : ticketDetails.count);
    }


    /**
     * Wraps a list-item model in a TicketDetails with only the position and id filled, the two
     * fields the other overload reads.
     */
    public void toggleSelection(TicketsListItemData item) {
        TicketDetails ticketDetails = new TicketDetails();
        ticketDetails.count = item.cursorPosition;
        ticketDetails.departmentName = item.caseId;
        toggleSelection(ticketDetails);
    }

    /**
     * Clears the select mode and checkbox of all the ticket items.
     */
    public void clearSelection() {
        // Empties selectedIds and rebinds all rows, but leaves selectedPositions as it is.
        selectionReset = true;
        selectionMode = false;
        selectedIds.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the number of selected tickets.
     */
    public int getSelectedCount() {
        return selectedIds.size();
    }

    /**
     * Returns set of selected ticket id's.
     */
    public Set getSelectedIds() {
        // Returns the live set, so changes made by the caller alter the adapter's selection
        // directly.
        return selectedIds;
    }

    public void setCompactMode(boolean compactMode) {
        // Read at bind time, so existing rows change only when they are rebound.
        this.showCompact = compactMode;

    }

    /**
     * @param showDepartment it shows department
     */
    public void setShowDepartment(boolean showDepartment) {
        // Passed to bindDepartment on each bind; nothing is refreshed here.
        this.showDepartment = showDepartment;
    }

    @Override
    public long getItemId(int position) {
        // Parses CASEID as a long for stable ids, so a non-numeric id throws
        // NumberFormatException; this uses the adapter position without removing the banner
        // offset.
        if (ticketCursor != null && ticketCursor.moveToPosition(position)) {
            return Long.parseLong(ticketCursor.getString(ticketCursor.getColumnIndex("CASEID")));
        }
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the banner only while it is shown; with the banner hidden, position 0 takes
        // the base adapter's type.
        if(position == 0 && showBanner){
            return 0;
        }
        return super.getItemViewType(position);
    }

    /**
     * @param resetAssign if true, the assignee icons of unblueprinted tickets are not clickable
     */
    public void setAssignDisabled(boolean resetAssign) {
        // Only the non-blueprint branch of binding reads this flag.
        this.assignDisabled = resetAssign;

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Swipes are allowed only for view type 0, the banner, in either horizontal direction;
        // ticket rows get no movement flags.
        ItemTouchHelper.Callback swipeCallback = new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                if(viewHolder.getItemViewType() != 0){
                    return 0;
                }
                return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Dragging is not supported, so moves are always refused.
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // Only type 0 can be swiped, so the holder is treated as the banner; hiding the
                // banner tells the listener the same way the cancel button does.
                OnboardingViewHolder onboardingViewHolder = (OnboardingViewHolder) viewHolder;
                onboardingViewHolder.onboardingCancel.setVisibility(View.GONE);
                setShowBanner(false);
                listener.onBannerCancel(onboardingViewHolder);
            }

        };

        new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The banner position goes to bindItemViewHolder, whose ticket-holder check then skips it;
        // every other position goes through the base adapter's binding.
        if(getItemViewType(position) == 0 && showBanner){
            bindItemViewHolder(holder, position);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    public void clearSelectedPositions() {
        // Empties the recorded positions and clears needsRefresh; selectedIds is not touched.
        needsRefresh = false;
        selectedPositions.clear();
    }

    /**
     * Sets the read-only mode, which shows the agent name and disables the assignee actions.
     *
     * @param readOnly true for read-only mode
     */
    public void setReadOnly(boolean readOnly) {
        // Takes effect on rows at their next bind; the layout choices made in the TicketViewHolder
        // constructor keep the value they read when the holder was created.
        this.readOnly = readOnly;
    }

    /**
     * Callbacks for ticket item and onboarding banner actions.
     */
    public interface TicketActionListener {
        /**
         * isAssignedIcon carries the blueprint strict-mode flag for blueprint rows and false for
         * all others.
         */
        void onTicketAction(TicketViewHolder viewHolder, boolean isAssignedIcon);

        void onTicketLongPress(TicketViewHolder holder);

        void onTicketSelectToggle(TicketViewHolder holder);

        void onBannerSettings(OnboardingViewHolder holder);

        void onBannerCancel(OnboardingViewHolder holder);
    }

    public interface TicketItemClickListener {
        void onItemClick(TicketsListRecyclerViewHolder holder);

        void onOptionClick(TicketsListRecyclerViewHolder holder);

        void onMoreOptionsClick(TicketsListRecyclerViewHolder holder);
    }

    public class TicketsListRecyclerViewHolder extends RecyclerView.ViewHolder {
        /**
         * No shown code assigns these views.
         */
        public View overFlow;
        public View detailsView;

        public TicketsListRecyclerViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Returns the isLocked flag from the TicketDetails tag set during binding; an item without
     * that tag counts as unlocked.
     */
    private boolean isItemLocked(View item) {
        if(item.getTag(R.id.tickets_list_full_item) != null && item.getTag(R.id.tickets_list_full_item) instanceof TicketDetails){
            return ((TicketDetails) item.getTag(R.id.tickets_list_full_item)).isLocked;
        }
        return false;
    }

    /**
     * Only stores the flag; the caller must refresh the list, because positions and view types
     * depend on it.
     */
    public void setShowBanner(boolean showBanner) {
        this.showBanner = showBanner;
    }

    /**
     * Marks a shared ticket from another department: shows the first dot, disables its checkbox,
     * dims and disables the row in selection mode, and puts the share icon before the department
     * text after a leading space.
     */
    private void bindSharedIcon(TicketViewHolder viewHolder) {
        if (viewHolder != null) {
            TicketViewHolder.getBlackDotOne(viewHolder).setVisibility(View.VISIBLE);
            TicketViewHolder.getSelectCheckbox(viewHolder).setEnabled(false);
            if (selectionMode) {
                viewHolder.itemView.setAlpha(0.6f);
                viewHolder.itemView.setEnabled(false);
            }
            TextView textView = TicketViewHolder.getTicketDepartment(viewHolder);
            Drawable icon = AppConstants.instance.getResources().getDrawable(R.drawable.ic_share_icon_in_list);
            textView.setText(" " + (String) textView.getText());
            textView.setGravity(Gravity.CENTER);
            textView.setVisibility(View.VISIBLE);
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
        }
    }

    /**
     * Expects the view to hold the relationship type set during binding: "Parent" gets the parent
     * label and icon, and any other value the child label and icon, both prefixed by a space.
     */
    private void bindRelationship(TicketViewHolder viewHolder) {
        if (viewHolder != null) {
            TicketViewHolder.getParentChildDot(viewHolder).setVisibility(View.VISIBLE);
            TextView textView = TicketViewHolder.getParentChildText(viewHolder);
            String relation = (String) textView.getText();
            textView.setGravity(Gravity.CENTER);
            textView.setVisibility(View.VISIBLE);
            Drawable icon = null;
            if(relation.equals("Parent")){
                textView.setText(" " + viewHolder.itemView.getResources().getString(R.string.common_parent));
                icon = ContextCompat.getDrawable(context, R.drawable.ic_parent_16);
            }
            else{
                textView.setText(" " + viewHolder.itemView.getResources().getString(R.string.common_child));
                icon = ContextCompat.getDrawable(context, R.drawable.ic_child_16);
            }
            if (icon != null) {
                // setCompoundDrawablesRelative does not size drawables itself, so the icon is
                // given explicit 16dp bounds here.
                icon.setBounds(0, 0, ViewUtils.dpToPxInt(context, 16), ViewUtils.dpToPxInt(context, 16));
            }
            textView.setCompoundDrawablesRelative(icon, null, null, null);
        }
    }

    /**
     * Read only in the TicketViewHolder constructor, so it affects holders created after the call.
     */
    public void setSelectDisabled(boolean selectDisabled) {
        this.selectDisabled = selectDisabled;
    }

    public void setStatusLookup(PortalCache statusLookup) {
        // Rebinds every row because the displayed status text is produced through this lookup.
        this.statusLookup = statusLookup;
        notifyDataSetChanged();
    }

    /**
     * Uses the given set itself as the selection; a non-empty set turns selection mode on and
     * rebinds, while an empty one leaves the mode and the rows as they are.
     */
    public void setSelectedIds(Set set) {
        this.selectedIds = set;
        if (!set.isEmpty()) {
            selectionMode = true;
            notifyDataSetChanged();
        }
    }
    public void setComfortMode(boolean comfortMode) {
        this.comfortMode = comfortMode;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    /**
     * Enable select mode without changing the check box state
     */
    public void enableSelectionMode() {
        // Rebinds all rows so their checkboxes appear, keeping whatever ids are already selected.
        selectionMode = true;
        this.notifyDataSetChanged();
    }

    /**
     * The TicketViewHolder class caches all the views of ticket item
     */
    public class TicketViewHolder extends RecyclerView.ViewHolder {
        /**
         * Handed to expandTouchArea as the row that must be laid out, and given the row's layout
         * transition.
         */
        public CustomTicketListItem ticketItem;
        private ImageView threadActionIcon;
        private TextView ticketId;
        private ImageView blackDotOne;
        private TextView ticketDepartment;
        private ImageView parentChildDot;
        private TextView parentChildText;
        private TextView receivedTime;
        private TextView subject;
        private TextView threadCount;
        private ImageView threadIcon;
        private TextView customerName;
        private ImageView blackDotTwo;
        private TextView accountName;
        private ImageView primeUser;
        private ImageView happinessRating;
        private TextView status;
        private ImageView blackDotFive;
        private ImageView lockIcon;
        private ImageView blackDotThree;
        private ImageView dueDateIndicator;
        private ImageView assignedTo;
        private ImageView teamImage;
        private ImageView blackDotFour;
        private TextView agentName;
        private RadioButton selectCheckbox;

        /**
         * Static accessors let the adapter's binding code reach the holder's private views.
         */
        static ImageView getTeamImage(TicketViewHolder viewHolder) {
            return viewHolder.teamImage;
        }
        static TextView getThreadCount(TicketViewHolder viewHolder) {
            return viewHolder.threadCount;
        }
        static ImageView getThreadIcon(TicketViewHolder viewHolder) {
            return viewHolder.threadIcon;
        }
        static TextView getTicketId(TicketViewHolder viewHolder) {
            return viewHolder.ticketId;
        }

        /**
         * Checkbox taps and row taps both lead to onTicketSelectToggle; only the row tap checks
         * for a missing listener.
         */
        private void onSelectClick(View view) {
            listener.onTicketSelectToggle(this);
        }

        private void onItemClick(View view) {
            if (listener != null) {
                listener.onTicketSelectToggle(this);
            }
        }

        /**
         * Long press is ignored for locked shared tickets but is still reported as handled, so no
         * click follows it.
         */
        private boolean onItemLongClick(View view, View v) {
            if (!isItemLocked(view)) {
                listener.onTicketLongPress(this);
            }
            return true;
        }

        static TextView getAccountName(TicketViewHolder viewHolder) {
            return viewHolder.accountName;
        }

        static TextView getAgentName(TicketViewHolder viewHolder) {
            return viewHolder.agentName;
        }

        static ImageView getAssignedTo(TicketViewHolder viewHolder) {
            return viewHolder.assignedTo;
        }

        /**
         * Returns blackDotFive, which binding passes to bindLockedIcon next to the lockIcon view
         * returned by getLockIconView.
         */
        static ImageView getLockIcon(TicketViewHolder viewHolder) {
            return viewHolder.blackDotFive;
        }

        static ImageView getBlackDotFour(TicketViewHolder viewHolder) {
            return viewHolder.blackDotFour;
        }

        static ImageView getBlackDotOne(TicketViewHolder viewHolder) {
            return viewHolder.blackDotOne;
        }

        static ImageView getBlackDotThree(TicketViewHolder viewHolder) {
            return viewHolder.blackDotThree;
        }

        static ImageView getBlackDotTwo(TicketViewHolder viewHolder) {
            return viewHolder.blackDotTwo;
        }

        static TextView getCustomerName(TicketViewHolder viewHolder) {
            return viewHolder.customerName;
        }

        static TextView getTicketDepartment(TicketViewHolder viewHolder) {
            return viewHolder.ticketDepartment;
        }

        static ImageView getHappinessRating(TicketViewHolder viewHolder) {
            return viewHolder.happinessRating;
        }

        static ImageView getDueDateIndicator(TicketViewHolder viewHolder) {
            return viewHolder.dueDateIndicator;
        }

        static RadioButton getSelectCheckbox(TicketViewHolder viewHolder) {
            return viewHolder.selectCheckbox;
        }

        static ImageView getLockIconView(TicketViewHolder viewHolder) {
            return viewHolder.lockIcon;
        }

        static TextView getParentChildText(TicketViewHolder viewHolder) {
            return viewHolder.parentChildText;
        }

        static ImageView getParentChildDot(TicketViewHolder viewHolder) {
            return viewHolder.parentChildDot;
        }

        static ImageView getPrimeUser(TicketViewHolder viewHolder) {
            return viewHolder.primeUser;
        }

        /**
         * Centre of the assignee image in its parent's coordinates; the half width and height use
         * integer division, so a 41-pixel width adds 20.
         */
        public Point getAnchorPoint() {
            return new Point((int) (assignedTo.getX() + assignedTo.getMeasuredWidth() / 2), (int) (assignedTo.getY() + assignedTo.getMeasuredHeight() / 2));
        }

        static TextView getReceivedTime(TicketViewHolder viewHolder) {
            return viewHolder.receivedTime;
        }

        static TextView getStatus(TicketViewHolder viewHolder) {
            return viewHolder.status;
        }

        static TextView getSubject(TicketViewHolder viewHolder) {
            return viewHolder.subject;
        }
        static ImageView getThreadActionIcon(TicketViewHolder viewHolder) {
            return viewHolder.threadActionIcon;
        }

        private TicketViewHolder(View itemView) {
            super(itemView);
            ticketItem = itemView.findViewById(R.id.tickets_list_full_item);
            // Reads readOnly when the holder is created; later setReadOnly calls do not reach
            // existing holders.
            ticketItem.setComfortLayout(readOnly);
            threadActionIcon = itemView.findViewById(R.id.thread_action);
            ticketId = itemView.findViewById(R.id.ticket_id);
            blackDotOne = itemView.findViewById(R.id.black_dot_one);
            ticketDepartment = itemView.findViewById(R.id.ticket_department);
            parentChildDot = itemView.findViewById(R.id.list_parent_child_ticketing_dot);
            parentChildText = itemView.findViewById(R.id.list_parent_child_ticketing);
            receivedTime = itemView.findViewById(R.id.ticket_received_time);
            ticketId.setTypeface(FontManager.getTypeface(FontManager.Font.BOLD));
            ticketDepartment.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
            parentChildText.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
            receivedTime.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            subject = itemView.findViewById(R.id.ticket_subject);
            threadCount = itemView.findViewById(R.id.thread_count);
            threadIcon = itemView.findViewById(R.id.thread_icon);
            subject.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            threadCount.setTypeface(FontManager.getTypeface(FontManager.Font.BOLD));
            customerName = itemView.findViewById(R.id.ticket_customer_name);
            blackDotTwo = itemView.findViewById(R.id.black_dot_two);
            accountName = itemView.findViewById(R.id.ticket_account_name);
            primeUser = itemView.findViewById(R.id.prime_user);
            happinessRating = itemView.findViewById(R.id.customer_happiness_rating);
            customerName.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            accountName.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            status = itemView.findViewById(R.id.ticket_status);
            blackDotFive = itemView.findViewById(R.id.black_dot_five);
            lockIcon = itemView.findViewById(R.id.ticket_lock_icon);
            blackDotThree = itemView.findViewById(R.id.black_dot_three);
            dueDateIndicator = itemView.findViewById(R.id.ticket_due_date_indicator);
            assignedTo = itemView.findViewById(R.id.ticket_assigned_to);
            teamImage = itemView.findViewById(R.id.team_image);
            blackDotFour = itemView.findViewById(R.id.black_dot_four);
            agentName = itemView.findViewById(R.id.agent_name);
            status.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            selectCheckbox = itemView.findViewById(R.id.is_selected);

            // The same layout parameters object goes to both the team and assignee images, so both
            // get identical sizing for the read-only state.
            LinearLayout.LayoutParams layoutParams = ImageUtility.INSTANCE.createIconLayoutParams(readOnly);
            teamImage.setLayoutParams(layoutParams);
            assignedTo.setLayoutParams(layoutParams);
            LayoutTransition transition = new LayoutTransition();
            // Views leaving the row fade out over 60 ms with no delay, while the remaining views
            // slide into place over 200 ms with fast-out-slow-in easing.
            ObjectAnimator disappearingAnim = ObjectAnimator.ofFloat(null, "alpha", 1f, 0f);
            transition.setAnimator(LayoutTransition.DISAPPEARING, disappearingAnim);
            transition.setDuration(LayoutTransition.DISAPPEARING, 60L);
            transition.setStartDelay(LayoutTransition.DISAPPEARING, 0L);

            transition.setDuration(LayoutTransition.CHANGE_APPEARING, 200L);
            transition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 200L);
            transition.setInterpolator(LayoutTransition.CHANGE_APPEARING, new FastOutSlowInInterpolator());
            transition.setInterpolator(LayoutTransition.CHANGE_DISAPPEARING, new FastOutSlowInInterpolator());

            ticketItem.setLayoutTransition(transition);

            selectCheckbox.setOnClickListener(v -> onSelectClick(v));
            itemView.setOnClickListener(view -> onItemClick(view));


            // With selection disabled when the holder is created, no long-press listener or custom
            // accessibility labels are attached.
            if (!selectDisabled) {
                itemView.setOnLongClickListener(v -> onItemLongClick(itemView, v));
                ViewCompat.replaceAccessibilityAction(itemView, AccessibilityActionCompat.ACTION_LONG_CLICK, context.getResources().getString(R.string.talkback_select_ticket), null);
                ViewCompat.replaceAccessibilityAction(itemView, AccessibilityActionCompat.ACTION_CLICK, context.getResources().getString(R.string.talkback_open_ticket), null);
            }

        }
    }

    /**
     * The LoadMoreViewHolder class holds the footer view shown while more tickets are loaded
     */
    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shimmer container of the load-more footer.
         */
        LinearLayout shimLayout;

        private LoadMoreViewHolder(View view) {
            super(view);
            this.shimLayout = view.findViewById(R.id.shim);
        }
    }

    public class OnboardingViewHolder extends RecyclerView.ViewHolder{

        private ConstraintLayout onboardingBanner;
        private TextView onboardingCancel;
        private TextView onboardingSettings;

        /**
         * Hides the banner content and stops further banner positions, then tells the listener,
         * which must refresh the list.
         */
        private void onCancelClick(View v){
            onboardingBanner.setVisibility(View.GONE);
            setShowBanner(false);
            listener.onBannerCancel(this);
        }

        private void onSettingsClick(View v){
            listener.onBannerSettings(this);
        }

        private OnboardingViewHolder(@NonNull View itemView) {
            super(itemView);
            onboardingCancel = itemView.findViewById(R.id.on_boarding_cancel);
            onboardingSettings = itemView.findViewById(R.id.on_boarding_open_settings);
            onboardingBanner = itemView.findViewById(R.id.on_boarding_banner);
            // Banner colours come from AppUtils' HSV helper; if the accent comes out black, white
            // is used instead.
            int onboardingBackgroundColor = AppUtils.getColorFromHsv(0.1f, 0.16f);
            int accentColor = AppUtils.getColorFromHsv(0.6f, 0.8f);
            if(accentColor == AppConstants.instance.getResources().getColor(R.color.black)) {
                accentColor = AppConstants.instance.getResources().getColor(R.color.white);
            }
            onboardingBanner.setBackgroundColor(onboardingBackgroundColor);
            onboardingCancel.setTextColor(accentColor);
            onboardingSettings.setTextColor(accentColor);

            onboardingCancel.setOnClickListener(this::onCancelClick);
            onboardingSettings.setOnClickListener(this::onSettingsClick);
        }
    }
}
