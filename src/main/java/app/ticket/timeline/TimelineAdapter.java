/*
 * Binds ticket rows from a database cursor into a RecyclerView timeline, grouping them under
 * sticky date headers and ending with a load-more footer row. The cursor is the one shared data
 * source: getItemCount adds one row past its end for the footer, getHeaderId and
 * onBindHeaderViewHolder derive a day from the CREATEDTIME column, and onBindViewHolder fills each
 * ticket row. Each method that reads a row first moves the cursor to its own position, so none
 * relies on where another left it. Footer views are captured when the footer is bound, and
 * showLoadingFooter and showEndOfList act only after that. changeCursor replaces and closes the
 * old cursor, while swapCursor hands it back instead.
 */
package app.ticket.timeline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.listing.OnLoadMoreListener;
import app.listing.StickyHeaderAdapter;
import app.prefs.SessionPrefs;
import com.zoho.support.R;
import com.zoho.support.component.MaterialProgressBar;
import com.zoho.support.component.RoundedBorderedImageView;
import com.zoho.support.module.tickets.list.CustomTicketListItem;
import com.zoho.support.module.tickets.list.TicketListHelper;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.CustomFieldUtil;
import com.zoho.support.util.TicketUtils;
import com.zoho.support.view.DetailViewActivity;
import com.zoho.evvevel.resources.FontManager;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import media.AgentCache;
import organization.PortalCache;
import androidx.core.graphics.drawable.DrawableCompat;

public class TimelineAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter {

    /**
     * Passed to CustomFieldUtil.delocalizeItem whenever a status is bound; callers assign it
     * directly, and it is null until they do.
     */
    public PortalCache fieldConfig;
    /**
     * Footer views, null until the footer row is first bound; showLoadingFooter and showEndOfList
     * check both before touching them.
     */
    TextView endOfListView;
    MaterialProgressBar loadMoreProgress;
    /**
     * When true, each bind of the footer row calls the load-more listener; changed only through
     * setLoadingMore.
     */
    boolean loadingMore = false;
    Cursor cursor;
    Context context;
    /**
     * Header margin unit: 10dp converted to pixels once, when the adapter is created.
     */
    int itemSpacing = AppUtils.dpToPx(10.0F);
    OnLoadMoreListener loadMoreListener;
    ImageUtility imageUtility = ImageUtility.INSTANCE;
    /**
     * Read from user preferences once per adapter, so a later change of the setting affects only
     * adapters created afterwards; it drives the row layout, the agent name visibility and the
     * unassigned icon state.
     */
    boolean comfortLayout = AppUtils.getUserBoolean("comfortLayout");

    /**
     * Stores the cursor without notifying; with a null cursor getItemCount returns 0 and nothing,
     * not even the footer, is shown.
     */
    public TimelineAdapter(RecyclerView recyclerView, Cursor c, Context context, OnLoadMoreListener onLoadMoreListener) {
        this.cursor = c;
        this.context = context;
        loadMoreListener=onLoadMoreListener;
    }

