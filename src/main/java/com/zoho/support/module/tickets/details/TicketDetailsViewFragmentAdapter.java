/*
 * Shows one ticket's details in a RecyclerView. Adapter position 0 is a header filled from
 * headCursor, and every later position maps to row position − 1 of customViewsCursor. Header
 * binding (populateDetails) moves headCursor to its first row, and overwrites caseOwnerId from it.
 * System-field rows in the list also read headCursor, at whatever row it currently sits on. Such a
 * row is shown only when its header column is null, showing "-", because populateDetails reveals a
 * dedicated header section for each of those columns when it holds a value. Custom fields are
 * always listed, and setFieldData formats them by their declared type.
 */
package com.zoho.support.module.tickets.details;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.support.R;
import com.zoho.support.component.RoundedBorderedImageView;
import com.zoho.support.layouts.FormUtil;
import com.zoho.support.module.tickets.list.TicketsListUtil;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.TicketUtility;
import com.zoho.support.view.VTextView;
import com.zoho.evvevel.resources.FontManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TicketDetailsViewFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type returned by getItemViewType for position 0; onCreateViewHolder inflates the header
     * layout for it.
     */
    private static final int TICKET_DETAILS_HEAD = 0;
    /**
     * View type for every position after 0, each backed by one customViewsCursor row.
     */
    private static final int TICKET_DETAILS_CUSTOMVIEWS = 1;
    /**
     * customViewsCursor holds one row per field shown in the list and may be null; headCursor
     * holds the ticket's own columns read by populateDetails and by system-field rows.
     */
    private Cursor customViewsCursor, headCursor;
    /**
     * Starts as the constructor argument but is replaced with the header cursor's CASEOWNERID each
     * time the header is bound, before the owner image is loaded with it.
     */
    private String caseOwnerId;
    /**
     * Shown unchanged as the header's department text.
     */
    private String departmentName;

    Context context;
    String departmentId;

    /**
     * A null customViewsCursor is allowed: getItemCount then reports only the header, so list rows
     * are never bound against it.
     */
    TicketDetailsViewFragmentAdapter(Context context, Cursor customViewsCursor, Cursor headCursor, String departmentId, String caseOwnerId, String departmentName) {
        this.customViewsCursor = customViewsCursor;
        this.context = context;
        this.headCursor = headCursor;
        this.departmentId = departmentId;
        this.caseOwnerId = caseOwnerId;
        this.departmentName = departmentName;
    }

    /**
     * viewType comes from getItemViewType, so only position 0 gets a DefaultFieldsVH and all other
     * positions get a CustomFieldsVH; the casts in onBindViewHolder depend on this pairing.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TICKET_DETAILS_HEAD)
            return new DefaultFieldsVH(LayoutInflater.from(context).inflate(R.layout.ticketdetails_info, parent, false));
        return new CustomFieldsVH(LayoutInflater.from(context).inflate(R.layout.ticket_details_fragment_recylerview, parent, false));

    }

    /**
     * The header is redrawn in full on every bind of position 0. A list row first sets its label,
     * then branches on whether the field is a system field or a custom field.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            populateDetails(headCursor, context, ((DefaultFieldsVH) holder).headView, departmentId);
        } else {
            // The header takes position 0, so adapter position 3 reads cursor row 2.
            customViewsCursor.moveToPosition(position - 1);
            CustomFieldsVH customFieldsVH = ((CustomFieldsVH) holder);
            // Default label for the row; the empty system-field branch below replaces it with a
            // localized name.
            customFieldsVH.customView.setText(customViewsCursor.getString(customViewsCursor.getColumnIndex("DISPLAY_LABEL")));
            // "0" marks a system field whose value lives in a headCursor column rather than in
            // FIELD_VALUE.
            if (customViewsCursor.getString(customViewsCursor.getColumnIndex("IS_CUSTOM_FIELD")).equals("0")) {
                String textValue = "";
                String columnName = "";
                String value = "";
                // Maps the field NAME to a localized label and to the headCursor column holding
                // its value, for example "channel" to the MODE column.
                switch (customViewsCursor.getString(customViewsCursor.getColumnIndex("NAME"))) {
                    case "subject":
                        columnName = context.getString(R.string.common_subject);
                        textValue = "SUBJECT";
                        break;
                    case "productId":
                        columnName = context.getString(R.string.product_products_name);
                        textValue = "PRODUCT_NAME";
                        break;
                    case "classification":
                        columnName = context.getString(R.string.ticketinformation_classification_name);
                        textValue = "CLASSIFICATION";
                        break;
                    case "channel":
                        columnName = context.getString(R.string.ticketinformation_channel_name);
                        textValue = "MODE";
                        break;
                    case "phone":
                        columnName = context.getString(R.string.ticketinformation_phone_name);
                        textValue = "PHONE";
                        break;
                    case "category":
                        columnName = context.getString(R.string.ticketinformation_category_name);
                        textValue = "CATEGORY";
                        break;
                    case "subCategory":
                        columnName = context.getString(R.string.ticketinformation_subcategory_name);
                        textValue = "SUB_CATEGORY";
                        break;
                }

                // Unknown system fields keep an empty value and are hidden
                if (!textValue.isEmpty())
                    value = headCursor.getString(headCursor.getColumnIndex(textValue));
                // Holders are recycled, so a row that last showed a Date or Boolean field would
                // otherwise keep its icon and padding.
                customFieldsVH.customViewData.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                customFieldsVH.customViewData.setPadding(0, 0, 0, (int) AppUtil.convertSpToPixel(2));
                // A null column shows the row with "-". A non-null value hides the row, because
                // populateDetails shows that value in its own header section. An unmatched name
                // leaves value as "" rather than null, so it is hidden too.
                if (value == null) {
                    customFieldsVH.customView.setText(columnName);
                    customFieldsVH.customViewLinearLayout.setVisibility(View.VISIBLE);
                    customFieldsVH.customViewData.setText("-");
                } else {
                    customFieldsVH.customViewLinearLayout.setVisibility(View.GONE);
                }

            } else {
                // Must be reset to VISIBLE because this holder may last have been used for a
                // hidden system-field row.
                customFieldsVH.customViewLinearLayout.setVisibility(View.VISIBLE);

                // TYPE picks the rendering, and a null FIELD_VALUE becomes "-".
                setFieldData(customViewsCursor.getString(customViewsCursor.getColumnIndex("TYPE")),
                        customViewsCursor.getString(customViewsCursor.getColumnIndex("FIELD_VALUE")),
                        customFieldsVH.customViewData);
            }
        }
    }

    /**
     * One header item plus one item per field row; with no field cursor the list holds only the
     * header.
     */
    @Override
    public int getItemCount() {
        if (customViewsCursor == null)
            return 1;
        return customViewsCursor.getCount() + 1;
    }

    /**
     * Holds the label, value and container views of a field row, so they are looked up once per
     * holder rather than on each bind.
     */
    public static class CustomFieldsVH extends RecyclerView.ViewHolder {
        TextView customView;
        TextView customViewData;
        LinearLayout customViewLinearLayout;

        CustomFieldsVH(View itemView) {
            super(itemView);
            customView = (TextView) itemView.findViewById(R.id.custom_label);
            customViewData = (TextView) itemView.findViewById(R.id.custom_label_data);
            customViewLinearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);

        }
    }

    /**
     * Keeps the whole inflated header; populateDetails finds its children by id on each bind.
     */
    public static class DefaultFieldsVH extends RecyclerView.ViewHolder {
        View headView;

        DefaultFieldsVH(View itemView) {
            super(itemView);
            headView = itemView;
        }
    }

    /**
     * Renders one custom field value into the view according to its type, after resetting the icon
     * and padding left by a previous use of a recycled view.
     */
    private void setFieldData(String type, String value, TextView customViewData) {
        customViewData.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        customViewData.setPadding(0, 0, 0, (int) AppUtil.convertSpToPixel(2));
        if (value == null) {
            customViewData.setText("-");
        } else {
            switch (type) {
                // Both date types get a calendar icon. Date is parsed and printed as yyyy-MM-dd,
                // while DateTime parses the ISO timestamp form and prints day, short month name,
                // year and 12-hour time.
                case "Date":
                case "DateTime":
                    String inputFormat = "yyyy-MM-dd";
                    String outputFormat = inputFormat;
                    customViewData.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_ticket_more_detail_calender_icon), null, null, null);
                    customViewData.setCompoundDrawablePadding((int) AppUtil.convertSpToPixel(9));
                    if (type.equals("DateTime")) {
                        inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
                        outputFormat = "dd MMM yyyy, hh:mm a";
                    }
                    customViewData.setText(DateTimeUtil.convertDate(value, inputFormat, outputFormat));
                    break;
                // Each ";"-separated entry becomes one grey chip, so "A;B;C" shows three chips.
                case "Multiselect":
                    customViewData.setText(AppUtil.getChipsSpanGreyColor(value.split(";")));
                    break;
                case "URL":
                    customViewData.setText(value);
                    customViewData.setMovementMethod(LinkMovementMethod.getInstance());
                    // LinkMovementMethod is set so taps on the span open the link.
                    Matcher matcher = urlStartsWithPattern.matcher(value);
                    int start = 0;
                    // end is taken before value is trimmed, so it is the length of the text
                    // actually displayed.
                    int end = value.length();
                    if (matcher.find()) {
                        start = matcher.start();
                        value = value.substring(start);
                        if ((matcher.start(4) != -1))
                            value = "http://" + value;
                    }
                    ((Spannable) customViewData.getText()).setSpan(new URLSpan(value),
                            start, end, 0x12);
                    break;
                // Double.valueOf throws NumberFormatException if the stored value is not numeric.
                case "Currency":
                    customViewData.setText(FormUtil.formatCurrencyForDisplay(Double.valueOf(value)));
                    break;
                // Only the exact lowercase "true" shows a checked box; any other value, including
                // "TRUE", shows an unchecked one. The text is cleared so only the icon appears.
                case "Boolean":
                    Drawable drawable;
                    if (value.equals("true")) {
                        drawable = context.getResources().getDrawable(R.drawable.ic_check_box_true);
                    } else {
                        drawable = context.getResources().getDrawable(R.drawable.ic_check_box_false);
                    }
                    customViewData.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    // The negative left padding pulls the checkbox icon back toward the row's
                    // edge.
                    customViewData.setPadding(-(int) AppUtil.convertSpToPixel(2), 0, 0, (int) AppUtil.convertSpToPixel(2));
                    customViewData.setText("");
                    break;
                // Any other type is shown as plain text, with web links, phone numbers, email and
                // map addresses made clickable.
                default:
                    customViewData.setText(value);
                    Linkify.addLinks(customViewData, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
                    break;

            }
        }
    }

    private Pattern urlStartsWithPattern = Pattern.compile("((ht|f)tp(|s)://)|([A-z0-9]+\\.[A-z0-9]+)");

    /**
     * Fills the header from the first row of orgValue, which onBindViewHolder passes as
     * headCursor; later steps read headCursor directly and rely on this moveToFirst. Blank text
     * values become "-". The due-date area shows due date, on-hold time or closed time depending
     * on ticket state.
     */
    private void populateDetails(Cursor orgValue, Context context, View headView, String departmentId) {
        orgValue.moveToFirst();
        VTextView department_name = (VTextView) headView.findViewById(R.id.department_name);
        department_name.setText(departmentName);
        department_name.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));

        VTextView contact_name = ((VTextView) headView.findViewById(R.id.contact_name_value));
        String contactType = orgValue.getString(orgValue.getColumnIndex("CONTACT_TYPE"));
        // The contact view's icon is removed unless the contact type is "paid user", compared
        // without case; a null type also removes it.
        if (contactType == null || !contactType.equalsIgnoreCase("paid user")) {
            contact_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        contact_name.setText(orgValue.getString(orgValue.getColumnIndex("CONTACT_NAME")));
        contact_name.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));

        VTextView account_name = (VTextView) headView.findViewById(R.id.account_name);
        String acc_name = orgValue.getString(orgValue.getColumnIndex("ACCOUNT_NAME"));
        // Null, empty or whitespace-only account names show "-".
        if (acc_name != null && acc_name.trim().length() > 0) {
            account_name.setText(acc_name);
        } else {
            account_name.setText("-");
        }
        account_name.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));

        VTextView email = (VTextView) headView.findViewById(R.id.email);
        String emailStr = orgValue.getString(orgValue.getColumnIndex("EMAIL"));
        if (emailStr != null && emailStr.trim().length() > 0) {
            email.setText(emailStr);
        } else {
            email.setText("-");
        }
        email.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));

        VTextView status = ((VTextView) headView.findViewById(R.id.status));
        String statusVal = orgValue.getString(orgValue.getColumnIndex("STATUS"));
        String statusType = orgValue.getString(orgValue.getColumnIndex("STATUS_TYPE"));
        // A non-blank status may get a blueprint icon. Its tint switches to red when the blueprint
        // due date is overdue.
        if (statusVal != null && statusVal.trim().length() > 0) {
            Boolean isBluePrintExecuted = orgValue.getString(orgValue.getColumnIndex("BLUEPRINT_ID")) != null;
            String blueprint_due_date = orgValue.getString(orgValue.getColumnIndex("BLUEPRINT_DUE_DATE"));
            if (isBluePrintExecuted) {
                int tintColor = ContextCompat.getColor(status.getContext(), R.color.blueprint_icon_color);
                if (DateTimeUtil.isOverDue(blueprint_due_date))
                    tintColor = ContextCompat.getColor(status.getContext(), R.color.red_text);
                Drawable blueprintIcon = ContextCompat.getDrawable(status.getContext(), R.drawable.ic_blueprint);
                if (blueprintIcon != null) {
                    // Wrapping and mutating give this view its own drawable state, so the tint
                    // does not spread to other users of the same icon resource.
                    blueprintIcon = DrawableCompat.wrap(blueprintIcon);
                    DrawableCompat.setTint(blueprintIcon.mutate(), tintColor);
                    status.setCompoundDrawablesWithIntrinsicBounds(blueprintIcon, null, null, null);
                }
                status.setCompoundDrawablePadding(AppUtil.convertDpToPixel(6f));
            } else {
                // Clears a blueprint icon that a previous bind may have left on this view.
                status.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            TicketUtility.setStatusValue(status, statusVal, statusType, R.color.ticketinformation_value_color, departmentId, true);
        } else {
            status.setText("-");
        }
        status.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));

        VTextView priority = (VTextView) headView.findViewById(R.id.priority);
        String priorityVal = orgValue.getString(orgValue.getColumnIndex("PRIORITY"));
        if (priorityVal != null && priorityVal.trim().length() > 0) {
            AppUtil.setPriorityValue(priority, priorityVal, R.color.ticketinformation_value_color);
        } else {
            priority.setText("-");
        }
        priority.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));

        VTextView agent = (VTextView) headView.findViewById(R.id.agent);
        String casa_owner = orgValue.getString(orgValue.getColumnIndex("CASE_OWNER"));
        agent.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));

        VTextView team_name = (VTextView) headView.findViewById(R.id.team_name);
        String teamName = orgValue.getString(orgValue.getColumnIndex("TEAM_NAME"));
        // Four cases based on owner name and team: unassigned, agent within a team, team only, or
        // agent only. The same tests are repeated below with the owner id to choose which images
        // show.
        if (TicketsListUtil.isShowUnAssigned(casa_owner, teamName)) {
            agent.setText(context.getResources().getString(R.string.common_unassigned));
            team_name.setVisibility(View.GONE);
        } else if (TicketsListUtil.isAssignedToTeamAgent(casa_owner, teamName)) {
            agent.setText(casa_owner);
            team_name.setText(teamName);
            team_name.setCompoundDrawablePadding(AppUtil.convertDpToPixel(8f));
        } else if (TicketsListUtil.isAssignedToTeam(teamName)) {
            agent.setVisibility(View.GONE);
            // With no agent, the team name takes the agent's place in size and color.
            team_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            team_name.setTextColor(context.getResources().getColor(R.color.ticketinformation_value_color));
            team_name.setText(teamName);
            team_name.setCompoundDrawablePadding(AppUtil.convertDpToPixel(8f));

        } else {
            team_name.setVisibility(View.GONE);
            agent.setText(casa_owner);
        }

        // The id-based tests below use CASEOWNERID, while the text above used the CASE_OWNER name.
        String ticketCaseOwnerId;
        ticketCaseOwnerId = headCursor.getString(headCursor.getColumnIndex("CASEOWNERID"));
        caseOwnerId = headCursor.getString(headCursor.getColumnIndex("CASEOWNERID"));

        RoundedBorderedImageView agent_icon = (RoundedBorderedImageView) headView.findViewById(R.id.agent1);
        ImageView teamIconView = (ImageView) headView.findViewById(R.id.team_image_small);
        ImageView teamIdentifierProfile = (ImageView) headView.findViewById(R.id.team_image);

        if (TicketsListUtil.isShowUnAssigned(ticketCaseOwnerId, teamName)) {
            teamIdentifierProfile.setVisibility(View.VISIBLE);
            teamIconView.setVisibility(View.GONE);
            agent_icon.setVisibility(View.GONE);
            teamIdentifierProfile.setBackground(null);
            teamIdentifierProfile.setImageResource(R.drawable.ic_user_detail_unassign);
        } else if (TicketsListUtil.isAssignedToTeamAgent(ticketCaseOwnerId, teamName)) {
            teamIconView.setVisibility(View.VISIBLE);
            teamIdentifierProfile.setVisibility(View.GONE);
            agent_icon.setVisibility(View.VISIBLE);
            // Uses the field just assigned from CASEOWNERID, so it holds the same id as
            // ticketCaseOwnerId here.
            ImageUtility.INSTANCE.loadOwnerImage(agent_icon, caseOwnerId);
            // The small team badge beside the agent photo uses 9sp letters, while the team-only
            // image below uses 12sp; both are drawn 33dp square.
            int fontSize = (int) AppUtil.convertSpToPixel(9);
            teamIconView.setImageBitmap(
                    ImageUtility.INSTANCE.getDefaultLetterTeamImage(teamName, teamName, AppUtil.convertDpToPixel(33f), fontSize));
        } else if (TicketsListUtil.isAssignedToTeam(teamName)) {
            teamIconView.setVisibility(View.GONE);
            teamIdentifierProfile.setVisibility(View.VISIBLE);
            agent_icon.setVisibility(View.GONE);
            int fontSize = (int) AppUtil.convertSpToPixel(12);
            teamIdentifierProfile.setImageBitmap(ImageUtility.INSTANCE.getDefaultLetterTeamImage(teamName, teamName, AppUtil.convertDpToPixel(33f), fontSize));
        } else {
            teamIconView.setVisibility(View.GONE);
            teamIdentifierProfile.setVisibility(View.GONE);
            agent_icon.setVisibility(View.VISIBLE);
            ImageUtility.INSTANCE.loadOwnerImage(agent_icon, ticketCaseOwnerId);
        }

        VTextView createdTime = (VTextView) headView.findViewById(R.id.created_time);
        createdTime.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        String createdtime_str = orgValue.getString(orgValue.getColumnIndex("CREATEDTIME"));
        // Created time is parsed from the ISO timestamp form, and a null value shows "-".
        if (createdtime_str != null)
            createdTime.setText(DateTimeUtil.convertDate(createdtime_str, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy, hh:mm a"));
        else createdTime.setText("-");

        VTextView due_date = (VTextView) headView.findViewById(R.id.due_date);
        String dueDateVal = orgValue.getString(orgValue.getColumnIndex("DUE_DATE"));

        // Open tickets show the due date, on-hold tickets show how long they have been on hold,
        // and every other state shows the closed time.
        if (statusVal != null && TicketUtility.isTicketOpen(statusVal, statusType)) {
            VTextView due_date_txt_view = (VTextView) headView.findViewById(R.id.due_date_label);
            due_date_txt_view.setText(R.string.ticketinformation_duedate);
            if (dueDateVal != null && dueDateVal.length() > 0) {
                // Only a due date that is not overdue gets the regular value color; an overdue one
                // keeps the view's existing color.
                if (!DateTimeUtil.isOverDue(dueDateVal)) {
                    due_date.setTextColor(context.getResources().getColor(R.color.ticketinformation_value_color));
                }
                due_date.setText(DateTimeUtil.convertDate(dueDateVal, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy, hh:mm a"));

            } else {
                due_date.setText("-");
                due_date.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            // The response-time row is revealed only when the column is non-null.
            String timeToRespondStr = orgValue.getString(orgValue.getColumnIndex("TIME_TO_RESPOND"));
            if (timeToRespondStr != null) {
                headView.findViewById(R.id.time_to_respond_layout).setVisibility(View.VISIBLE);
                ((VTextView) headView.findViewById(R.id.time_to_respond_view))
                        .setText(DateTimeUtil.convertDate(timeToRespondStr, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy, hh:mm a"));
            }
        } else if (statusVal != null && TicketUtility.isTicketOnHold(statusType)) {
            ((VTextView) headView.findViewById(R.id.due_date_label)).setText(R.string.ticketinformation_on_hold_time);

            String onHoldTimestr = orgValue.getString(orgValue.getColumnIndex("ONHOLDTIME"));
            due_date.setTextColor(context.getResources().getColor(R.color.red_text));

            // Rejects the literal text "null" as well as null and blank values before computing
            // elapsed time.
            if (onHoldTimestr != null && onHoldTimestr.trim().length() > 0 && !onHoldTimestr.trim().equalsIgnoreCase("null")) {
                due_date.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                due_date.setText(DateTimeUtil.getOnHoldElapsedTime(onHoldTimestr));
                VTextView onHoldExactTimeView = (VTextView) headView.findViewById(R.id.on_hold_exact_time);
                onHoldExactTimeView.setText(DateTimeUtil.convertDate(onHoldTimestr, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy, hh:mm a"));
                onHoldExactTimeView.setVisibility(View.VISIBLE);

            } else {
                due_date.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                due_date.setText("-");
            }
        } else {
            ((VTextView) headView.findViewById(R.id.due_date_label)).setText(R.string.ticketinformation_closed_time);
            String closedTimeStr = orgValue.getString(orgValue.getColumnIndex("CLOSEDTIME"));
            if (closedTimeStr != null && closedTimeStr.trim().length() > 0) {
                // The closed-time format omits the comma used by the other timestamps.
                due_date.setText(DateTimeUtil.convertDate(closedTimeStr, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy hh:mm a"));
            } else {
                due_date.setText(LiveChatUtil.getString(R.string.ticket_details_no_closed_time));

            }
        }
        due_date.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));

        // Each system field below gets its header section only when its column is non-null. This
        // mirrors the list rows, which show "-" only when the same columns are null.
        String subjectVal = headCursor.getString(headCursor.getColumnIndex("SUBJECT"));
        if (subjectVal != null) {
            headView.findViewById(R.id.subject_name_layout).setVisibility(View.VISIBLE);
            ((VTextView) headView.findViewById(R.id.subject_name)).setText(subjectVal);
        }
        String channelVal = headCursor.getString(headCursor.getColumnIndex("MODE"));
        if (channelVal != null) {
            headView.findViewById(R.id.channel_name_layout).setVisibility(View.VISIBLE);
            ((VTextView) headView.findViewById(R.id.channel_name)).setText(channelVal);
        }
        String classificationVal = headCursor.getString(headCursor.getColumnIndex("CLASSIFICATION"));
        if (classificationVal != null) {
            headView.findViewById(R.id.classification_name_layout).setVisibility(View.VISIBLE);
            ((VTextView) headView.findViewById(R.id.classification_name)).setText(classificationVal);
        }

        String productVal = headCursor.getString(headCursor.getColumnIndex("PRODUCT_NAME"));
        if (productVal != null) {
            headView.findViewById(R.id.product_name_layout).setVisibility(View.VISIBLE);
            ((VTextView) headView.findViewById(R.id.product_name)).setText(productVal);
        }

        String phoneVal = headCursor.getString(headCursor.getColumnIndex("PHONE"));
        if (phoneVal != null) {
            headView.findViewById(R.id.phone_name_layout).setVisibility(View.VISIBLE);
            ((VTextView) headView.findViewById(R.id.phone_name)).setText(phoneVal);
        }

        String categoryVal = headCursor.getString(headCursor.getColumnIndex("CATEGORY"));
        if (categoryVal != null) {
            headView.findViewById(R.id.category_name_layout).setVisibility(View.VISIBLE);
            ((VTextView) headView.findViewById(R.id.category_name)).setText(categoryVal);
        }

        String subCategoryVal = headCursor.getString(headCursor.getColumnIndex("SUB_CATEGORY"));
        if (subCategoryVal != null) {
            headView.findViewById(R.id.subcategory_name_layout).setVisibility(View.VISIBLE);
            ((VTextView) headView.findViewById(R.id.subcategory_name)).setText(subCategoryVal);
        }
    }
    /**
     * Only position 0 is the header; every other position is a field row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return TICKET_DETAILS_HEAD;
        else
            return TICKET_DETAILS_CUSTOMVIEWS;
    }
}
