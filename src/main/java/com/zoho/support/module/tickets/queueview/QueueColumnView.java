/*
 * Builds one column of the queue view: it inflates the column layout, tags its container with the
 * queue id, and fills a title and three accessibility buttons according to the work mode. The
 * constructor stores the slot string and then picks a title by mode. Countdown mode parses the
 * slot as minutes or a status keyword through formatDueDate, which hands off to formatDueHours or
 * formatDueDays. Status and priority modes resolve it through the portal cache, and handshake mode
 * maps it to a module label. The refresh button's spoken description is built from the same title,
 * and the prev, next and refresh buttons show only while accessibility is enabled.
 */
package com.zoho.support.module.tickets.queueview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.module.tickets.list.WorkModes;
import com.zoho.support.util.AccessibilityUtils;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.CustomFieldUtil;
import com.zoho.evvevel.resources.FontManager;
import organization.PortalCache;

public class QueueColumnView extends FrameLayout {
    TextView slotTitle;
    public Button refreshButton;
    public Button prevButton;
    public Button nextButton;
    /**
     * Slot key for this column, set from the constructor's slotLocal; the due formatters compare
     * it with their slotLocal argument to choose the "and more" wording.
     */
    String slotInMinutes;
    /**
     * Status keywords matched ignoring case by formatDueDate when the slot is not all digits; each
     * one also sets its own title color.
     */
    String overDueStatus = "overDue";
    String closedStatus = "closed";
    String noDueStatus = "noDue";
    String onHoldStatus = "onhold";


    /**
     * Delegates with no attributes and default style 0, so the column gets no XML styling.
     */
    public QueueColumnView(Context context, String slotLocal, int qId, String slotInMinutesLocal, WorkModes workModes, PortalCache cache) {
        this(context, null, 0, slotLocal, qId, slotInMinutesLocal, workModes, cache);

    }

    /**
     * Formats a minute count of at least one day (1440 minutes), since formatDueDate only calls it
     * from 1440 up to below 150000. Whole days pick the plural or singular string, with the "and
     * more" variant when the stored slot equals slotLocal; a non-zero remainder then replaces that
     * text. For example 3000 gives 2 days and 120 minutes, so the days-with-hours string with 2
     * and 2; 1470 gives 1 day and 30 minutes, so days, 0 hours and 30 minutes.
     */
    private String formatDueDays(int time, String slotLocal) {
        int days = time / 1440;

        String output;

        if (days > 1) {
            if (slotInMinutes.equals(slotLocal)) {
                output = getFormattedString(R.string.tickets_duedate_due_in_days_and_more, days);
            } else {
                output = getFormattedString(R.string.tickets_duedate_due_in_days, days);
            }
        } else {
            if (slotInMinutes.equals(slotLocal)) {
                output = getLocalizedString(R.string.tickets_duedate_due_in_1_day_and_more);
            } else {
                output = getFormattedString(R.string.common_due_in_day, days);
            }
        }

        int minutes = time % 1440;

        // A remainder of an hour or more keeps only whole hours and drops leftover minutes and the
        // "and more" wording; below an hour the hour argument is always 0.
        if (minutes != 0) {
            if (minutes >= 60) {
                output = getFormattedString(R.string.common_due_in_days_with_hours, days, minutes / 60);
                return output;
            } else {
                output = getFormattedString(R.string.common_due_in_days_with_hours_with_minutes, days, (minutes / 60), (int) (minutes % 60));
                return output;
            }
        } else {
            return output;
        }

    }