    /**
     * Margins are applied only when the view's layout params support them, otherwise the call does
     * nothing; requestLayout makes the new margins take effect.
     */
    private void setViewMargins(View view, int left, int top, int right, int bottom){
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    //Allows other classes to let the adapter know that items are about to be loaded into its data set
    public void setLoadingMore(boolean isLoadingMore){
        this.loadingMore = isLoadingMore;
    }

    /**
     * Hides the end-of-list label and posts the showing of the progress bar to the bar's queue;
     * before the footer has been bound once this does nothing.
     */
    public void showLoadingFooter() {
        if (endOfListView != null && loadMoreProgress != null) {
            endOfListView.setVisibility(View.GONE);
            loadMoreProgress.post(() -> showLoadingIndicator());
        }
    }

    /**
     * Views of one ticket row, looked up once per inflation so that rebinding a recycled row only
     * sets values.
     */
    private class TicketViewHolder extends RecyclerView.ViewHolder {

        CustomTicketListItem item;
        private ImageView threadActionIcon;
        private TextView ticketIdText, departmentText, receivedTimeText,
                subjectText, threadCountText, customerNameText, accountNameText, statusText,
                agentNameText;
        private ImageView threadIcon;
        private ImageView teamImage, assignedToImage,
                primeUserIcon, happinessRatingIcon, blackDotOneIcon,
                blackDotTwoIcon, blackDotFourIcon, blackDotThreeIcon ;
        private ImageView dueDateIndicator ;


        public TicketViewHolder(View view) {
            super(view);
            item = view.findViewById(R.id.tickets_list_full_item);
            // The adapter's comfortLayout flag is handed to the row item once, at creation.
            item.setComfortLayout(comfortLayout);
            this.threadActionIcon = view.findViewById(R.id.thread_action);

            this.ticketIdText = view.findViewById(R.id.ticket_id);
            this.blackDotOneIcon = view.findViewById(R.id.black_dot_one);
            this.departmentText = view.findViewById(R.id.ticket_department);
            this.receivedTimeText = view.findViewById(R.id.ticket_received_time);

            this.ticketIdText.setTypeface(FontManager.b(FontManager.Font.BOLD));
            this.departmentText.setTypeface(FontManager.b((FontManager.Font.MEDIUM)));
            this.receivedTimeText.setTypeface(FontManager.b((FontManager.Font.REGULAR)));

            subjectText = view.findViewById(R.id.ticket_subject);
            this.threadCountText = view.findViewById(R.id.thread_count);
            this.threadIcon = view.findViewById(R.id.thread_icon);
            subjectText.setTypeface(FontManager.b((FontManager.Font.REGULAR)));
            threadCountText.setTypeface(FontManager.b(FontManager.Font.BOLD));

            this.customerNameText = view.findViewById(R.id.ticket_customer_name);
            this.blackDotTwoIcon = view.findViewById(R.id.black_dot_two);
            this.accountNameText = view.findViewById(R.id.ticket_account_name);
            this.primeUserIcon = view.findViewById(R.id.prime_user);
            this.happinessRatingIcon = view.findViewById(R.id.customer_happiness_rating);

            this.customerNameText.setTypeface(FontManager.b((FontManager.Font.REGULAR)));
            this.accountNameText.setTypeface(FontManager.b((FontManager.Font.REGULAR)));

            this.statusText = view.findViewById(R.id.ticket_status);
            this.blackDotThreeIcon = view.findViewById(R.id.black_dot_three);
            this.dueDateIndicator = view.findViewById(R.id.ticket_due_date_indicator);
            this.assignedToImage = view.findViewById(R.id.ticket_assigned_to);
            this.teamImage = view.findViewById(R.id.team_image);
            this.blackDotFourIcon = view.findViewById(R.id.black_dot_four);
            this.agentNameText = view.findViewById(R.id.agent_name);

            // One params instance is given to both icons, so the team image and the assignee image
            // share the same size settings.
            LinearLayout.LayoutParams params = imageUtility.createIconLayoutParams(comfortLayout);
            teamImage.setLayoutParams(params);
            assignedToImage.setLayoutParams(params);

            // Relabels the row's click action for accessibility services with the open-ticket
            // string.
            ViewCompat.replaceAccessibilityAction(view, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, context.getResources().getString(R.string.talkback_open_ticket), null);

        }

        /**
         * Static accessors that return a holder's views; onBindViewHolder reads and sets the row's
         * views through these.
         */
        static ImageView getThreadAction(TicketViewHolder ticketViewHolder) {
            return ticketViewHolder.threadActionIcon;
        }

        static TextView getTicketId(TicketViewHolder ticketViewHolder) {
            return ticketViewHolder.ticketIdText;
        }

        static TextView getDepartment(TicketViewHolder ticketViewHolder) {
            return ticketViewHolder.departmentText;
        }

        static TextView getReceivedTime(TicketViewHolder ticketViewHolder) {
            return ticketViewHolder.receivedTimeText;
        }

        static TextView getSubject(TicketViewHolder ticketViewHolder) {
            return ticketViewHolder.subjectText;
        }

        static TextView getThreadCount(TicketViewHolder ticketViewHolder) {
            return ticketViewHolder.threadCountText;
        }

        static ImageView getThreadIcon(TicketViewHolder ticketViewHolder) {
            return ticketViewHolder.threadIcon;
        }

        static TextView getCustomerName(TicketViewHolder ticketViewHolder) {
            return ticketViewHolder.customerNameText;
        }

        static ImageView getBlackDotTwo(TicketViewHolder ticketViewHolder) {
            return ticketViewHolder.blackDotTwoIcon;
        }

        static TextView getAccountName(TicketViewHolder ticketViewHolder) {
            return ticketViewHolder.accountNameText;
        }

        static ImageView getPrimeUser(TicketViewHolder ticketViewHolder) {
            return ticketViewHolder.primeUserIcon;
        }

        static ImageView getHappinessRating(TicketViewHolder ticketViewHolder) {
            return ticketViewHolder.happinessRatingIcon;
        }

        static TextView getStatus(TicketViewHolder ticketViewHolder) {
            return ticketViewHolder.statusText;
        }

        static TextView getAgentName(TicketViewHolder ticketViewHolder) {
            return ticketViewHolder.agentNameText;
        }

        static ImageView getTeamImage(TicketViewHolder ticketViewHolder) {
            return ticketViewHolder.teamImage;
        }

        static ImageView getAssignedToImage(TicketViewHolder ticketViewHolder) {
            return ticketViewHolder.assignedToImage;
        }

        static ImageView getBlackDotFour(TicketViewHolder ticketViewHolder) {
            return ticketViewHolder.blackDotFourIcon;
        }
    }

    /**
     * Footer row views: a progress bar and an end-of-list label, handed to the adapter fields when
     * the footer binds.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {

        MaterialProgressBar progressBar;
        TextView endOfListText;

        private FooterViewHolder(View view) {
            super(view);

            progressBar = view.findViewById(R.id.progress_bar);
            endOfListText = view.findViewById(R.id.end_of_list);
        }
    }

    /**
     * This returns the replaced cursor without closing it, and the caller owns it. Passing the
     * current cursor returns null and changes nothing. A null cursor empties the list.
     */
    public Cursor swapCursor(Cursor cursor){
        Cursor oldCursor = null;
        if(cursor != this.cursor) {
            oldCursor = this.cursor;
            this.cursor = cursor;
            // A full refresh is needed because the row count, header ids and footer position all
            // derive from the cursor.
            this.notifyDataSetChanged();
        }
        return oldCursor;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows created on the same day map to the same yyyy-MM-dd string and so to the same id,
        // which makes the sticky header change only when the day changes; a null cursor, the
        // footer position (equal to the cursor count) or a date that fails to convert give -1.
        String formattedDate = null;
        String primitiveDate;
        if (cursor == null || position >= cursor.getCount())
            return -1;

        // Moves the shared cursor; other methods reposition it themselves before reading.
        cursor.moveToPosition(position);
        primitiveDate = cursor.getString(cursor.getColumnIndex("CREATEDTIME"));
        formattedDate = DateTimeUtil.convertDate(primitiveDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd");
        if (formattedDate == null)
            return -1;

        // The id is the int hash of the day string, widened to long.
        return formattedDate.hashCode();
    }

    @Override
    public int getItemCount() {
        if (cursor!=null) {
            return cursor.getCount() + 1;
        }
        else return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position equal to the cursor count is tagged 22, the footer; all others keep
        // the default type, which onCreateViewHolder treats as a ticket row.
        if (position == cursor.getCount())
            return 22;
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(final ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated against the parent without attaching; the header is filled later by
        // onBindHeaderViewHolder.
        return new DateHeaderViewHolder(inflater.inflate(R.layout.timeline_sticky_header, parent, false));
    }

    /**
     * Header views for one day: dateText holds the formatted date and dayText the relative day
     * label, and binding shows only one of them.
     */
    private class DateHeaderViewHolder extends RecyclerView.ViewHolder {

        LinearLayout parentLayout;
        TextView dateText, dayText;

        public DateHeaderViewHolder(View view) {
            super(view);
            parentLayout = view.findViewById(R.id.parent_layout);
            dateText = ((TextView) view.findViewById(R.id.timeline_date));
            dayText = ((TextView) view.findViewById(R.id.day));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Type 22 must match the footer tag returned by getItemViewType.
        if (type == 22) {
            return new TimelineAdapter.FooterViewHolder(LayoutInflater.from(context).inflate(R.layout.time_line_footer, parent, false));
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.timeline_itemview, parent, false);
            return new TimelineAdapter.TicketViewHolder(view);
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int pos) {
        String newDate;
        String setdate;
        String day;
        // Positions past the tickets, such as the footer, leave the header holder untouched.
        if (pos < cursor.getCount() && cursor.moveToPosition(pos)) {
            DateHeaderViewHolder dateViewHolder = (DateHeaderViewHolder) holder;
            // The first header gets double top spacing: with 10dp spacing, position 0 has 20dp
            // above it and later headers 10dp, with 10dp right and bottom and no left margin.
            setViewMargins(dateViewHolder.parentLayout, 0, itemSpacing * ((pos == 0) ? 2 : 1), itemSpacing, itemSpacing);
            cursor.moveToPosition(pos);
            newDate = cursor.getString(cursor.getColumnIndex("CREATEDTIME"));
            // Same timestamp pattern as getHeaderId, here rendered as day, short month name and
            // year for display.
            setdate = DateTimeUtil.convertDate(newDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy");
            day = DateTimeUtil.formatRelativeDay(setdate, "dd MMM yyyy");
            // When formatRelativeDay yields null or just echoes the date, the plain date is shown;
            // otherwise its relative label is shown in its place.
            if (day==null || day.equals(setdate)) {
                dateViewHolder.dateText.setVisibility(View.VISIBLE);
                dateViewHolder.dateText.setText(setdate);
                dateViewHolder.dayText.setVisibility(View.GONE);
            } else {
                dateViewHolder.dayText.setVisibility(View.VISIBLE);
                dateViewHolder.dayText.setText(day);
                dateViewHolder.dateText.setVisibility(View.GONE);
            }

        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        // Binding the footer means it has come into view: its views are captured for
        // showLoadingFooter and showEndOfList, and if loadingMore is set the listener is asked for
        // more rows.
        if(holder.getItemViewType() == 22) {

            TimelineAdapter.FooterViewHolder footerViewHolder = (TimelineAdapter.FooterViewHolder) holder;
            endOfListView = footerViewHolder.endOfListText;
            loadMoreProgress = footerViewHolder.progressBar;

            if (loadingMore) {
                // Fires on every bind of the footer while loadingMore stays true; the adapter
                // itself never clears the flag.
                loadMoreListener.onLoadMore();
            }

        } else {
            String convertedDate;
            String sourceAppPhotoUrl;

            // Positions the shared cursor on this ticket; every column read below depends on it.
            cursor.moveToPosition(i);

            // The ticket number gets a leading #, so a REQUESTID of 1042 shows as #1042, and the
            // spoken description is built from that shown text.
            TicketViewHolder.getTicketId(((TicketViewHolder) holder)).setText(String.format("#%s", cursor.getString(cursor.getColumnIndex("REQUESTID"))));
            TicketViewHolder.getTicketId(((TicketViewHolder) holder)).setContentDescription(context.getString(R.string.talkback_ticket_id, TicketViewHolder.getTicketId(((TicketViewHolder) holder)).getText()));
            String subjectText = cursor.getString(cursor.getColumnIndex("SUBJECT"));
            // Only an empty subject is replaced by the no-subject string; a null subject is passed
            // to setText as it is.
            if (subjectText != null && subjectText.equals("")){
                subjectText = AppConstants.instance.getResources().getString(R.string.common_no_subject);
            }
            TicketViewHolder.getSubject(((TicketViewHolder) holder)).setText(subjectText);
            TicketViewHolder.getSubject(((TicketViewHolder) holder)).setContentDescription(context.getString(R.string.talkback_ticket_subject, subjectText));
            // Customer name, account name, prime-user and happiness icons are hidden on every
            // bind, and this adapter never shows them again.
            TicketViewHolder.getCustomerName(((TicketViewHolder) holder)).setVisibility(View.GONE);
            TicketViewHolder.getBlackDotTwo(((TicketViewHolder) holder)).setVisibility(View.GONE);
            TicketViewHolder.getAccountName(((TicketViewHolder) holder)).setVisibility(View.GONE);
            TicketViewHolder.getPrimeUser(((TicketViewHolder) holder)).setVisibility(View.GONE);
            TicketViewHolder.getHappinessRating(((TicketViewHolder) holder)).setVisibility(View.GONE);

            // Department text is set only when the session preference check returns true;
            // otherwise the view is hidden.
            if (SessionPrefs.INSTANCE.isRequestDepartmentNone()) {
                TicketViewHolder.getDepartment(((TicketViewHolder) holder)).setText(cursor.getString(cursor.getColumnIndex("DEPARTMENT")));
                TicketViewHolder.getDepartment(((TicketViewHolder) holder)).setContentDescription(context.getString(R.string.talkback_ticket_department, TicketViewHolder.getDepartment(((TicketViewHolder) holder)).getText()));
            } else TicketViewHolder.getDepartment(((TicketViewHolder) holder)).setVisibility(View.GONE);

            // Owner and team names select one of four assignment cases, first here for the name
            // text and font and again further down for the avatar image.
            String caseOwnerName = cursor.getString(cursor.getColumnIndex("CASE_OWNER"));
            final String partnerPhotoUrl = cursor.getString(cursor.getColumnIndex("OWNER_PHOTO_URL"));
            TicketViewHolder.getAgentName(((TicketViewHolder) holder)).setText(caseOwnerName);

            String teamName = cursor.getString(cursor.getColumnIndex("TEAM_NAME"));
            // Unassigned rows show the unassigned string in bold; each other case falls through to
            // the regular font.
            if (TicketListHelper.bothEmpty(caseOwnerName, teamName)) {
                // 2. Unassigned
                Drawable unassignedImageDrawable = context.getResources().getDrawable(R.drawable.timeline_headphones);
                unassignedImageDrawable.setColorFilter(AppConstants.instance.getResources().getColor(R.color.ticketslist_status_read), PorterDuff.Mode.SRC_IN);
                TicketViewHolder.getAgentName(((TicketViewHolder) holder)).setText(AppConstants.instance.getResources().getString(R.string.common_unassigned));
                TicketViewHolder.getAgentName(((TicketViewHolder) holder)).setTypeface(FontManager.b((FontManager.Font.BOLD)));
            } else {
                if (TicketListHelper.areBothPresent(caseOwnerName, teamName)) {
                    // 3. Both present
                    TicketViewHolder.getAgentName(((TicketViewHolder) holder)).setText(caseOwnerName);
                    // With both an owner and a team, the owner's name is shown with the team
                    // drawable at its left.
                    TicketViewHolder.getAgentName(((TicketViewHolder) holder)).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_ticket_list_team), null, null, null);
                } else if (TicketListHelper.isNotUnassigned(teamName)) {
                    // 4. Team only
                    TicketViewHolder.getAgentName(((TicketViewHolder) holder)).setText(teamName);
                } else {
                    // 5. Agent only
                    TicketViewHolder.getAgentName(((TicketViewHolder) holder)).setText(caseOwnerName);
                }
                TicketViewHolder.getAgentName(((TicketViewHolder) holder)).setTypeface(FontManager.b((FontManager.Font.REGULAR)));
            }


            String status = cursor.getString(cursor.getColumnIndex("STATUS"));
            String statusType = cursor.getString(cursor.getColumnIndex("STATUS_TYPE"));
            cursor.getString(cursor.getColumnIndex("DEPARTMENTID"));

            // A null or empty status hides the status text and the separator dot; otherwise both
            // are shown and applyStatusFont styles the text from the delocalized status and its
            // status type.
            if (status != null && !status.equals("")) {
                TicketViewHolder.getStatus(((TicketViewHolder) holder)).setVisibility(View.VISIBLE);
                TicketViewHolder.getBlackDotTwo(((TicketViewHolder) holder)).setVisibility(View.VISIBLE);
                TicketUtils.applyStatusFont(TicketViewHolder.getStatus((TicketViewHolder) holder), CustomFieldUtil.INSTANCE.delocalizeItem(fieldConfig, "status", status), statusType);

                final String blueprintId = cursor.getString(cursor.getColumnIndex("BLUEPRINT_ID"));
                // IS_ARCHIVED counts as archived only when it is exactly the text true.
                final boolean isArchived = cursor.getString(cursor.getColumnIndex("IS_ARCHIVED")).equals("true");
                boolean hasBlueprint = (blueprintId != null && !blueprintId.isEmpty());
                // Icon precedence: archived wins over blueprint, and a row with neither clears any
                // icon left over from a recycled row.
                if (isArchived) {
                    Drawable archiveDrawable = ContextCompat.getDrawable(TicketViewHolder.getStatus((TicketViewHolder) holder).getContext(), R.drawable.ic_archived);
                    if (archiveDrawable != null) {
                        archiveDrawable = DrawableCompat.wrap(archiveDrawable);
                        archiveDrawable.setBounds(0, 0, archiveDrawable.getIntrinsicWidth(), archiveDrawable.getIntrinsicHeight());
                        TicketViewHolder.getStatus((TicketViewHolder) holder).setCompoundDrawablesRelativeWithIntrinsicBounds(archiveDrawable, null, null, null);
                    }
                } else if (hasBlueprint) {
                    // A leading space separates the blueprint icon from the status text.
                    TicketViewHolder.getStatus((TicketViewHolder) holder).setText(String.format(" %s", TicketViewHolder.getStatus((TicketViewHolder) holder).getText()));
                    // Sets the plain blueprint icon first; it is replaced below by a tinted copy
                    // when that drawable loads.
                    TicketViewHolder.getStatus((TicketViewHolder) holder).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_blueprint, 0, 0, 0);
                    // get the blueprint due date - if the blueprint is expired, change the icon to a red colour, else let it be its default icon colour
                    String blueprintDueDate = cursor.getString(cursor.getColumnIndex("BLUEPRINT_DUE_DATE"));
                    // default blueprint icon color
                    int colorInt = ContextCompat.getColor(TicketViewHolder.getStatus((TicketViewHolder) holder).getContext(), R.color.blueprint_icon_color);
                    // check if blueprint is expired
                    if (blueprintDueDate != null
                            && !blueprintDueDate.isEmpty()
                            && !blueprintDueDate.equals("null")
                            && DateTimeUtil.isBeforeNow(blueprintDueDate)) {
                        // Only a present due date that is not the text null and lies before now
                        // turns the icon red; otherwise the default blueprint colour stays.
                        colorInt = ContextCompat.getColor(TicketViewHolder.getStatus((TicketViewHolder) holder).getContext(), R.color.red_text);
                    }
                    // set the blueprint icon color
                    Drawable blueprintIcon = ContextCompat.getDrawable(TicketViewHolder.getStatus((TicketViewHolder) holder).getContext(), R.drawable.ic_blueprint);
                    if (blueprintIcon != null) {

                        blueprintIcon = DrawableCompat.wrap(blueprintIcon);
                        // mutate gives this drawable its own state, so the tint does not carry
                        // over to other drawables loaded from the same resource.
                        DrawableCompat.setTint(blueprintIcon.mutate(), colorInt);
                        blueprintIcon.setBounds(0, 0, blueprintIcon.getIntrinsicWidth(), blueprintIcon.getIntrinsicHeight());
                        TicketViewHolder.getStatus((TicketViewHolder) holder).setCompoundDrawablesRelativeWithIntrinsicBounds(blueprintIcon, null, null, null);
                    }
                } else {
                    TicketViewHolder.getStatus((TicketViewHolder) holder).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                // The blueprint wording is chosen whenever a blueprint id exists, archived rows
                // included.
                int statusContentDescription = hasBlueprint ? R.string.talkback_ticket_blueprint_status : R.string.talkback_ticket_status;
                TicketViewHolder.getStatus((TicketViewHolder) holder).setContentDescription(this.context.getString(statusContentDescription, TicketViewHolder.getStatus((TicketViewHolder) holder).getText()));
            } else {
                TicketViewHolder.getStatus(((TicketViewHolder) holder)).setVisibility(View.GONE);
                TicketViewHolder.getBlackDotTwo(((TicketViewHolder) holder)).setVisibility(View.GONE);
            }

            TicketViewHolder.getReceivedTime(((TicketViewHolder) holder)).setTypeface(FontManager.b((FontManager.Font.REGULAR)));
            String newDate = cursor.getString(cursor.getColumnIndex("CREATEDTIME"));
            if (newDate != null) {
                // The row shows only hour, minute and AM/PM, since the sticky header already gives
                // the day.
                convertedDate = DateTimeUtil.convertDate(newDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm a");
                TicketViewHolder.getReceivedTime(((TicketViewHolder) holder)).setText(convertedDate);
                TicketViewHolder.getReceivedTime(((TicketViewHolder) holder)).setContentDescription(context.getString(R.string.talkback_ticket_created_on, TicketViewHolder.getReceivedTime(((TicketViewHolder) holder)).getText()));
            } else {
                // A missing timestamp clears the text, so a recycled row shows no old time.
                TicketViewHolder.getReceivedTime(((TicketViewHolder) holder)).setText("");
            }

            String mode = cursor.getString(cursor.getColumnIndex("MODE"));
            String lastThread = cursor.getString(cursor.getColumnIndex("LAST_THREAD"));
            String sourceType = cursor.getString(cursor.getColumnIndex("SOURCE_TYPE"));
            // A source type of INSTANT_MESSAGE, in any letter case, overrides MODE before the
            // channel icon is chosen.
            if ("INSTANT_MESSAGE".equalsIgnoreCase(sourceType)) {
                mode = "INSTANT_MESSAGE";
            }
            sourceAppPhotoUrl = cursor.getString(cursor.getColumnIndex("SOURCE_APP_PHOTO_URL"));
            TicketListHelper.bindChannelIcon(lastThread, mode, sourceAppPhotoUrl, TicketViewHolder.getThreadAction((TicketViewHolder) holder));
            String threadCount = cursor.getString(cursor.getColumnIndex("THREADCOUNT"));
            // A null count is bound as 0.
            if (threadCount == null)
                threadCount = "0";

            TicketListHelper.bindThreadCount(TicketViewHolder.getThreadCount(((TicketViewHolder) holder)), TicketViewHolder.getThreadIcon((TicketViewHolder) holder), threadCount);

            TicketViewHolder.getThreadCount((TicketViewHolder) holder).setTypeface(FontManager.b((FontManager.Font.MEDIUM)));

            if (i != cursor.getCount() - 1) {
                convertedDate = cursor.getString(cursor.getColumnIndex("CREATEDTIME"));
                convertedDate = DateTimeUtil.convertDate(convertedDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd");
                cursor.moveToPosition(i + 1);
                String newDate2 = cursor.getString(cursor.getColumnIndex("CREATEDTIME"));
                newDate2 = DateTimeUtil.convertDate(newDate2, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd");
            }
            if (i != 0) {
                cursor.moveToPosition(i);
                convertedDate = cursor.getString(cursor.getColumnIndex("CREATEDTIME"));
                convertedDate = DateTimeUtil.convertDate(convertedDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd");
                cursor.moveToPosition(i - 1);
                String newDate2 = cursor.getString(cursor.getColumnIndex("CREATEDTIME"));
                newDate2 = DateTimeUtil.convertDate(newDate2, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd");
            }

            // The agent name and its dot show only in comfort layout, where the name is also
            // excluded from accessibility services.
            if (comfortLayout) {
                TicketViewHolder.getBlackDotFour(((TicketViewHolder) holder)).setVisibility(View.VISIBLE);
                TicketViewHolder.getAgentName(((TicketViewHolder) holder)).setVisibility(View.VISIBLE);
                TicketViewHolder.getAgentName(((TicketViewHolder) holder)).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            } else {
                TicketViewHolder.getBlackDotFour(((TicketViewHolder) holder)).setVisibility(View.GONE);
                TicketViewHolder.getAgentName(((TicketViewHolder) holder)).setVisibility(View.GONE);
            }
            // Cancels any earlier image request for this recycled view before the assignment case
            // decides whether to start a new one.
            AgentCache.instance.cancelImageRequest(TicketViewHolder.getAssignedToImage((TicketViewHolder) holder));

            // The same four assignment cases as above now choose between the team image and the
            // owner avatar and set matching spoken descriptions.
            if (TicketListHelper.bothEmpty(caseOwnerName, teamName)) {
                // 2. Unassigned
                TicketViewHolder.getTeamImage((TicketViewHolder) holder).setVisibility(View.GONE);
                TicketViewHolder.getAssignedToImage((TicketViewHolder) holder).setVisibility(View.VISIBLE);
                // Only the comfort layout gets the dimmed unassigned icon.
                if (!comfortLayout) {
                    imageUtility.setUnassignedIconState(TicketViewHolder.getAssignedToImage((TicketViewHolder) holder), false);
                } else {
                    imageUtility.setUnassignedIconState(TicketViewHolder.getAssignedToImage((TicketViewHolder) holder), true);
                }
                TicketViewHolder.getAgentName((TicketViewHolder) holder).setText(AppConstants.instance.getResources().getString(R.string.common_unassigned));
            } else if (TicketListHelper.areBothPresent(caseOwnerName, teamName)) {
                // 3. Both present
                TicketViewHolder.getTeamImage((TicketViewHolder) holder).setVisibility(View.GONE);
                TicketViewHolder.getAssignedToImage((TicketViewHolder) holder).setVisibility(View.VISIBLE);
                if (TicketViewHolder.getAssignedToImage((TicketViewHolder) holder) instanceof RoundedBorderedImageView) {
                    RoundedBorderedImageView roundedView = (RoundedBorderedImageView) TicketViewHolder.getAssignedToImage((TicketViewHolder) holder);
                    // Both agent cases turn the border on when the view is the rounded bordered
                    // type.
                    roundedView.drawBorder = true;
                }
                AgentCache.instance.loadImage(context, caseOwnerName, partnerPhotoUrl, TicketViewHolder.getAssignedToImage((TicketViewHolder) holder), true);
                TicketViewHolder.getAgentName((TicketViewHolder) holder).setText(caseOwnerName);
                TicketViewHolder.getAssignedToImage((TicketViewHolder) holder).setContentDescription(context.getString(R.string.talkback_ticket_assigned_to_agent, caseOwnerName));
            } else if (TicketListHelper.isNotUnassigned(teamName)) {
                // 4. Team only
                TicketViewHolder.getTeamImage((TicketViewHolder) holder).setVisibility(View.VISIBLE);
                TicketViewHolder.getAssignedToImage((TicketViewHolder) holder).setVisibility(View.GONE);
                // Team-only rows get a bitmap built from the team name at 46dp, with a 12sp text
                // size and the team icon colour.
                int teamImageSize = (int) (AppUtils.spToPx(12));
                int teamImageTextColor = AppConstants.instance.getResources().getColor(R.color.ticket_item_team_icon);
                TicketViewHolder.getTeamImage((TicketViewHolder) holder).setImageBitmap(imageUtility.createInitialsBitmapWithBorder(teamName, teamName, AppUtils.dpToPx(46.0F), teamImageSize, teamImageTextColor));
                TicketViewHolder.getAgentName((TicketViewHolder) holder).setText(teamName);
                TicketViewHolder.getTeamImage((TicketViewHolder) holder).setContentDescription(context.getString(R.string.talkback_ticket_assigned_to_team, teamName));
            } else {
                // 5. Agent only
                TicketViewHolder.getTeamImage((TicketViewHolder) holder).setVisibility(View.GONE);
                TicketViewHolder.getAssignedToImage((TicketViewHolder) holder).setVisibility(View.VISIBLE);
                TicketViewHolder.getAgentName((TicketViewHolder) holder).setText(caseOwnerName);
                TicketViewHolder.getAssignedToImage((TicketViewHolder) holder).setContentDescription(context.getString(R.string.talkback_ticket_assigned_to_agent, caseOwnerName));
                if (TicketViewHolder.getAssignedToImage((TicketViewHolder) holder) instanceof RoundedBorderedImageView) {
                    RoundedBorderedImageView roundedView = (RoundedBorderedImageView) TicketViewHolder.getAssignedToImage((TicketViewHolder) holder);
                    roundedView.drawBorder = true;
                }
                AgentCache.instance.loadImage(context, caseOwnerName, partnerPhotoUrl, TicketViewHolder.getAssignedToImage((TicketViewHolder) holder), true);
            }

            ((TicketViewHolder) holder).itemView.setOnClickListener(v -> openTicketDetail(holder, v));

        }
    }

    /**
     * Reads the position at click time rather than the bound index, so a row moved since binding
     * still opens its own ticket; a holder no longer in the adapter gives NO_POSITION and nothing
     * opens.
     */
    private void openTicketDetail(RecyclerView.ViewHolder holder, View v) {
    	int position = holder.getAdapterPosition();
    	if (position == RecyclerView.NO_POSITION) {
    		return;
    	}
    	cursor.moveToPosition(position);
		Intent target = new Intent(context, DetailViewActivity.class);
		target.putExtra("isFromAppLink", true);
		// Portal and request ids are read by the fixed column indexes 5 and 1, so the cursor must
		// keep its column order; the department id is read by name.
		final String portalid = (cursor.getString(5));
		final String departmentid = cursor.getString(cursor.getColumnIndex("DEPARTMENTID"));
		final String requestid = cursor.getString(1);
		target.putExtra("departmentid", departmentid);
		target.putExtra("portalid", portalid);
		target.putExtra("caseid", requestid);
		target.putExtra("module", "tickets");
		target.putExtra("isFromTimeLine", true);
		((Activity) context).startActivityForResult(target, 23);
    }

    /**
     * Unlike swapCursor, this closes the replaced cursor, so callers must not keep using it;
     * nothing is closed when the same cursor is passed or there was none before.
     */
    public void changeCursor(Cursor cursor) {
        Cursor allTicket = swapCursor(cursor);
        if (allTicket != null) {
            allTicket.close();
        }
    }

    /**
     * Run through a post from showLoadingFooter, after the footer views have been captured.
     */
    private void showLoadingIndicator(){
        loadMoreProgress.setVisibility(View.VISIBLE);
    }

    private void showEndOfListLabel(){
        endOfListView.setVisibility(View.VISIBLE);
    }

    //Call this when no more data will be loaded
    public void showEndOfList() {
        // The label is shown on a later pass of the view's queue while the progress bar is hidden
        // at once; before the footer is bound this does nothing.
        if (endOfListView != null && loadMoreProgress != null) {
            endOfListView.post(() -> showEndOfListLabel());
            loadMoreProgress.setVisibility(View.GONE);
        }
    }

}
