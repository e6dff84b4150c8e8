/*
 * Binds the parts of a ticket list row onto views: subject, number, assignee, department, account,
 * channel, due and on-hold icons, and counts. Row binders read plain strings or a Ticket2's JSON
 * data, and most of them set visibility case by case. Bulk actions pass through validateBulkAction
 * first. openBulkActionScreen then either launches a screen for a result or runs a use case whose
 * callbacks show a snackbar in R.id.placeSnackBar and may leave selection mode. The build*Bundle
 * methods send an HTTP request and hand a 200 response to a processor that writes through the
 * content resolver, while the query* methods read cursors back from the local content provider.
 */
package com.zoho.support.module.tickets.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.feed.HttpResponse;
import app.prefs.SessionPrefs;
import app.provider.AppProviders;
import app.provider.BackgroundTask;
import app.support.ui.TicketsHostFragment;
import app.base.ErrorResult;
import app.base.TicketData;
import app.locale2.ThemeHelper;
import app.tickets.TicketUseCase;

import com.zoho.support.R;
import com.zoho.support.assign.views.AssignTabActivity;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.component.RoundedBorderedImageView;
import com.zoho.support.coroutinebase.domain.model.ErrorResponse;
import com.zoho.support.departments.view.SingleSelectionLookupActivity;
import com.zoho.support.im.ui.whatsapp.IMSendWhatsappMessageActivity;
import com.zoho.support.module.tickets.MergeActivity;
import com.zoho.support.module.tickets.UpdateMany;
import com.zoho.support.multiTicketList.view.MultiTicketsListActivity;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.tickets.view.TicketFormActivity;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.ApiHttpClient;
import com.zoho.support.util.TicketUiUtils;
import com.zoho.support.util.TicketUtils;
import com.zoho.support.util.UseCaseExecutor;
import com.zoho.support.util.ViewUtils;
import com.zoho.support.util.ZDeskAPIHandler;
import com.zoho.support.util.ZSupportAPICallHandler;
import com.zoho.support.view.CustomViewActivity;
import com.zoho.support.view.VTextView;
import com.zoho.evvevel.resources.FontManager;

import contacts2.ContactNumberUseCase;

import network.NetworkUtils;
import com.zoho.evvevel.offline.OfflineActionUtil;

import app.daltano.CrmIntegrationOperations;
import app.daltano.SlotOperations;
import app.daltano.TicketListSyncProcessor;

import tickets.Ticket2;

import media.AgentCache;

import com.zoho.support.model.AccountsInfo;
import com.zoho.support.model.ContactsInfo;
import model.TicketDetails;

import androidx.core.graphics.drawable.DrawableCompat;

import usecase.ResultCallback;
import usecase.UseCase;

import analytics.Analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import com.google.android.material.snackbar.Snackbar;

/**
 * Static helpers for binding ticket list rows and running bulk ticket actions.
 */
public abstract class TicketListHelper {


    /**
     * True only when neither the team value nor the assignee value counts as unassigned under
     * isUnassigned. bindAssignee passes names here, so "Agent A" with "Billing" gives true, while
     * "Agent A" with "null" gives false.
     */
    public static boolean areBothPresent(String assigneeId, String teamId){
        return !isUnassigned(teamId) && !isUnassigned(assigneeId);
    }