    /**
     * Formats 60 to 1439 minutes as hours, with the plural strings from 2 hours up and the "and
     * more" variants when the stored slot equals slotLocal. For example 150 gives 2 hours and 30
     * minutes, so the hours-with-minutes string; 90 gives 1 hour and 30 minutes, and in the "and
     * more" case only the 30 minutes is passed.
     */
    private String formatDueHours(int time, String slotLocal) {
        String output;

        // The unit text is never displayed; it only records whether the hour count exceeds one for
        // the checks below.
        String unit = (time / 60) > 1 ? " hours " : " hour ";
        int hours = time / 60;
        if (unit.equals(" hours "))
            if (slotInMinutes.equals(slotLocal)) {
                output = getFormattedString(R.string.tickets_duedate_due_in_hours_and_more, hours);
            } else {
                output = getFormattedString(R.string.tickets_duedate_due_in_hours, hours);
            }
        else {
            if (slotInMinutes.equals(slotLocal)) {
                output = getLocalizedString(R.string.tickets_duedate_due_in_1_hour_and_more);
            } else {
                output = getFormattedString(R.string.tickets_duedate_due_in_hour, hours);
            }
        }
        int minutes = time % 60;
        if (minutes != 0) {
            if (unit.equals(" hours ")) {
                if (slotInMinutes.equals(slotLocal))
                    output = getFormattedString(R.string.tickets_duedate_due_in_hours_minutes_and_more, hours, minutes);
                else
                    output = getFormattedString(R.string.common_due_in_hours_with_minutes, hours, minutes);

            } else {
                if (slotInMinutes.equals(slotLocal))
                    output = getFormattedString(R.string.tickets_duedate_due_in_1_hour_minutes_and_more, minutes);
                else
                    output = getFormattedString(R.string.common_due_in_hour_with_minutes, hours, minutes);
            }
        }
        return output;
    }

    /**
     * Turns a slot value into the column title text. All-digit values are minutes until due; other
     * values are matched against the status keywords, and anything unmatched is returned as given.
     * The regular typeface and default title color are set first so that only the status branches
     * change the color.
     */
    private String formatDueDate(String dueDate, String slotLocal) {
        slotTitle.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        slotTitle.setTextColor(getResources().getColor(R.color.queue_view_title_color));
        int time;
        String dueIn;
        if (TextUtils.isDigitsOnly(dueDate)) {
            time = Integer.parseInt(dueDate);
            if (time >= 60 && time < 1440) {
                /* at least 1 hour and less than 24 hours: shown in hours */
                dueIn = formatDueHours(time, slotLocal);
            } else if (time >= 1440 && time < 150000) {
                /* at least 24 hours (below 150000 minutes): shown in days */
                dueIn = formatDueDays(time, slotLocal);
            } else {
                /* otherwise shown in minutes */
                dueIn = getFormattedString(R.string.tickets_duedate_due_in_minutes, time);
            }
        } else {
            if (dueDate.equalsIgnoreCase(overDueStatus)) {
                dueIn = getLocalizedString(R.string.tickets_duedate_overdue);
                slotTitle.setTextColor(getResources().getColor(R.color.queue_view_title_overdue));
            } else if (dueDate.equalsIgnoreCase(closedStatus)) {
                dueIn = getLocalizedString(R.string.tickets_duedate_closed);
                slotTitle.setTextColor(getResources().getColor(R.color.queue_view_title_closed));
            } else if (dueDate.equalsIgnoreCase(noDueStatus)) {
                dueIn = getLocalizedString(R.string.ticket_details_no_duedate);
                slotTitle.setTextColor(getResources().getColor(R.color.queue_view_title_closed));

            } else if (dueDate.equalsIgnoreCase(onHoldStatus)) {
                dueIn = getLocalizedString(R.string.tickets_duedate_on_hold);
                slotTitle.setTextColor(getResources().getColor(R.color.on_hold_text_color));

            } else dueIn = dueDate;
        }
        return dueIn;
    }

    private String getLocalizedString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Passes args as format arguments to the string resource, so their count and order must match
     * that resource's placeholders.
     */
    private String getFormattedString(int resId, Object... args) {
        return getResources().getString(resId, args);
    }

    /**
     * Hidden buttons use GONE rather than INVISIBLE, so they take no layout space.
     */
    private void setAccessibilityBtnVisibility(boolean isVisible) {
        if (isVisible) {
            prevButton.setVisibility(VISIBLE);
            nextButton.setVisibility(VISIBLE);
            refreshButton.setVisibility(VISIBLE);
        } else {
            prevButton.setVisibility(GONE);
            nextButton.setVisibility(GONE);
            refreshButton.setVisibility(GONE);
        }
    }

    public void setSlotInMinutes(String slotInMinutes) {
        this.slotInMinutes = slotInMinutes;
    }

    /**
     * slotLocal becomes the stored slot and, in countdown mode, is the value parsed;
     * slotInMinutesLocal is only compared against it to choose the "and more" wording.
     */
    public QueueColumnView(Context context, AttributeSet attrs,
                           int defStyle, String slotLocal, int qId, String slotInMinutesLocal, WorkModes workModes, PortalCache cache) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching and then added with addView, so the inflated root becomes a
        // child of this frame.
        View view = inflater.inflate(R.layout.ticket_queue_view_column_view, this, false);
        FrameLayout container = view.findViewById(R.id.queue_container);
        // The queue id becomes both tag and view id of the container, so it can be found by qId
        // through either findViewById or findViewWithTag.
        container.setTag(qId);
        container.setId(qId);
        addView(view);
        // Lets children draw outside this frame's bounds.
        setClipChildren(false);
        setSlotInMinutes(slotLocal);
        slotTitle = findViewById(R.id.slot_title);
        slotTitle.setFocusable(true);

        refreshButton = view.findViewById(R.id.columnRefresh);
        prevButton = view.findViewById(R.id.prevCol);
        nextButton = view.findViewById(R.id.nextCol);
        // Visibility is decided once here; a later change in the accessibility setting does not
        // update these buttons.
        setAccessibilityBtnVisibility(AccessibilityUtils.isAccessibilityEnabled(context.getApplicationContext()));

        switch (workModes) {

            case COUNTDOWN_MODE:
                // slotInMinutes holds slotLocal at this point, so the slot is what gets parsed and
                // slotInMinutesLocal decides the "and more" wording.
                String dueDate = formatDueDate(slotInMinutes, slotInMinutesLocal);
                refreshButton.setContentDescription(getFormattedString(R.string.talkback_refresh_ticket, dueDate));
                slotTitle.setTag(dueDate);
                slotTitle.setText(dueDate);
                break;
            case STATUS_MODE:
                String statusValue = slotLocal;
                // "otherTickets" is replaced by a localized label before the cache lookup; the tag
                // and the text both take that lookup's result.
                if (statusValue.equals("otherTickets")) {
                    statusValue = getLocalizedString(R.string.common_other_status);
                }
                refreshButton.setContentDescription(getFormattedString(R.string.talkback_refresh_ticket, statusValue));
                slotTitle.setTag(CustomFieldUtil.INSTANCE.getListItemValue(cache, "status", statusValue, statusValue));
                slotTitle.setText(CustomFieldUtil.INSTANCE.getListItemValue(cache, "status", statusValue, statusValue));
                break;
            case HANDSHAKE_MODE:

                // This local shadows the field, which is why the field is reached through
                // this.slotTitle below; it stays null when the slot matches none of the first four
                // module types.
                String slotTitle = null;
                String[] moduleTypes = AppConstants.ModuleTypes.types;
                if (slotInMinutes.equals(moduleTypes[0])) {
                    slotTitle = getLocalizedString(R.string.crm_queueview_title_new);
                } else if (slotInMinutes.equals(moduleTypes[1])) {
                    slotTitle = getLocalizedString(R.string.crm_queueview_title_contacts_leads);
                } else if (slotInMinutes.equals(moduleTypes[2])) {
                    slotTitle = getLocalizedString(R.string.crm_queueview_title_potentials);

                } else if (slotInMinutes.equals(moduleTypes[3])) {
                    slotTitle = getLocalizedString(R.string.crm_queueview_title_customers);

                }
                refreshButton.setContentDescription(getFormattedString(R.string.talkback_refresh_ticket, slotTitle));
                this.slotTitle.setTag(slotTitle);
                this.slotTitle.setText(slotTitle);
                break;
            case PRIORITY_MODE:
                String priorityValue = slotLocal;
                // Only "otherTickets" gets the generic refresh description; any other priority
                // uses the priority-specific one.
                if (slotInMinutes.equals("otherTickets")) {
                    priorityValue = getLocalizedString(R.string.priority_queueview_title_otherTickets);
                    refreshButton.setContentDescription(getFormattedString(R.string.talkback_refresh_ticket, priorityValue));
                } else
                    refreshButton.setContentDescription(getFormattedString(R.string.talkback_refresh_priority_ticket, priorityValue));
                this.slotTitle.setTag(CustomFieldUtil.INSTANCE.getListItemValue(cache, "priority", priorityValue, priorityValue));
                this.slotTitle.setText(CustomFieldUtil.INSTANCE.getListItemValue(cache, "priority", priorityValue, priorityValue));

                break;
        }
    }


}