    /**
     * Reports whether the array under arrayKey in a JSON object string holds value, ignoring case.
     * Empty input, the literal "null", text that is not a JSON object, and a missing or non-array
     * key all give false instead of throwing. Elements are read with optString, so a numeric
     * element 42 matches the value "42".
     */
    public static boolean jsonArrayContains(String jsonStr, String arrayKey, String value) {
        // The "null" text is compared ignoring case, so "NULL" also returns false before any
        // parsing.
        if (TextUtils.isEmpty(jsonStr) || jsonStr.equalsIgnoreCase("null")) return false;
        try {
            org.json.JSONObject json = new org.json.JSONObject(jsonStr);
            org.json.JSONArray arr = json.optJSONArray(arrayKey);
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    if (arr.optString(i).equalsIgnoreCase(value)) return true;
                }
            }
        } catch (org.json.JSONException e) {
        }
        // Reached when the array is missing, when nothing matches, or after malformed JSON was
        // swallowed by the catch above.
        return false;
    }
    /**
     * True when both values count as unassigned. bindAssignee tests this first, so a row with
     * neither an assignee nor a team shows the unassigned state before any other branch is tried.
     */
    public static boolean bothEmpty(String value1, String value2) {
        return isUnassigned(value1) && isUnassigned(value2);
    }

    /**
     * LinkedHashSet drops duplicates but keeps first-occurrence order, so ["b", "a", "b"] becomes
     * {"b", "a"}. A null list throws NullPointerException from the constructor.
     */
    public static Set<String> getUniqueValues(List<String> values) {
        return new java.util.LinkedHashSet<>(values);
    }




    /**
     * Reads the spam-filter state from whichever of the two list activities is the given context.
     * Any other context returns false, including a wrapper around one of them, because the test is
     * instanceof. validateBulkAction uses the result to pick the not-spam wording of its limit
     * message.
     */
    public static boolean isCustomOrMultiListContext(Context context) {
        if (context instanceof CustomViewActivity) return ((CustomViewActivity) context).isSpamCasesView();
        if (context instanceof MultiTicketsListActivity) return ((MultiTicketsListActivity) context).isSpamFilter();
        return false;
    }

    /**
     * Treats null, the empty string, "unassigned" in any letter case and the exact literal "null"
     * as no value. Only the "Unassigned" comparison folds case, so "UNASSIGNED" counts as
     * unassigned while "NULL" does not.
     */
    public static boolean isUnassigned(String value) {
        return value == null || value.isEmpty() || "Unassigned".toLowerCase().equals(value.toLowerCase(Locale.US)) || "null".equals(value);
    }
    /**
     * Reports the opened ticket's list position and context as a JSON payload through
     * OfflineActionUtil, keyed by the "caseid" extra. Extras absent from the intent come back
     * null, and JSONObject.put with a null value leaves that key out, so a ticket opened outside a
     * custom view has no "custom_view_id" entry. A failing put is ignored, and the action is still
     * reported with the keys added before it.
     */
    public static void trackTicketPosition(Intent intent, int position, String orgId, String departmentId) {
        org.json.JSONObject ticketData = new org.json.JSONObject();
        try {
            ticketData.put("portal_id", orgId);
            ticketData.put("dept_id", departmentId);
            ticketData.put("case_id", intent.getStringExtra("caseid"));
            ticketData.put("ticket_position", position);
            ticketData.put("target_department_id", intent.getStringExtra("targetdepartmentid"));
            ticketData.put("custom_view_id", intent.getStringExtra("CustomViewId"));
            ticketData.put("slotId", intent.getStringExtra("slotId"));
        } catch (org.json.JSONException ignored) {
        }
        OfflineActionUtil.performAction("DESK", "2", intent.getStringExtra("caseid"), ticketData);
    }

    /**
     * Executes the request on the gateway use case in the background, and any error shows the
     * generic error snackbar. On success it leaves selection mode only when a visible
     * TicketsHostFragment reports its ticket list is showing. The activity must be an
     * AppCompatActivity for findVisibleListFragment and a TicketsListFragment.TicketsListHost for
     * the exit call, or the casts throw. openBulkActionScreen calls this for flag 1024 when the
     * parent ticket has no blueprint.
     */
    public static void submitBulkRequestRefresh(final Activity activity, TicketUseCase.RequestValues requestValues) {
        AppProviders.getComponent().execute(AppProviders.UseCaseProvider.createGatewayUseCase(), requestValues, new BackgroundTask.TaskCallback<TicketUseCase.EmptyResponseValues>() {
            // Progress is ignored; only the completion callbacks change the screen.
            @Override
            public void onProgress(int progressPercentage) {
            }
            @Override
            public void onSuccess(TicketUseCase.EmptyResponseValues response) {
                // With no visible host fragment, or one not showing its ticket list, the success
                // is silent and selection mode stays on.
                Fragment visibleFragment = findVisibleListFragment(activity);
                if (visibleFragment != null && ((TicketsHostFragment) visibleFragment).isTicketsListShowing())
                    ((TicketsListFragment.TicketsListHost) activity).exitSelectionMode();
            }
            @Override
            public void onError(ErrorResult result) {
                ViewUtils.showSnackbar(activity.findViewById(R.id.placeSnackBar), activity.getString(R.string.conversation_some_error), Snackbar.LENGTH_LONG);
            }
        });
    }

    /**
     * Looks up phone and mobile numbers for the selected contacts and, if either exists, opens the
     * WhatsApp send screen for a result with request code 20. Nothing happens unless requestValues
     * is a ContactsRequestValues, because the whole lookup sits under that instanceof check. The
     * filter's org id, email and created time fill the "portalid", "departmentName" and
     * "departmentid" extras.
     */
    public static void sendWhatsappToContacts(final AppCompatActivity activity, final TicketUseCase.RequestValues requestValues) {
        final Intent intent = new Intent(activity, IMSendWhatsappMessageActivity.class);
        if (requestValues instanceof TicketUseCase.ContactsRequestValues)
            try {
                // The contact id collection is cast to Set<String> for the lookup request. A
                // failure while building or submitting the request is caught below and shown as
                // the generic error message.
                UseCaseExecutor.execute(AppProviders.UseCaseProvider.createReturnUseCase(), new ContactNumberUseCase.RequestValue(requestValues.getFilter().getOrgId(), (Set<String>) ((TicketUseCase.ContactsRequestValues) requestValues).getContactIds()), new ResultCallback() {
                    @Override
                    public void onSuccess(UseCase.ResponseValue response) {
                        try {
                            String phone = ((ContactNumberUseCase.ResponseValue) response).getNumber().getPhone();
                            String mobile = ((ContactNumberUseCase.ResponseValue) response).getNumber().getMobile();
                            // A number counts as found when phone or mobile is non-null. Only then
                            // is the intent filled and launched, and the early return skips the
                            // no-number snackbar.
                            if (phone != null || mobile != null) {
                                intent.putExtra("departmentName", requestValues.getFilter().getEmail());
                                intent.putExtra("portalid", String.valueOf(requestValues.getFilter().getOrgId()));
                                intent.putExtra("departmentid", String.valueOf(requestValues.getFilter().getCreatedTime()));
                                intent.putExtra("fromFragment", 1);
                                intent.putExtra("disableDepartment", true);
                                intent.putStringArrayListExtra("entityIds", new ArrayList<>((Set<String>) ((TicketUseCase.ContactsRequestValues) requestValues).getContactIds()));
                                intent.putExtra("count", ((TicketUseCase.ContactsRequestValues) requestValues).getCount());
                                // Picks one flag for the send screen: both numbers give
                                // allowPhoneAndMobile, a mobile alone gives disablePhone, and a
                                // phone alone gives hasPhone.
                                if (((ContactNumberUseCase.ResponseValue) response).getNumber().getMobile() != null && ((ContactNumberUseCase.ResponseValue) response).getNumber().getPhone() != null)
                                    intent.putExtra("allowPhoneAndMobile", true);
                                else if (((ContactNumberUseCase.ResponseValue) response).getNumber().getMobile() != null)
                                    intent.putExtra("disablePhone", true);
                                else
                                    intent.putExtra("hasPhone", true);
                                intent.putExtra("mobileNumber", ((ContactNumberUseCase.ResponseValue) response).getNumber().getMobile());
                                intent.putExtra("phoneNumber", ((ContactNumberUseCase.ResponseValue) response).getNumber().getPhone());
                                activity.startActivityForResult(intent, 20);
                                activity.overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
                                return;
                            }
                            // With no numbers, the message depends on the ticket count and the
                            // distinct contact count. A count of 1 uses the single-ticket text. A
                            // count of 3 with one contact id uses the several-tickets-one-contact
                            // text. A count of 3 with two contact ids, or a count of 0, uses the
                            // plural-contacts text.
                            int i = ((TicketUseCase.ContactsRequestValues) requestValues).getContactIds().size();
                            int contactIdsSize = i;
                            i = ((TicketUseCase.ContactsRequestValues) requestValues).getCount();
                            int count = i;
                            String msg = count == 1 ? activity.getString(R.string.ticket_contact_doesnt_have_number) : count > 1 && contactIdsSize == 1 ? activity.getString(R.string.tickets_contact_doesnt_have_number) : activity.getString(R.string.tickets_contacts_dont_have_numbers);
                            ViewUtils.showSnackbar(activity.findViewById(R.id.placeSnackBar), msg, Snackbar.LENGTH_LONG);
                        } catch (Exception exception) {
                            // Any exception while reading the response or filling the intent, such
                            // as a null number object, ends in the generic error message instead
                            // of escaping the callback.
                            ViewUtils.showMessage(activity, activity.getString(R.string.common_error_occurred));
                        }
                    }


                    // A failed lookup shows the same generic message as the exception paths.
                    @Override
                    public void onError(ErrorResponse response) {
                        ViewUtils.showMessage(activity, activity.getString(R.string.common_error_occurred));
                    }
                });
            } catch (Exception exception) {
                ViewUtils.showMessage(activity, activity.getString(R.string.common_error_occurred));
            }
    }

    /**
     * Resolves the account name from the ticket's JSON, first from contact.account.accountName.
     * Without that nested account object, it uses the top-level value stored under the key equal
     * to the ticket's accountId. An empty or "null" accountId, or no value under that id, leaves
     * the name null, and bindAccountView then hides both views. Example:
     * {"accountId":"7","7":"Account Seven"} with no contact yields "Account Seven".
     */
    public static void bindAccountName(Ticket2 ticket, VTextView contactAccountText, AppCompatImageView accountIcon) {
        org.json.JSONObject contact = ticket.getData().optJSONObject("contact");
        org.json.JSONObject account = contact != null ? contact.optJSONObject("account") : null;
        String accountName = null;
        if (account != null) {
            accountName = account.optString("accountName", null);
        } else {
            String accountId = ticket.getData().optString("accountId");
            if (!accountId.isEmpty() && !"null".equals(accountId)) {
                accountName = ticket.getData().optString(accountId, null);
            }
        }
        bindAccountView(contactAccountText, accountIcon, accountName);
    }

    /**
     * Places the archived drawable at the start edge of the text, which is the left in
     * left-to-right layouts and the right in right-to-left ones, with a 1dp gap. If the drawable
     * resource cannot be loaded, the view is left unchanged.
     */
    public static void showArchivedIcon(TextView textView) {
        Drawable archivedDrawable = ContextCompat.getDrawable(textView.getContext(), R.drawable.ic_ticket_archived);
        if (archivedDrawable != null) {
            Drawable wrappedDrawable = DrawableCompat.wrap(archivedDrawable);
            wrappedDrawable.setBounds(0, 0, wrappedDrawable.getIntrinsicWidth(), wrappedDrawable.getIntrinsicHeight());
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(wrappedDrawable, null, null, null);
            textView.setCompoundDrawablePadding(ViewUtils.dpToPx(1.0F));
        }
    }

    /**
     * Builds the display name from the contact object as "first last". The first name is dropped
     * when it is empty or the literal "null", so {"firstName":"A","lastName":"B"} gives "A B" and
     * a missing firstName gives just "B". Without a contact object it uses the top-level value
     * keyed by the ticket's contactId, or "" when there is none.
     */
    public static void bindContactName(Ticket2 ticket, VTextView nameView) {
        org.json.JSONObject contact = ticket.getData().optJSONObject("contact");
        String name;
        if (contact != null) {
            String first = contact.optString("firstName", "");
            String last = contact.optString("lastName", "");
            name = (!first.isEmpty() && !first.equals("null")) ? first + " " + last : last;
        } else {
            String contactId = ticket.getData().optString("contactId");
            name = ticket.getData().optString(contactId, "");
        }
        nameView.setText(name);
    }

    /**
     * A null name hides both the text and the icon. Any non-null name, even "", shows them and
     * sets a TalkBack description built from the displayed text.
     */
    public static void bindAccountView(TextView accountText, ImageView accountIcon, String accountName) {
        if (accountName != null) {
            accountText.setText(accountName);
            accountIcon.setVisibility(View.VISIBLE);
            accountText.setVisibility(View.VISIBLE);
            accountText.setContentDescription(accountText.getResources().getString(R.string.talkback_account_name, accountText.getText()));
        } else {
            accountIcon.setVisibility(View.GONE);
            accountText.setVisibility(View.GONE);
        }
    }

    /**
     * The department text, medium typeface and description are written only for a non-empty name;
     * visibility is decided separately below. Both views show only when the name is non-empty and
     * one of these holds: isRequestDepartmentNone is set, isCvFragment is true, or isMtl is true.
     * In every other case both are hidden, which also keeps text left from an earlier bind out of
     * sight.
     */
    public static void bindDepartment(String department, TextView departmentView, ImageView departmentIcon, boolean isCvFragment, boolean isMtl) {
        if (department != null && !department.isEmpty()) {
            departmentView.setText(department);
            departmentView.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
            departmentView.setContentDescription(departmentView.getContext().getString(R.string.talkback_ticket_department, departmentView.getText()));
        }
        if (SessionPrefs.INSTANCE.isRequestDepartmentNone() || isCvFragment || isMtl) {
            if (department != null && !department.isEmpty()) {
                departmentIcon.setVisibility(View.VISIBLE);
                departmentView.setVisibility(View.VISIBLE);
            } else {
                departmentIcon.setVisibility(View.GONE);
                departmentView.setVisibility(View.GONE);
            }
        } else {
            departmentIcon.setVisibility(View.GONE);
            departmentView.setVisibility(View.GONE);
        }
    }
    /**
     * Chooses one of four due states in priority order. An open or null status with a past due
     * date shows the red overdue icon. Otherwise an on-hold status shows the on-hold icon, and
     * otherwise any due date shows the plain due icon unless the status is exactly "Closed". With
     * no due date both views are hidden. Example: an on-hold ticket with a past due date gets the
     * on-hold icon, because the overdue check needs an open or null status.
     */
    public static void bindDueIcons(Ticket2 ticket, String statusType, AppCompatImageView onHoldIcon, AppCompatImageView overdueIcon) {
        String dueDate = ticket.getData().has("dueDate") ? ticket.getData().optString("dueDate") : null;
        // An empty string or the literal "null" becomes null, so later checks test a single
        // no-date value.
        if (TextUtils.isEmpty(dueDate) || "null".equals(dueDate)) dueDate = null;
        if (TicketUtils.isOpenOrNull(statusType) && dueDate != null && DateTimeUtil.isBeforeNow(dueDate))
            bindOverdueIcon(onHoldIcon, overdueIcon);
        else if (TicketUtils.isOnHold(statusType))
            bindOnHoldIcon(onHoldIcon, overdueIcon);
        else if (dueDate != null)
            bindDueStatus(onHoldIcon, overdueIcon, "Closed".equals(statusType));
        else {
            onHoldIcon.setVisibility(View.GONE);
            overdueIcon.setVisibility(View.GONE);
        }
    }



    /**
     * Shows the icon only for the contact type "paid user", compared ignoring case; null or any
     * other type hides it.
     */
    public static void bindPrimeUserIcon(ImageView primeUserIcon, String contactTypeImage) {
        if (contactTypeImage != null && contactTypeImage.equalsIgnoreCase("paid user")) {
            primeUserIcon.setVisibility(View.VISIBLE);
            primeUserIcon.setContentDescription(primeUserIcon.getResources().getString(R.string.talkback_ticket_prime_user));
        } else primeUserIcon.setVisibility(View.GONE);
    }

    /**
     * The literal "None", in exact case, hides the text and its companion icon, and any other text
     * shows both. The text must be non-null, since the equals call throws NullPointerException on
     * null.
     */
    public static void bindOptionalText(TextView view, ImageView secondaryIntent, String text) {
        if (text.equals("None")) {
            view.setVisibility(View.GONE);
            secondaryIntent.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
            secondaryIntent.setVisibility(View.VISIBLE);
            view.setContentDescription(text);
        }
    }



    /**
     * Makes the image view visible and also puts the share drawable at the start of the text view,
     * centering the text. The current text is cast to String before a space is prepended, so it
     * must be a plain String and not styled text. The drawable comes from the application
     * resources rather than the view's context.
     */
    public static void showShareIcon(TextView textView, ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        Drawable unwrappedDrawable = AppConstants.instance.getResources().getDrawable(R.drawable.ic_share_icon_in_list);
        String title = " " + (String) textView.getText();
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        textView.setVisibility(View.VISIBLE);
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(unwrappedDrawable, null, null, null);
    }


    /**
     * Binds the assignee cell in four cases, tested in order. With neither name set, it shows the
     * unassigned icon and text. With both set, it shows the agent's photo with a border. With only
     * a team, it shows a 46dp initials avatar. In any other case, which means only an agent, it
     * shows the agent's photo. Content descriptions are set only when context is non-null, and
     * isRead is unboxed below, so it must not be null.
     */
    public static void bindAssignee(Context context, String assigneeName, String teamName, ImageView teamIcon, ImageView assigneeIcon, TextView assigneeNameTextView, Boolean isRead, String assigneePhotoUrl) {

        // Runs before every branch, so the cache's cancel is called for this view even in the team
        // and unassigned cases, which load no photo.
        AgentCache.instance.cancelImageRequest(assigneeIcon);
        if (bothEmpty(assigneeName, teamName)) {
            teamIcon.setVisibility(View.GONE);
            assigneeIcon.setVisibility(View.VISIBLE);
            ImageUtility.INSTANCE.setUnassignedIconState(assigneeIcon, isRead);
            assigneeNameTextView.setText("Unassigned");
            if (context != null) {
                assigneeIcon.setContentDescription(context.getResources().getString(R.string.talkback_ticket_unassigned_agent_image));
                assigneeNameTextView.setContentDescription(context.getResources().getString(R.string.talkback_ticket_unassigned));
            }
        } else if (areBothPresent(assigneeName, teamName)) {
            teamIcon.setVisibility(View.GONE);
            assigneeIcon.setVisibility(View.VISIBLE);
            assigneeNameTextView.setText(assigneeName);
            if (assigneeIcon instanceof RoundedBorderedImageView) {
                ((RoundedBorderedImageView) assigneeIcon).drawBorder = true;
            }
            AgentCache.instance.loadImage(context, assigneeName, assigneePhotoUrl, assigneeIcon, true);
            if (context != null) {
                assigneeIcon.setContentDescription(context.getResources().getString(R.string.talkback_ticket_assigned_to_agent, assigneeName));
                assigneeNameTextView.setContentDescription(context.getResources().getString(R.string.talkback_ticket_assigned_to_team_agent, assigneeNameTextView.getText()));
            }
        } else if (isNotUnassigned(teamName)) {
            assigneeIcon.setVisibility(View.GONE);
            teamIcon.setVisibility(View.VISIBLE);
            // The team initials are drawn at 12sp in a 46dp bitmap with the team icon color.
            // teamName is passed as both of the first two arguments.
            int textPx = (int) ViewUtils.spToPx(12);
            int textColor = AppConstants.instance.getResources().getColor(R.color.ticket_item_team_icon);
            Bitmap avatarBitmap = ImageUtility.INSTANCE.createInitialsBitmapWithBorder(teamName, teamName, ViewUtils.dpToPx(46.0F), textPx, textColor);
            teamIcon.setImageBitmap(avatarBitmap);
            assigneeNameTextView.setText(teamName);
            if (context != null) {
                teamIcon.setContentDescription(context.getResources().getString(R.string.talkback_ticket_assigned_to_team, teamName));
                assigneeNameTextView.setContentDescription(context.getResources().getString(R.string.talkback_ticket_assigned_to_team, assigneeNameTextView.getText()));
            }
        } else {
            teamIcon.setVisibility(View.GONE);
            assigneeIcon.setVisibility(View.VISIBLE);
            assigneeNameTextView.setText(assigneeName);
            if (assigneeIcon instanceof RoundedBorderedImageView) {
                ((RoundedBorderedImageView) assigneeIcon).drawBorder = true;
            }
            AgentCache.instance.loadImage(context, assigneeName, assigneePhotoUrl, assigneeIcon, true);
            if (context != null) {
                assigneeIcon.setContentDescription(context.getResources().getString(R.string.talkback_ticket_assigned_to_agent, assigneeName));
                assigneeNameTextView.setContentDescription(context.getResources().getString(R.string.talkback_ticket_assigned_to_agent, assigneeNameTextView.getText()));
            }
        }

        // Read rows hide both icons from accessibility services, and unread rows leave the choice
        // to the system. This runs after every branch, so the setting is reapplied on each bind.
        if (isRead) {
            assigneeIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            teamIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        } else {
            assigneeIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            teamIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        }


    }

    /**
     * A null date empties the text. Otherwise DateTimeUtil writes a relative date, and the
     * TalkBack description is built from that written text, so it has to come after
     * setRelativeText.
     */
    public static void bindCreatedDate(TextView createdDate, String intentData) {
        if(intentData!=null) {
            DateTimeUtil.setRelativeText(createdDate, intentData);
            createdDate.setContentDescription(createdDate.getResources().getString(R.string.talkback_ticket_created_on, createdDate.getText()));
        }else {
            createdDate.setText("");
        }
    }


    /**
     * Shows the value after a "#", so "1042" becomes "#1042", always in bold. Only the exact
     * status "Unread" gets the case_number color; null or any other status gets the read color.
     */
    public static void bindTicketNumber(TextView ticketNumber, String intentData, String readStatus) {
        ticketNumber.setText(String.format("#%s", intentData));
        ticketNumber.setTypeface(FontManager.getTypeface(FontManager.Font.BOLD));
        ticketNumber.setContentDescription(ticketNumber.getResources().getString(R.string.talkback_ticket_id, ticketNumber.getText()));

        if (readStatus != null && readStatus.equals("Unread")) {
            ticketNumber.setTextColor(ticketNumber.getContext().getResources().getColor(R.color.case_number));
        } else {
            ticketNumber.setTextColor(ticketNumber.getContext().getResources().getColor(R.color.ticket_subject_read));
        }
    }

    /**
     * The image view's state is cleared first, before either source path sets a new image.
     * Instant-message tickets, matched ignoring case, load the channel photo with ic_im as the
     * fallback, or use ic_im directly when there is no URL. Other sources take an icon and a label
     * from ViewUtils.getChannelIcon, where the icon may be a Bitmap or a drawable resource id.
     * Only this second path sets a content description.
     */
    public static void bindChannelIcon(String source, String ticketSource, String channelPhotoUrl, ImageView imageView) {
        AttachmentUtils.instance.clearImageViewState(imageView);
        if ("INSTANT_MESSAGE".equalsIgnoreCase(ticketSource)) {
            if (channelPhotoUrl != null) {
                AttachmentUtils.instance.loadChannelPhoto(imageView, channelPhotoUrl, R.drawable.ic_im);
            } else {
                imageView.setImageResource(R.drawable.ic_im);
            }
        } else {
            ViewUtils.IconLabel iconLabel = ViewUtils.getChannelIcon(imageView.getContext(), ticketSource, source);
            if (iconLabel.icon() instanceof Bitmap) {
                imageView.setImageBitmap((Bitmap) iconLabel.icon());
            } else if (iconLabel.icon() instanceof Integer) {
                imageView.setImageResource((Integer) iconLabel.icon());
            }
            imageView.setContentDescription(iconLabel.label());
        }
    }

    /**
     * Exact, case-sensitive matching of "NEGATIVE", "NEUTRAL" and "POSITIVE" picks the sad,
     * neutral or happy icon and a lower-case word for TalkBack. Any non-null value makes the view
     * visible, and null hides it.
     */
    public static void bindSentimentIcon(ImageView sentimentIcon, String sentiment) {
        if (sentiment != null) {
            if (sentiment.equals("NEGATIVE")) {
                sentimentIcon.setImageResource(R.drawable.ic_ticket_response_sad);
                sentimentIcon.setContentDescription(sentimentIcon.getResources().getString(R.string.talkback_ticket_sentiment, "NEGATIVE".toLowerCase()));
            } else if (sentiment.equals("NEUTRAL")) {
                sentimentIcon.setImageResource(R.drawable.ic_ticket_response_neutral);
                sentimentIcon.setContentDescription(sentimentIcon.getResources().getString(R.string.talkback_ticket_sentiment, "NEUTRAL".toLowerCase()));
            } else if (sentiment.equals("POSITIVE")) {
                sentimentIcon.setImageResource(R.drawable.ic_ticket_response_happy);
                sentimentIcon.setContentDescription(sentimentIcon.getResources().getString(R.string.talkback_ticket_sentiment, "POSITIVE".toLowerCase()));
            }
            sentimentIcon.setVisibility(View.VISIBLE);
        } else {
            sentimentIcon.setVisibility(View.GONE);
        }
    }

    /**
     * An empty subject is replaced by the common no-subject string, while null goes straight to
     * setText, which shows nothing. Rows with the exact status "Unread" get a bold font and the
     * unread color; all others get the regular font and the read color.
     */
    public static void bindSubject(TextView subject, String intentData, String readStatus) {
        subject.setText((intentData != null && intentData.equals("")) ? AppConstants.instance.getResources().getString(R.string.common_no_subject) : intentData);
        subject.setContentDescription(subject.getResources().getString(R.string.talkback_ticket_subject, subject.getText()));

        if (readStatus != null && readStatus.equals("Unread")) {
            subject.setTypeface(FontManager.getTypeface(FontManager.Font.BOLD));
            subject.setTextColor(subject.getContext().getResources().getColor(R.color.ticket_subject_unread));

        } else {
            subject.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            subject.setTextColor(subject.getContext().getResources().getColor(R.color.ticket_subject_read));
        }
    }

    /**
     * Null is treated as "0", and "0" hides both views. Any other value must parse as an int, or
     * NumberFormatException is thrown. Above 99 the text is capped with its own description, so
     * "150" shows "99+", while "5" shows "5" with the plural description for 5.
     */
    public static void bindThreadCount(TextView threadCount, ImageView threadCountIcon, String intentData) {
        if (intentData == null) {
            intentData = "0";
        }
        if (intentData.equals("0")) {
            threadCount.setVisibility(View.GONE);
            threadCountIcon.setVisibility(View.GONE);
        } else {
            int replyCount = Integer.parseInt(intentData);
            if (replyCount > 99) {
                intentData = "99+";
                threadCount.setText(intentData);
                threadCount.setContentDescription(threadCount.getResources().getString(R.string.talkback_ticket_thread_count_more_than_99));
            } else {
                threadCount.setText(intentData);
                threadCount.setContentDescription(threadCount.getContext().getResources().getQuantityString(R.plurals.talkback_ticket_thread_count, replyCount, replyCount));
            }
            threadCount.setVisibility(View.VISIBLE);
            threadCountIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows or hides the icon and its text together in one call.
     */
    public static void setViewsVisible(AppCompatImageView icon, VTextView text, boolean isVisible) {
        if (isVisible) {
            icon.setVisibility(View.VISIBLE);
            text.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the plain due icon for tickets that are not closed and hides both views for closed
     * ones. The color filter is cleared first because bindOverdueIcon and bindOnHoldIcon tint this
     * same view. Without that, a rebound view would keep the red or on-hold tint.
     */
    public static void bindDueStatus(ImageView dueIcon, ImageView dueIntent, boolean isClosed) {
        if (!isClosed) {
            dueIcon.setColorFilter(null);
            dueIcon.setVisibility(View.VISIBLE);
            dueIntent.setVisibility(View.VISIBLE);
            dueIcon.setImageResource(R.drawable.ic_ticket_due);
            dueIcon.setContentDescription(dueIcon.getContext().getString(R.string.talkback_ticket_due_icon));
        } else {
            dueIcon.setVisibility(View.GONE);
            dueIntent.setVisibility(View.GONE);
        }
    }

    /**
     * Submits an assignment for the tickets named in the intent, with the filter carrying flag 1.
     * It reads the extra keys that openBulkActionScreen writes for flag 1: "orgId", "departmentId"
     * and the comma-joined "entityIds", plus the assignee and team fields. A missing or
     * non-numeric "orgId" or "departmentId" throws NumberFormatException before anything runs. A
     * missing "entityIds" throws NullPointerException.
     */
    public static void assignTicketsFromIntent(final AppCompatActivity activity, final Intent intent) {
        // "a,b" splits to ["a","b"]. Arrays.asList is fixed-size but still sortable, and the sort
        // is lexical, so "9,10" becomes ["10","9"].
        final List entityIds = Arrays.asList(intent.getStringExtra("entityIds").split(","));
        final TicketData data = new TicketData(0L);
        data.setOrgId(Long.parseLong(intent.getStringExtra("orgId")));
        data.setCreatedTime(Long.parseLong(intent.getStringExtra("departmentId")));
        Collections.sort(entityIds);
        data.setTagIds(entityIds);
        data.addFlag(1);
        final TicketUseCase.Assignee assignee = new TicketUseCase.Assignee(intent.getStringExtra("assigneeId"), intent.getStringExtra("assigneeName"), intent.getStringExtra("assigneePhotoUrl"), intent.getStringExtra("teamId"), intent.getStringExtra("teamName"));
        AppProviders.getComponent().execute(AppProviders.UseCaseProvider.createQueueUseCase(), new TicketUseCase.AssignRequestValues(data, assignee), new BackgroundTask.TaskCallback<TicketUseCase.EmptyResponseValues>() {

            @Override
            public void onSuccess(TicketUseCase.EmptyResponseValues data1) {
                // The assignment label uses the plural wording when more than one id was selected.
                ViewUtils.showSnackbar(activity.findViewById(R.id.placeSnackBar), AgentCache.instance.buildAssignmentLabel(activity, assignee.getAssigneeName(), assignee.getTeamName(), entityIds.size() > 1), Snackbar.LENGTH_LONG);
                // Selection mode is left only for archived-case lists or the table view, and only
                // when the activity is a TicketsListHost.
                if (intent.getBooleanExtra("Archived Cases", false)) {
                    if (activity instanceof TicketsListFragment.TicketsListHost)
                        ((TicketsListFragment.TicketsListHost) activity).exitSelectionMode();
                } else if ("tableview".equals(intent.getStringExtra("currentFragment")) && activity instanceof TicketsListFragment.TicketsListHost)
                    ((TicketsListFragment.TicketsListHost) activity).exitSelectionMode();
            }

            @Override
            public void onProgress(int progressPercentage) {
            }


            @Override
            public void onError(ErrorResult result) {
                // For UNABLE_TO_PERFORM_ACTION, result.code is compared with the number of
                // selected ids. Equal numbers give the full update-error message. Otherwise the
                // partial message is built from both numbers, for example 2 and 5.
                switch (result.errorCode) {
                    case PRECONDITION_FAILED:
                        ViewUtils.showSnackbar(activity.findViewById(R.id.placeSnackBar), activity.getString(R.string.agentlist_error), Snackbar.LENGTH_LONG);
                        break;
                    case PERMISSION_DENIED:
                        ViewUtils.showSnackbar(activity.findViewById(R.id.placeSnackBar), activity.getString(R.string.common_update_permission_denied_info), Snackbar.LENGTH_LONG);
                        break;
                    case UNABLE_TO_PERFORM_ACTION:
                        int count = result.code;
                        if (count == entityIds.size()) {
                            ViewUtils.showSnackbar(activity.findViewById(R.id.placeSnackBar), AgentCache.instance.buildUpdateErrorMessage(activity, assignee.getAssigneeName(), assignee.getTeamName(), entityIds.size() > 1), Snackbar.LENGTH_LONG);
                        } else {
                            ViewUtils.showSnackbar(activity.findViewById(R.id.placeSnackBar), AgentCache.instance.buildPartialSuccessMessage(activity, assignee.getAssigneeName(), assignee.getTeamName(), count, entityIds.size()), Snackbar.LENGTH_LONG);
                        }
                        break;
                    default:
                        ViewUtils.showSnackbar(activity.findViewById(R.id.placeSnackBar), activity.getString(R.string.conversation_some_error), Snackbar.LENGTH_LONG);
                        break;
                }

            }
        });
    }

    /**
     * The lock icon's tint, 0.7 alpha and description are reapplied on every bind, and isLocked
     * only decides whether both views are shown. accountText is always hidden from accessibility,
     * so only the lock icon's description is announced.
     */
    public static void bindLockedIcon(ImageView lockedIcon, ImageView accountText, boolean isLocked) {
        accountText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        lockedIcon.setContentDescription(lockedIcon.getContext().getResources().getString(R.string.title_chip_locked));
        lockedIcon.setImageTintList(ColorStateList.valueOf(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_icon_secondary)));
        lockedIcon.setAlpha(0.7f);
        if (isLocked) {
            accountText.setVisibility(View.VISIBLE);
            lockedIcon.setVisibility(View.VISIBLE);
        } else {
            accountText.setVisibility(View.GONE);
            lockedIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a synchronous request for org data and passes a non-empty response to
     * CrmIntegrationOperations.applyItem, returning the bundle it produces. A null or empty body,
     * or any exception from the request or from applyItem, returns null.
     */
    public static Bundle buildPortalBundle(final String orgId ){
        try {
            String portalUrl = ZDeskAPIHandler.instance.getUrl(661);
            String jsonStr = ApiHttpClient.instance.getWithOrgId(portalUrl, orgId);
            // The bundle handed to the operations object holds only "portalid".
            if(jsonStr!=null && !jsonStr.isEmpty()) {
                Bundle data = new Bundle();
                data.putString("portalid", orgId);
                return new CrmIntegrationOperations(data).applyItem(jsonStr, AppConstants.instance.getContentResolver());
            }
        } catch (Exception ignored) {
        }
        return null;
    }
    /**
     * Shows the on-hold icon tinted with on_hold_text_color through SRC_ATOP, which recolors the
     * drawable's drawn pixels while keeping its shape.
     */
    public static void bindOnHoldIcon(ImageView onHoldIcon, ImageView onHoldIntent) {
        onHoldIcon.setVisibility(View.VISIBLE);
        onHoldIntent.setVisibility(View.VISIBLE);
        onHoldIcon.setImageResource(R.drawable.ic_list_on_hold);
        onHoldIcon.setColorFilter(ContextCompat.getColor(onHoldIcon.getContext(), R.color.on_hold_text_color), PorterDuff.Mode.SRC_ATOP);
        onHoldIcon.setContentDescription(onHoldIcon.getContext().getString(R.string.talkback_ticket_on_hold_icon));
    }

    /**
     * Removes compound drawables on all four sides, using the absolute left/top/right/bottom
     * setter.
     */
    public static void clearCompoundDrawables(TextView secondaryIntent) {
        secondaryIntent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * Uses the same two views as the on-hold icon, but with the due drawable tinted red.
     * bindDueStatus clears this tint when the view is later bound as a plain due icon.
     */
    public static void bindOverdueIcon(ImageView onHoldIcon, ImageView onHoldIntent) {
        onHoldIcon.setVisibility(View.VISIBLE);
        onHoldIntent.setVisibility(View.VISIBLE);
        onHoldIcon.setImageResource(R.drawable.ic_ticket_due);
        onHoldIcon.setColorFilter(ContextCompat.getColor(onHoldIcon.getContext(), R.color.ticket_due_icon_red), PorterDuff.Mode.SRC_ATOP);
        onHoldIcon.setContentDescription(onHoldIcon.getContext().getString(R.string.talkback_ticket_overdue_icon));
    }

    /**
     * Only the populateBy value "contactId" adds anything: one entry per detail, with duplicates
     * kept. Any other value returns an empty list.
     */
    public static ArrayList collectContactIds(ArrayList<TicketDetails> ticketDetailsList, String populateBy) {
        ArrayList<String> contactIds = new ArrayList<>();
        for (TicketDetails ticketDetails : ticketDetailsList) {
            if (populateBy.equals("contactId"))
                contactIds.add(ticketDetails.country);
        }
        return contactIds;
    }


    /**
     * Follows the same flow as submitBulkRequestRefresh but runs the version use case, with the
     * same casting requirements on the activity. openBulkActionScreen picks it for flag 1024 when
     * the parent ticket has a blueprint.
     */
    public static void submitBulkRequestRefreshAlt(final Activity activity, TicketUseCase.RequestValues requestValues) {
        AppProviders.getComponent().execute(AppProviders.UseCaseProvider.createVersionUseCase(), requestValues, new BackgroundTask.TaskCallback<TicketUseCase.EmptyResponseValues>() {
            @Override
            public void onProgress(int progressPercentage) {
            }

            @Override
            public void onSuccess(TicketUseCase.EmptyResponseValues response) {
                Fragment visibleFragment = findVisibleListFragment(activity);
                if (visibleFragment != null && ((TicketsHostFragment) visibleFragment).isTicketsListShowing())
                    ((TicketsListFragment.TicketsListHost) activity).exitSelectionMode();
            }

            @Override
            public void onError(ErrorResult result) {
                ViewUtils.showSnackbar(activity.findViewById(R.id.placeSnackBar), activity.getString(R.string.conversation_some_error), Snackbar.LENGTH_LONG);
            }
        });
    }

    /**
     * Deletes queue-list rows matching this custom view, case and department. It then notifies
     * observers of that URI so cursors over it can reload. Returns the number of deleted rows, or
     * 0 when nothing matched.
     */
    public static int deleteCustomViewRelation(String cvId, String DbCaseId, String departmentId) {
        String where = " ( CUSTOMVIEWID = '" + cvId + "' AND CASEID = '" + DbCaseId + "' AND DEPARTMENTID= '" + departmentId + "' )";
        int numDeleted = AppConstants.instance.getContentResolver().delete(SupportDatabaseContract.SupportQueueListColumns.CONTENT_URI, where, null);
        AppConstants.instance.getContentResolver().notifyChange(SupportDatabaseContract.SupportQueueListColumns.CONTENT_URI, null);
        return numDeleted;
    }
    /**
     * Routes a bulk action by the filter's flags, checked in a fixed order so the first match
     * wins. 4 opens the merge screen (request 17), 256 the department lookup (18), 1 the assign
     * screen (19) and 2 the update screen (9). 512 opens the edit form, 1024 runs a
     * blueprint-dependent use case and 2048 starts the WhatsApp flow. Anything else runs the queue
     * use case directly. Example: flags 1|2 open the assign screen, because 1 is tested before 2.
     */
    public static void openBulkActionScreen(final AppCompatActivity activity, final TicketUseCase.RequestValues requestValues, String cvId) {
        if (requestValues.getFilter().hasFlag(4)) {
            Intent intent = new Intent(activity, MergeActivity.class);
            intent.putExtra("orgId", String.valueOf(requestValues.getFilter().getOrgId()));
            intent.putExtra("departmentid", String.valueOf(requestValues.getFilter().getCreatedTime()));
            // The tag ids are cast to ArrayList to pick the Serializable extra overload, so the
            // filter must hold an ArrayList here.
            intent.putExtra("tickets", (ArrayList) requestValues.getFilter().getTagIds());
            activity.startActivityForResult(intent, 17);
            activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        } else if (requestValues.getFilter().hasFlag(256)) {
            Intent intent = new Intent(activity, SingleSelectionLookupActivity.class);
            intent.putExtra("portalid", String.valueOf(requestValues.getFilter().getOrgId()));
            // With an empty tag list, get(0) throws and the catch leaves "caseid" unset.
            // "departmentid", written just before, stays, and the lookup screen is still launched.
            try {
                intent.putExtra("departmentid", String.valueOf(requestValues.getFilter().getCreatedTime()));
                intent.putExtra("caseid", String.valueOf(requestValues.getFilter().getTagIds().get(0)));
            } catch (Exception ignored) {
            }
            intent.putExtra("lookupName", "departmentId");
            if (cvId != null) {
                intent.putExtra("CustomViewId", cvId);
            }
            activity.startActivityForResult(intent, 18);
            activity.overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
        } else if (requestValues.getFilter().hasFlag(1)) {
            Intent intent = new Intent(activity, AssignTabActivity.class);
            intent.putExtra("orgId", String.valueOf(requestValues.getFilter().getOrgId()));
            intent.putExtra("departmentId", String.valueOf(requestValues.getFilter().getCreatedTime()));
            // The ids are joined with commas, the form assignTicketsFromIntent splits back.
            // assigneeId and teamId start as "0".
            intent.putExtra("entityIds", android.text.TextUtils.join(",", requestValues.getFilter().getTagIds()));
            intent.putExtra("module", com.zoho.support.coroutinebase.domain.model.Module.TICKETS);
            intent.putExtra("assigneeId", "0");
            intent.putExtra("teamId", "0");

            activity.startActivityForResult(intent, 19);
            activity.overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);

        } else if (requestValues.getFilter().hasFlag(2)) {
            Intent intent = new Intent(activity, UpdateMany.class);
            intent.putExtra("orgId", String.valueOf(requestValues.getFilter().getOrgId()));
            intent.putExtra("departmentid", String.valueOf(requestValues.getFilter().getCreatedTime()));
            intent.putExtra("module", com.zoho.support.base.domain.model.Module.TICKETS);
            intent.putExtra("tickets", (ArrayList) requestValues.getFilter().getTagIds());
            activity.startActivityForResult(intent, 9);
            activity.overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);

        } else if (requestValues.getFilter().hasFlag(512)) {
            openTicketForm(activity, requestValues);
        } else if (requestValues.getFilter().hasFlag(1024)) {
            // The parent is cast to Ticket2. A non-empty blueprint sends analytics event 1888 and
            // the version use case; otherwise event 1881 and the gateway use case.
            if (!TextUtils.isEmpty(((Ticket2) requestValues.getFilter().getParent()).getBlueprint())) {
                Analytics.trackEvent(1888);
                submitBulkRequestRefreshAlt(activity, requestValues);
            } else {
                Analytics.trackEvent(1881);
                submitBulkRequestRefresh(activity, requestValues);
            }
        } else if (requestValues.getFilter().hasFlag(2048))
            sendWhatsappToContacts(activity, requestValues);
        else {
            AppProviders.getComponent().execute(AppProviders.UseCaseProvider.createQueueUseCase(), requestValues, new BackgroundTask.TaskCallback<TicketUseCase.EmptyResponseValues>() {
                @Override
                public void onProgress(int progressPercentage) {
                }

                @Override
                public void onSuccess(TicketUseCase.EmptyResponseValues data) {
                    // The success text uses the close plurals when flag 8 is set and the update
                    // plurals otherwise, with the quantity equal to the number of tag ids. Closing
                    // 3 tickets, for example, resolves the close string for 3.
                    int itemCount = requestValues.getFilter().hasFlag(8) ? R.plurals.close_success_msg : R.plurals.update_ticket_success;
                    ViewUtils.showSnackbar(activity.findViewById(R.id.placeSnackBar), activity.getResources().getQuantityString(itemCount, requestValues.getFilter().getTagIds().size()), Snackbar.LENGTH_LONG);
                    if (activity instanceof TicketsListFragment.TicketsListHost)
                        ((TicketsListFragment.TicketsListHost) activity).exitSelectionMode();
                }

                @Override
                public void onError(ErrorResult result) {

                    // Permission and precondition failures get their own messages; every other
                    // error falls back to the generic one.
                    int message = R.string.conversation_some_error;
                    if (result.errorCode == ErrorCode.PERMISSION_DENIED) {
                        message = R.string.common_update_permission_denied_info;
                    }else if(result.errorCode == ErrorCode.PRECONDITION_FAILED){
                        message = R.string.agentlist_error;
                    }
                    ViewUtils.showSnackbar(activity.findViewById(R.id.placeSnackBar), activity.getString(message), Snackbar.LENGTH_LONG);
                }
            });
        }
    }




    /**
     * Same as deleteCustomViewRelation, but against the custom-view request relation table and
     * notifying observers of that table's URI.
     */
    public static int deleteCustomViewRelationAlt(String cvId, String DbCaseId, String departmentId) {
        String where = " ( CUSTOMVIEWID = '" + cvId + "' AND CASEID = '" + DbCaseId + "' AND DEPARTMENTID= '" + departmentId + "' )";
        int numDeleted = AppConstants.instance.getContentResolver().delete(SupportDatabaseContract.SupportCVRequestRelationColumns.CONTENT_URI, where, null);
        AppConstants.instance.getContentResolver().notifyChange(SupportDatabaseContract.SupportCVRequestRelationColumns.CONTENT_URI, null);
        return numDeleted;
    }

    /**
     * Returns true when the bulk action may go ahead; otherwise it usually explains why in a
     * snackbar and returns false. The network check comes first. If TicketUiUtils.anyHasPending is
     * true for the checked list, it returns false with no message. Merge needs 2 to 5 tickets,
     * move and edit need exactly one, and close, delete, assign, update, spam and WhatsApp allow
     * at most 50. departmentCheck true rejects merge, assign, update and WhatsApp. Unlisted action
     * ids face only the first two checks.
     */
    public static boolean validateBulkAction(int actionId, View rootView, int checkedItemSize, boolean departmentCheck, ArrayList checkedList) {

        if (!NetworkUtils.isNetworkAvailable()) {
            ViewUtils.showSnackbar(rootView, rootView.getContext().getString(R.string.common_no_network_connection), Snackbar.LENGTH_LONG);
            return false;
        } else if (TicketUiUtils.anyHasPending(checkedList)) {
            return false;
        }

        String message = null;

        if (actionId == R.id.merge) {

            // Example: 6 tickets for merge give the at-most message, and 4 tickets with
            // departmentCheck true give the same-department message worded with "merge".
            if (checkedItemSize < 2)
                message = rootView.getContext().getString(R.string.merge_atleast_info);
            else if (checkedItemSize > 5)
                message = rootView.getContext().getString(R.string.merge_atmost_info);
            else if (departmentCheck)
                message = rootView.getContext().getString(R.string.select_tickets_from_same_department, rootView.getContext().getString(R.string.common_merge).toLowerCase());
        } else if (actionId == R.id.close) {
            // The over-50 limit is reported before anything else. Otherwise, when
            // TicketUiUtils.areAllEditable is true, closing is refused with the blueprint message.
            if (checkedItemSize > 50)
                message = rootView.getContext().getString(R.string.close_atmost_info);
            else if (TicketUiUtils.areAllEditable(checkedList))
                message = rootView.getContext().getString(R.string.cant_close_blueprint_tickets);
        } else if (actionId == R.id.delete) {
            if (checkedItemSize > 50)
                message = rootView.getContext().getString(R.string.delete_atmost_info);
        } else if (actionId == R.id.assign || actionId == R.id.update) {
            if (checkedItemSize > 50)
                message = rootView.getContext().getString(R.string.update_atmost_info);
            else if (departmentCheck)
                message = actionId == R.id.assign ? rootView.getContext().getString(R.string.select_tickets_from_same_department, rootView.getContext().getString(R.string.assign).toLowerCase()) : rootView.getContext().getString(R.string.select_tickets_from_same_department, rootView.getContext().getString(R.string.common_update).toLowerCase());
        } else if (actionId == R.id.spam) {
            // The limit message switches to the not-spam wording when isCustomOrMultiListContext
            // reports a spam view.
            if (checkedItemSize > 50)
                message = isCustomOrMultiListContext(rootView.getContext()) ? rootView.getContext().getString(R.string.not_spam_atmost_info) : rootView.getContext().getString(R.string.spam_atmost_info);

        } else if (actionId == R.id.send_whatsapp_message) {
            if (checkedItemSize > 50) {
                message = rootView.getContext().getString(R.string.max_send_whatsapp_message_info);
            } else if (departmentCheck) {
                message = rootView.getContext().getString(R.string.select_tickets_from_same_department_to_whatsapp);
            }
        } else if (actionId == R.id.move) {
            if (checkedItemSize != 1) {
                message = rootView.getContext().getString(R.string.cant_move_multiple_tickets);
            }
        } else if (actionId == R.id.edit) {
            if (checkedItemSize != 1) {
                message = rootView.getContext().getString(R.string.cant_do_multiple_tickets, rootView.getContext().getString(R.string.common_edit).toLowerCase());
            }
        }

        // Each action's checks form an if-else chain, so at most one reason is shown.
        if (message != null) {
            ViewUtils.showSnackbar(rootView, message, Snackbar.LENGTH_LONG);
            return false;
        }

        return true;

    }

    /**
     * Runs a ticket search with the multiLayout feature flag. On HTTP 200 it fills the bundle with
     * portal, department, search text, module and download flags, then lets
     * TicketListSyncProcessor store the response. Other status codes give "isError" and "code". An
     * exception leaves only the keys written before it and no "isError". For example, a non-String
     * "module" stops after "searchValue".
     */
    public static Bundle buildSearchBundle(final HashMap<String, Object> params, final String searchParam, boolean isSilent) {
        Bundle data = new Bundle();
        try {
            String url = ViewUtils.getErrorMessage(45);
            HashMap<String, Object> flagquery = new HashMap<>();
            flagquery.put("featureFlags", "multiLayout");
            HttpResponse response = ViewUtils.buildQueryWithFilters(url, params, flagquery);
            int statusCode = response.statusCode;
            if (statusCode == 200) {
                data.putString("portalid", String.valueOf(params.get("orgId")));
                data.putString("departmentid", String.valueOf(params.get("departmentId")));
                data.putString("searchValue", searchParam);
                data.putString("module", ((String) params.get("module")).toString());
                data.putBoolean("is_Search_Record_Downloaded", true);
                data.putBoolean("ticketListDownloaded", true);
                data.putBoolean("isSilentRefresh", isSilent);
                // The processor receives the same bundle object that is returned, so both see the
                // same keys.
                new TicketListSyncProcessor(data).applyResponse(response, AppConstants.instance.getContentResolver());
            } else {
                data.putBoolean("isError", true);
                data.putInt("code", statusCode);
            }
        } catch (Exception ignored) {
        }
        return data;
    }


    /**
     * Loads a custom view page, taking "viewName" out of the request parameters and putting it
     * only into the result bundle. A zero department id, as judged by SessionPrefs.isZeroIdString,
     * is removed, so the request carries no departmentId. A "fields" parameter adds the lookUp and
     * formulaField feature flags to multiLayout. isLoadMore chooses which downloaded-flag key is
     * set.
     */
    public static Bundle buildCustomViewBundle(final HashMap<String, Object> params, boolean isLoadMore) {
        Bundle data = new Bundle();
        try {
            String url = ViewUtils.getErrorMessage(15);
            HashMap<String, Object> hashParams = ViewUtils.identity(params);
            String cvName = "";
            if(hashParams.get("viewName")!=null) {
                cvName = ((String) hashParams.get("viewName")).toString();
            }
            // The key is removed even when it was absent, and the view name stays "" in that case.
            hashParams.remove("viewName");
            if (SessionPrefs.INSTANCE.isZeroIdString((String) hashParams.get("departmentId"))) {
                hashParams.remove("departmentId");
            }
            HashMap<String, Object> flagquery = new HashMap<>();
            if (hashParams.containsKey("fields"))
                flagquery.put("featureFlags", "multiLayout,lookUp,formulaField");
            else
                flagquery.put("featureFlags", "multiLayout");

            HttpResponse response = ViewUtils.buildQueryWithFilters(url, hashParams, flagquery);
            int statusCode = response.statusCode;
            // This runs after the request, so a missing or removed department id returns as "0"
            // only in the bundle, never in the query sent.
            if (!hashParams.containsKey("departmentId"))
                hashParams.put("departmentId", "0");
            if (statusCode == 200) {
                data.putString("portalid", ((String) hashParams.get("orgId")).toString());
                data.putString("departmentid", ((String) hashParams.get("departmentId")).toString());
                data.putString("viewId", ((String) hashParams.get("viewId")).toString());
                data.putBoolean(isLoadMore ? "is_CustomView_Load_More_Record_Downloaded" : "is_CustomView_Record_Downloaded", true);
                data.putBoolean("ticketListDownloaded", true);
                data.putString("viewName", cvName);
                new TicketListSyncProcessor(data).applyResponse(response, AppConstants.instance.getContentResolver());
            } else {
                data.putBoolean("isError", true);
                data.putInt("code", statusCode);
            }


        } catch (Exception ignored) {
        }
        return data;
    }

    /**
     * Sends the mode request for the department and, on 200, passes the response to SlotOperations
     * with a bundle keyed "orgId", "departmentid" and "mode", returning that bundle. Unlike the
     * other builders, any other status or any exception returns null rather than an error bundle.
     */
    public static Bundle buildDepartmentModeBundle(final String mode, final String orgId, final String departmentId) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("orgId", orgId);
            params.put("mode", mode);
            params.put("departmentId", departmentId);
            String url = ZSupportAPICallHandler.getApiUrl(532);
            HttpResponse response = ViewUtils.createQuery(url, params);
            if (response.statusCode == 200) {
                Bundle data = new Bundle();
                data.putString("orgId", ((String) params.get("orgId")).toString());
                data.putString("departmentid", departmentId);
                data.putString("mode", mode);
                new SlotOperations(data).applyResponse(response, AppConstants.instance.getContentResolver());
                return data;
            }
        } catch (Exception ignored) {
        }
        return null;
    }



    /**
     * Loads a view page from the caller-given cvUrl with the on-hold, blueprint, secondary-contact
     * and multiLayout feature flags. It works on params itself, so "viewName" is removed from the
     * caller's map, and the value ViewUtils.identity returns is not used. On 200 the bundle
     * carries "SLOTINMINUTES" with the view keys, but, unlike buildCustomViewBundle, no
     * "ticketListDownloaded" flag.
     */
    public static Bundle buildOnHoldViewBundle(final HashMap<String, Object> params, boolean isLoadMore, String cvUrl, String slotInMinutes) {
        Bundle data = new Bundle();
        try {
            // viewName must be present: a null value throws, and the exception handler returns an
            // empty bundle without isError.
            ViewUtils.identity(params);
            String cvName = ((String) params.get("viewName")).toString();
            params.remove("viewName");
            HashMap<String, Object> flagquery = new HashMap<>();
            flagquery.put("featureFlags", "onholdTicketStatus,Blueprint,secondaryContacts,multiLayout");
            HttpResponse response = ViewUtils.buildQueryWithFilters(cvUrl, params, flagquery);
            int statusCode = response.statusCode;
            if (statusCode == 200) {
                data.putString("portalid", ((String) params.get("orgId")).toString());
                data.putString("departmentid", ((String) params.get("departmentId")).toString());
                data.putString("viewId", ((String) params.get("viewId")).toString());
                data.putString("viewName", cvName);
                data.putString("SLOTINMINUTES", slotInMinutes);
                data.putBoolean(isLoadMore ? "is_CustomView_Load_More_Record_Downloaded" : "is_CustomView_Record_Downloaded", true);
                new TicketListSyncProcessor(data).applyResponse(response, AppConstants.instance.getContentResolver());
            } else {
                data.putInt("code", statusCode);
                data.putBoolean("isError", true);
            }
        } catch (Exception ignored) {
        }
        return data;
    }
    /**
     * On 200 it writes portal, department and the parsed "from" offset. "statusType" is added when
     * a status was sent, and "isOverdueTickets" when any dueDate key was sent, whatever its value.
     * Other status codes give "code" and "isError".
     */
    public static Bundle buildStatusListBundle(final HashMap<String, Object> params, int from, String filterType) {
        Bundle data = new Bundle();
        try {
            String url = ViewUtils.getErrorMessage(15);
            HashMap<String, Object> hashParams = ViewUtils.identity(params);
            HashMap<String, Object> flagquery = new HashMap<>();
            flagquery.put("featureFlags", "multiLayout");
            HttpResponse response = ViewUtils.buildQueryWithFilters(url, hashParams, flagquery);

            int statusCode = response.statusCode;
            if (statusCode == 200) {
                data.putString("portalid", ((String) hashParams.get("orgId")).toString());
                data.putString("departmentid", ((String) hashParams.get("departmentId")).toString());
                // "from" must be a numeric String. Otherwise the exception leaves only portal and
                // department in the bundle, with no error flag.
                data.putInt("from", Integer.parseInt(((String) hashParams.get("from")).toString()));
                if (hashParams.containsKey("status"))
                    data.putString("statusType", ((String) hashParams.get("status")).toString());
                if (hashParams.containsKey("dueDate"))
                    data.putBoolean("isOverdueTickets", true);
                new TicketListSyncProcessor(data).applyResponse(response, AppConstants.instance.getContentResolver());
            } else {
                data.putInt("code", statusCode);
                data.putBoolean("isError", true);
            }

        } catch (Exception ignored) {
        }
        return data;
    }

    /**
     * Fetches a ticket page for a contact or account list. Presence of a "dueDate" or "isSpam"
     * parameter sets the overdue or spam flag regardless of its value. Non-200 responses give
     * "code" and "isError", and exceptions leave a partly filled bundle.
     */
    public static Bundle buildContactListBundle(final HashMap<String, Object> params, int loadMode, ContactsInfo contact) {
        Bundle data = new Bundle();
        try {
            String url = ViewUtils.getErrorMessage(530);
            HashMap<String, Object> hashParams = ViewUtils.identity(params);

            HashMap<String, Object> flagquery = new HashMap<>();
            flagquery.put("featureFlags", "multiLayout");
            HttpResponse response = ViewUtils.buildQueryWithFilters(url, hashParams, flagquery);

            int statusCode = response.statusCode;
            if (statusCode == 200) {
                data.putString("portalid", ((String) hashParams.get("orgId")).toString());
                data.putString("departmentid", ((String) hashParams.get("departmentId")).toString());

                // loadMode 1 stores "entityId" as "contactId", adds the contact's name, type and
                // account id when contact is given, and sets isFromCRMContactsList. loadMode 3
                // stores "entityId" as "accountId", and any other mode adds neither.
                if (loadMode == 1) {
                    data.putString("contactId", ((String) hashParams.get("entityId")).toString());
                    if (contact != null) {
                        data.putString("contactName", contact.contactName);
                        data.putString("type", contact.type);
                        AccountsInfo account = contact.accountsInfo;
                        if (account != null) {
                            data.putString("accountId", account.accountId);
                        }
                    }
                    data.putBoolean("isFromCRMContactsList", true);
                }
                if (loadMode == 3) {
                    data.putString("accountId", ((String) hashParams.get("entityId")).toString());
                }

                data.putInt("from", Integer.parseInt(((String) hashParams.get("from")).toString()));

                if (hashParams.containsKey("statusType"))
                    data.putString("statusType", ((String) hashParams.get("statusType")).toString());

                if (hashParams.containsKey("dueDate"))
                    data.putBoolean("isOverdueTickets", true);

                if (hashParams.containsKey("isSpam"))
                    data.putBoolean("spamTickets", true);
                if (hashParams.containsKey("statusType"))
                    data.putString("statusType", (String) hashParams.get("statusType"));

                new TicketListSyncProcessor(data).applyResponse(response, AppConstants.instance.getContentResolver());
            } else {
                data.putInt("code", statusCode);
                data.putBoolean("isError", true);
            }

        } catch (Exception ignored) {
        }
        return data;
    }

    /**
     * Opens the edit form for the first selected ticket with request code 256. It sends that
     * ticket's entity id, the parent's case and layout ids, and isEditMode. The tag list must be
     * non-empty and the parent a Ticket2, or the call throws before anything starts.
     */
    public static void openTicketForm(final AppCompatActivity activity, final TicketUseCase.RequestValues requestValues) {
        Intent intent = new Intent(activity, TicketFormActivity.class);
        intent.putExtra("orgId", String.valueOf(requestValues.getFilter().getOrgId()));
        intent.putExtra("departmentid", String.valueOf(requestValues.getFilter().getCreatedTime()));
        intent.putExtra("entityId", (String) requestValues.getFilter().getTagIds().get(0));
        intent.putExtra("ticketID", ((Ticket2) requestValues.getFilter().getParent()).getCaseId());
        intent.putExtra("isEditMode", true);
        intent.putExtra("layoutId", ((Ticket2) requestValues.getFilter().getParent()).getLayoutId());
        activity.startActivityForResult(intent, 256);
        activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    /**
     * Returns the org's departments that are enabled both for the user and overall, sorted by name
     * ascending. The caller owns the cursor and must close it.
     */
    public static Cursor queryEnabledDepartments(String orgId) {
        return AppConstants.instance.getContentResolver().query(SupportDatabaseContract.DepartmentDetailsColumns.CONTENT_URI, null, "PORTALID = ? AND IS_USER_ENABLED = 1 AND IS_ENABLED = 1", new String[]{orgId}, "DEPARTMENT_NAME ASC ");
    }

    /**
     * Maps a single action flag to its permission-denied text: 16 delete, 32 spam, 64 not spam,
     * 256 move, and anything else the update text. Matching is exact, so combined flags such as
     * 16|32, which is 48, get the update text.
     */
    public static int getPermissionDeniedMessage(int flags) {
        int resId = R.string.common_update_permission_denied_info;

        switch (flags) {
            case 16: {
                resId = R.string.common_delete_tickets_permission_denied_info;
                break;
            }
            case 32: {
                resId = R.string.common_spam_permission_denied_info;
                break;
            }
            case 64: {
                resId = R.string.common_not_spam_permission_denied_info;
                break;
            }
            case 256: {
                resId = R.string.common_move_permission_denied_info;
                break;
            }
        }
        return resId;
    }

    /**
     * Reads queue rows for one custom view, slot, department and org, skipping the case ids in
     * ids. The ids are joined with commas straight into NOT IN, so each must already be valid SQL
     * literal text. The four placeholders bind in the order cvId, slotId, dpId, orgId.
     */
    public static Cursor queryQueueTickets(String orgId, String dpId, String slotId, String cvId, List<String> ids, int start) {
        String where = "where qlist.CUSTOMVIEWID = ?  AND qlist.SLOTINMINUTES =  ?  AND qlist.DEPARTMENTID = ?  AND qlist.PORTALID = ? AND qlist.CASEID  NOT IN (" + android.text.TextUtils.join(",", ids) + ") ";
        return AppConstants.instance.getContentResolver().query(SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI, new String[]{"queue"}, where, new String[]{cvId, slotId, dpId, orgId}, "queue");
    }

    /**
     * Uses the same exclusion pattern on the custom view relation: binds cvId and then dpId, and
     * passes "list" as the sort argument.
     */
    public static Cursor queryCustomViewTickets(String cvId, String dpId, List<String> ids) {

        String where = " where cvrelation.CUSTOMVIEWID= ?  AND cvrelation.DEPARTMENTID= ? AND cvrelation.CASEID NOT IN (" + android.text.TextUtils.join(",", ids) + ")";
        return AppConstants.instance.getContentResolver().query(SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI, null, where, new String[]{cvId, dpId}, "list");
    }

    /**
     * Returns only the READSTATUS column for rows whose CASEID equals entityId; the caller must
     * close the cursor.
     */
    public static Cursor queryReadStatus(String entityId) {
        String where = "CASEID = '" + entityId + "'";
        return AppConstants.instance.getContentResolver().query(SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI, new String[]{"READSTATUS"}, where, null, null);
    }

    /**
     * Selects tickets both owned by and related to one agent in an org, minus the excluded ids.
     * assigneeId is bound twice, once per ownership column, and a null assigneeId is bound as "".
     * The args are orgId, assigneeId, assigneeId and then dpId unless it is a zero id. "Open" or
     * "On Hold" filter both the status and the relation filter type, and "Overdue" filters on
     * ISOVERDUE. Any other type adds no status filter.
     */
    public static Cursor queryAssignedAgents(String orgId, String dpId, int limit, String assigneeId, List<String> ids, String type) {
        if (assigneeId == null) assigneeId = "";
        String where = "tickets.PORTALID = ? AND tickets.CASEID  NOT IN (" + android.text.TextUtils.join(",", ids) + ")";
        String[] selectionArgs;

        where += " AND tickets.CASEOWNERID= ? ";
        where += " AND agentTicketRelation.AGENT_ID= ? ";

        if (type != null && (type.equals("Open") || type.equals("On Hold"))) {
            where += " AND tickets.STATUS_TYPE = '" + type + "'";
            where += " AND agentTicketRelation.FILTER_TYPE = '" + type + "'";
        }

        if (type != null && (type.equals("Overdue"))) {
            where += " AND tickets.ISOVERDUE = 'true'";
            where += " AND agentTicketRelation.FILTER_TYPE = 'Overdue'";
        }

        // Leaving out the department clause for a zero id keeps three placeholders, matching the
        // shorter args array.
        if (!SessionPrefs.INSTANCE.isZeroIdString(dpId)) {
            selectionArgs = new String[]{orgId, assigneeId, assigneeId, dpId};
            where += " AND tickets.DEPARTMENTID = ?";
        } else {
            selectionArgs = new String[]{orgId, assigneeId, assigneeId};
        }

        return AppConstants.instance.getContentResolver().query(SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI, new String[]{"CASE_OWNER"}, where, selectionArgs, "agents");
    }

    /**
     * Same shape as queryAssignedAgents, but for customers. loadMode 3 matches the account columns
     * and sorts by "account"; any other mode matches the contact columns and sorts by "contact".
     * contactId is bound in both cases, so for loadMode 3 it must hold the account id.
     */
    public static Cursor queryCustomerTickets(String orgId, String dpId, int loadMode, String contactId, List<String> ids, String type) {
        if (contactId == null) contactId = "";
        String where = "tickets.PORTALID = ? AND tickets.CASEID  NOT IN (" + android.text.TextUtils.join(",", ids) + ")";
        String[] selectionArgs;
        String sortOrder;
        if (loadMode == 3) {

            where += " AND tickets.ACCOUNTID= ? ";
            where += " AND customerTicketRelation.ACCOUNT_ID= ? ";
            sortOrder = "account";
        } else {
            where += " AND tickets.CONTACTID= ? ";
            where += " AND customerTicketRelation.CONTACT_ID= ? ";
            sortOrder = "contact";
        }

        if (type != null && (type.equals("Open") || type.equals("On Hold"))) {
            where += " AND tickets.STATUS_TYPE = '" + type + "'";
            where += " AND customerTicketRelation.FILTER_TYPE = '" + type + "'";
        }

        if (type != null && (type.equals("Overdue"))) {
            where += " AND tickets.ISOVERDUE = 'true'";
            where += " AND customerTicketRelation.FILTER_TYPE = 'Overdue'";
        }
        // The type "spam" limits only the relation rows, to the spamTickets filter type, and adds
        // no status condition.
        if (type != null && type.equals("spam")) {
            where += " AND customerTicketRelation.FILTER_TYPE = 'spamTickets'";
        }
        if (!SessionPrefs.INSTANCE.isZeroIdString(dpId)) {
            selectionArgs = new String[]{orgId, contactId, contactId, dpId};
            where += " AND tickets.DEPARTMENTID = ?";
        } else {
            selectionArgs = new String[]{orgId, contactId, contactId};
        }
        return AppConstants.instance.getContentResolver().query(SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI, new String[]{"CASE_OWNER"}, where, selectionArgs, sortOrder);
    }

    /**
     * Maps a flag to success text with the same exact-match rule as getPermissionDeniedMessage.
     * Every case returns a plurals id except 256, which returns a plain string id. Callers must
     * resolve that one with getString rather than getQuantityString.
     */
    public static int getSuccessMessageId(int flags) {
        int messageId = R.plurals.update_ticket_success;

        switch (flags) {
            case 16: {
                messageId = R.plurals.delete_success_msg;
                break;
            }
            case 32: {
                messageId = R.plurals.spam_success_msg;
                break;
            }
            case 64: {
                messageId = R.plurals.not_spam_success_msg;
                break;
            }
            case 256: {
                messageId = R.string.action_ticket_moved_successfully;
                break;
            }
        }
        return messageId;
    }

    public static Cursor queryTicketsBySearch(String orgId, String dpId, String searchValue, List<String> ids) {
        Uri uri = SupportDatabaseContract.SupportTicketSearchInfoColumns.CONTENT_URI;
        // The department id is sent only when isRequestDepartmentNone is false; otherwise null is
        // sent.
        String deptId = !SessionPrefs.INSTANCE.isRequestDepartmentNone() ? dpId : null;
        // No selection text is passed; the provider gets four positional arguments. They are the
        // search text with single quotes doubled ("it's" becomes "it''s"), orgId, the department
        // id or null, and the comma-joined ids to exclude.
        String[] selectionArgs = new String[]{searchValue.replaceAll("'", "''"), orgId, deptId, android.text.TextUtils.join(",", ids)};
        return AppConstants.instance.getContentResolver().query(uri, null, null, selectionArgs, null);
    }

    /**
     * Returns the first fragment of the support fragment manager that is visible and a
     * TicketsHostFragment, or null if none is. The activity must be an AppCompatActivity or the
     * cast throws. Both bulk refresh callbacks skip leaving selection mode on a null result.
     */
    public static Fragment findVisibleListFragment(Activity activity) {
        Fragment visibleFragment = null;
        List<Fragment> fragments = ((AppCompatActivity) activity).getSupportFragmentManager().getFragments();

        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible() && fragment instanceof TicketsHostFragment) {
                visibleFragment = fragment;
                break;
            }
        }
        return visibleFragment;
    }

    /**
     * Finds other tickets of the same contact or account, excluding caseId itself. Contact
     * filtering binds filterData twice, with null turned into "", while account filtering binds
     * accountId twice as given. The args are orgId, caseId, the id twice, and then dpId when it is
     * not a zero id.
     */
    public static Cursor queryCustomerTicketsByRelation(String orgId, String dpId, String filterData, String caseId, boolean isContactFilter, String accountId) {
        if (filterData == null) filterData = "";
        String selection = "tickets.PORTALID = ? AND tickets.CASEID != ?";

        String sortOrder;
        String[] selectionArgs;
        if (!isContactFilter) {
            selection += " AND tickets.ACCOUNTID= ? ";
            selection += " AND customerTicketRelation.ACCOUNT_ID= ? ";
            sortOrder = "account";
        } else {
            selection += " AND tickets.CONTACTID= ? ";
            selection += " AND customerTicketRelation.CONTACT_ID= ? ";
            sortOrder = "contact";
        }
        if (!SessionPrefs.INSTANCE.isZeroIdString(dpId)) {
            selection += " AND tickets.DEPARTMENTID = ?";

            if (isContactFilter) {
                selectionArgs = new String[]{orgId, caseId, filterData, filterData, dpId};
            } else {
                selectionArgs = new String[]{orgId, caseId, accountId, accountId, dpId};
            }
        } else {
            if (isContactFilter) {
                selectionArgs = new String[]{orgId, caseId, filterData, filterData};
            } else {
                selectionArgs = new String[]{orgId, caseId, accountId, accountId};
            }
        }

        return AppConstants.instance.getContentResolver().query(SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI, new String[]{"CASE_OWNER"}, selection, selectionArgs, sortOrder);

    }
    /**
     * Copies into a HashSet, dropping duplicates; unlike getUniqueValues, order is not kept.
     */
    public static Set toHashSet(ArrayList list) {
        return new HashSet<>(list);
    }

    /**
     * Negation of isUnassigned. bindAssignee uses it to detect a team-only row once the both-empty
     * and both-present cases are ruled out.
     */
    public static boolean isNotUnassigned(String teamName) {
       return !isUnassigned(teamName);
    }

}
