/*
 * Drives the ticket add, edit, clone and follow-up form on top of BaseFieldFragment. It builds
 * ticket-specific field views, binds loaded or template values into them and submits through
 * TicketFormPresenter. Pickers for contacts, accounts, products, departments, agents, secondary
 * contacts, rich-text description, templates and send-as-email are started with request codes.
 * Their results come back through onActivityResult, which writes values into field views via view
 * tags and then calls onFormChanged. Picking a new contact disables account lookup and submit
 * until setAccount, onAccountsLoaded or clearAccountAndContact turns it back on. Profile
 * permissions arrive asynchronously in ticketPermissions, and the presenter's loading flag with
 * getFieldNames locks fields, while department changes and template switches pass through
 * confirmation dialogs handled by alertListener.
 */
package com.zoho.support.tickets.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.zoho.support.R;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.component.RadioOptionDialogFragment;
import com.zoho.support.component.rich_text_editor.RichTextActivity;
import com.zoho.support.departments.view.SingleSelectionLookupActivity;
import com.zoho.support.layouts.domain.models.Field;
import com.zoho.support.lookup.view.LookUpActivityNew;
import com.zoho.support.module.tickets.mail.ComposeActivity;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AppDefaults;
import com.zoho.support.util.CustomFieldUtil;
import com.zoho.support.util.OrgLevelPreferences;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.ResponseUtils;
import com.zoho.support.util.TicketUiUtils;
import com.zoho.support.util.TicketUtils;
import com.zoho.support.util.ToastHelper;
import com.zoho.support.util.ViewUtils;
import com.zoho.support.view.VTextView;
import com.zoho.evvevel.resources.FontManager;

import app.model.ListItem;
import app.model.SelectableStatus;
import app.model.SelectionResult;

import app.fields.FieldUtils;
import app.fields.FormPresenter;

import permissions.AccessContext;

import connectivity.NetworkUtils;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import app.base.ErrorResult;

import app.listener.SelectionSheetBinder;

import app.form.RecordLayout;

import app.callbacks2.AbstractProgressCallback;

import selection.sheet.SelectionBottomSheet2;

import entity.PortalEditions;

import com.zoho.support.tickets.domain.model.TicketTemplateDetails;
import tickets.Ticket2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.extensions.Extensions;

import app.approvals.TicketFormPresenter;

import app.viewmodel2.BaseFieldFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.locale2.ThemeHelper;

import app.customer.CustomerListModel;

import app.lookup2.LookupProp;
import app.lookup2.ParcelableJsonModel;

import app.review.ui.BaseActivity;

import androidx.core.graphics.ColorUtils;

import analytics.Analytics;

public class AddTicketFragment extends BaseFieldFragment<TicketFormPresenter, Ticket2> {
    /**
     * Most recent confirmation dialog raised for a department change or a template switch; after
     * recreation onViewCreated finds it again by the VTOUCHALERTDIALOGBUILDER tag and re-attaches
     * alertListener to it.
     */
    ActionDialogFragment alertDialog;
    /**
     * Set in setupToolbar; updateSendAsEmailMenu, setupTemplateMenu and populateTemplateMenu add
     * and remove menu items on it.
     */
    Toolbar toolbar;

    /**
     * department and targetDepartmentId hold a picked department until the change is confirmed
     * with dialog value 6. description holds the description HTML that getFieldValue returns.
     * email holds the address used for send-as-email.
     */
    String department, targetDepartmentId, description, email;
    /**
     * Profile permissions, null until the OrgPermissionCache fetch completes; createFieldView,
     * bindLookupField and onActivityResult each test for null before reading it.
     */
    AccessContext ticketPermissions;
    /**
     * Read from the isFollowUp argument in onCreate. A follow-up counts as add mode (see
     * isAddMode) and gets the banner, the default status and the subject and due-date prefill.
     */
    protected boolean isFollowUp;
    // track the view id added to ensure only once
    private int bannerId = View.NO_ID;
    /**
     * Form data stored by submitForm when it opens the confirmation dialog; the handlers for
     * dialog value 3 (onPositiveClick, onOptionNegative, onNeutralClick) send it. It is saved as
     * JSON text and parsed back in onViewStateRestored, but only when the radio-option dialog
     * still exists.
     */
    private JSONObject pendingFormData = new JSONObject();
    /**
     * Set true by an account lookup result flagged isAccountChangedForContact, and reset by a new
     * contact pick, clearAccountAndContact or clearing the account lookup. While true, submitForm
     * may ask for confirmation, openAccountLookup omits CURRENTLY_SELECTED_ID, and clearing the
     * account keeps the contact.
     */
    Boolean accountChanged = false;
    /**
     * False from the moment a different contact is picked until setAccount, onAccountsLoaded or
     * clearAccountAndContact sets it again; while false, both the account picker and submitForm
     * stop with the fetching-account snackbar.
     */
    Boolean accountLookupEnabled = true;
    /**
     * Template currently applied to the form; its id goes to the template picker as the
     * preselected entry (0 when none), and it is kept across recreation.
     */
    private TicketTemplateDetails selectedTemplate = null;
    /**
     * JSON text of the form taken right after a template was applied; hasUnsavedChanges compares
     * against it and falls back to the view model extras while it is null.
     */
    private String dataJson = null;
    /**
     * Template returned by the picker under request code 17 and still waiting to be applied;
     * declining the switch dialog clears it.
     */
    private TicketTemplateDetails ticketTemplate = null;


    /**
     * Handles both confirmation dialogs raised here, told apart by the dialog_from value: 6 for
     * the department change and TEMPLATE_METHOD_ONLY for the template switch. checkTemplateSwitch
     * also calls onPositiveClick directly to apply a template without asking.
     */
    private ActionDialogFragment.DialogActionListener alertListener = new ActionDialogFragment.DialogActionListener() {
        @Override
        public void onPositiveClick(int from) {
            // Department change confirmed: layoutId goes back to 0 and the record points at the
            // picked department before loadData reloads the form. The record's created-time value
            // is what this class sends as departmentid in every picker intent. Long.parseLong
            // throws unless targetDepartmentId holds a number.
            if (from == 6) {
                layoutId = 0L;
                presenter.getRecord().setDepartmentName(department);
                presenter.getRecord().setCreatedTime(Long.parseLong(targetDepartmentId));
                presenter.loadData(false, false);
                // Attachments are dropped on a department change; an adapter that is null or has
                // no items skips this step.
                if (attachmentAdapter != null && attachmentAdapter.getItems() != null && attachmentAdapter.getItems().size() > 0) {
                    attachmentAdapter.setItems(null);
                    attachmentAdapter.notifyDataSetChanged();
                    refreshAttachments();
                }
                // Description HTML and the send-as-email address are cleared so getFieldValue and
                // the send-as-email flow no longer return values entered for the old department.
                description = null;
                email = null;
                // Re-checks thread pinning for the new department id, which can add or remove the
                // send-as-email item.
                updateSendAsEmailMenu();
            } else if (from == TEMPLATE_METHOD_ONLY) {
                // Template switch confirmed: the form is reset, the template is applied, and the
                // resulting record data becomes the new baseline for hasUnsavedChanges. Nothing
                // happens while ticketTemplate is null.
                if (ticketTemplate != null) {
                    resetForm();
                    selectedTemplate = ticketTemplate;
                    applyTicketDetails(ticketTemplate);
                    dataJson = String.valueOf(getRecordData(false));
                }
            }
        }

        @Override
        public void onNeutralClick(int from) {

        }

        @Override
        public void onOptionNegative(int from) {
            // Declining drops the pending template; selectedTemplate and the form stay as they
            // were.
            if (from == TEMPLATE_METHOD_ONLY) {
                ticketTemplate = null;
            }
        }
    };
    /**
     * Returns false only when the view for tag exists, holds a lookup id, and that id's string
     * equals currentValue; a missing view, a missing id or a null currentValue all count as
     * changed. Example: a contactId view holding id 42 with currentValue "42" gives false, and
     * currentValue "43" gives true.
     */
    private boolean isFieldValueChanged(String tag, String currentValue) {
        View cf = fieldsContainer.findViewWithTag(tag);
        if (cf != null && cf.getTag(R.id.lookupid) != null && currentValue != null) {
            return !currentValue.equals(String.valueOf(cf.getTag(R.id.lookupid)));
        }
        return true;
    }
    /**
     * Collapses every chip in the field's cc_list: remove icon and close area hidden, removable
     * tag false and 16 dp padding on both sides, the same state createApproverView starts chips
     * in.
     */
    private void hideApproverRemoveButtons(View cf) {
        ViewGroup approverList = cf.findViewById(R.id.cc_list);
        for (int i = 0; i < approverList.getChildCount(); i++) {
            approverList.getChildAt(i).findViewById(R.id.approver_remove_image).setVisibility(View.GONE);
            approverList.getChildAt(i).findViewById(R.id.close).setVisibility(View.GONE);
            approverList.getChildAt(i).setTag(R.id.approver_remove_image, false);
            approverList.getChildAt(i).setPadding(ViewUtils.dpToPx(16f), 0, ViewUtils.dpToPx(16f), 0);
        }
    }

    @Override
    protected boolean isAddMode() {
        // Follow-ups are created as new tickets, so they count as add mode even with isEditMode
        // set; isEditMode true with isFollowUp false is the only case that returns false.
        return !isEditMode || isFollowUp;
    }

    /**
     * For follow-ups only, overwrites data.status with the display value of the status field's
     * default, so the source ticket's status is not carried over. Exceptions from the display
     * lookup or the put are swallowed and leave data as it was. Used for loaded data in
     * onTicketLoaded and for submitted data in prepareFormData.
     */
    private void putStatusField(JSONObject data) {
        if (isFollowUp) {
            Field statusField = (Field) fieldsContainer.findViewWithTag("status").getTag(R.id.field);
            try {
                data.put("status", CustomFieldUtil.instance.getDisplayValue(portalCache, "status", statusField.getDefaultValue()));
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void bindFieldValue(View cf, Field f, JSONObject data, String key) {

    }


    /**
     * Builds one chip for a secondary contact inside the field's FlexboxLayout: 32 dp tall, 4 dp
     * right and bottom margins, 16 dp side padding and a rounded, accent-outlined background. The
     * label shows the primary email when it is non-blank, otherwise the name. The chip is tagged
     * with its CustomerListModel so the close handler can find it. Any exception returns null, and
     * callers add only non-null views.
     */
    private View createApproverView(View cf, String lookupId, CustomerListModel secondaryContact) {
        try {
            int margin = ViewUtils.dpToPx(4f);
            int horizontalPadding = ViewUtils.dpToPx(16f);
            int height = ViewUtils.dpToPx(32f);
            int closePadding = ViewUtils.dpToPx(8f);

            View approverView = View.inflate(cf.getContext(), R.layout.approvers_list_item, null);
            FlexboxLayout.LayoutParams flp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            flp.setMargins(0, 0, margin, margin);
            approverView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llp.gravity = Gravity.CENTER_VERTICAL;
            llp.weight = 1f;
            llp.setMargins(0, 0, 0, 0);
            approverView.findViewById(R.id.approver_name_text).setLayoutParams(llp);
            approverView.setLayoutParams(flp);
            ToastHelper toastHelper = ToastHelper.instance;
            approverView.setBackground(toastHelper.createRoundedDrawable(ThemeHelper.getThemeColor(R.attr.listItemSelColor), ColorUtils.setAlphaComponent(ThemeHelper.getAccentColor(), 170), ViewUtils.dpToPx(50f), ViewUtils.dpToPx(0.5f)));
            approverView.findViewById(R.id.approver_name_image).setVisibility(View.GONE);
            // Chips start collapsed; toggleApproverItem reads and flips this Boolean tag, so it
            // must be set before the first click.
            approverView.setTag(R.id.approver_remove_image, false);
            approverView.setOnClickListener(v -> {
                toggleApproverItem(cf, horizontalPadding, closePadding, v);
            });
            ImageView remove = approverView.findViewById(R.id.approver_remove_image);
            View close = (FrameLayout) approverView.findViewById(R.id.close);
            if (remove != null && close != null) {
                remove.setBackground(toastHelper.createRoundedDrawable(ThemeHelper.getAccentColor(), 0, ViewUtils.dpToPx(50f), 0));
                remove.setImageResource(R.drawable.ic_close_white);
                // Close removes the chip from cc_list and removes its contact from the list stored
                // under lookupid on the field view, which is the list openSecondaryContactLookup
                // passes to the next picker.
                close.setOnClickListener(v -> {
                    View parent = (View) v.getParent();
                    ((ViewGroup) parent.getParent()).removeView(parent);
                    // The stored collection is copied into a new list, the contact is removed by
                    // equals against the chip's tag, and the new list replaces the tag. The
                    // lookupid tag must already hold a collection, as bindLookupField and request
                    // 7 set it.
                    ArrayList<CustomerListModel> tagList = new ArrayList<>((Collection<CustomerListModel>) cf.getTag(R.id.lookupid));
                    tagList.remove(parent.getTag());
                    cf.setTag(R.id.lookupid, tagList);
                });
                remove.setVisibility(View.GONE);
                close.setVisibility(View.GONE);
            }
            // Sets the field view's focus listener each time a chip is built; the last call wins,
            // and callers pass the same field id each time, so label highlighting follows focus on
            // this field.
            cf.setOnFocusChangeListener((v1, hasFocus) -> onApproverFocusChanged(lookupId, v1, hasFocus));
            ((TextView) approverView.findViewById(R.id.approver_name_text)).setText(secondaryContact.getPrimaryEmailId() != null && !secondaryContact.getPrimaryEmailId().isBlank() ? secondaryContact.getPrimaryEmailId() : secondaryContact.getName());
            ((TextView) approverView.findViewById(R.id.approver_name_text)).setTextColor(ColorUtils.setAlphaComponent(ThemeHelper.getAccentColor(), 204));
            approverView.setTag(secondaryContact);
            return approverView;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Lookup id string held by the contactId field view, or null when that field is absent or
     * empty; the confirmation handlers pass it to presenter.saveTicket.
     */
    private String getContactId() {
        View contactIdView = fieldsContainer.findViewWithTag("contactId");
        if (contactIdView != null && contactIdView.getTag(R.id.lookupid) != null) {
            return (String) contactIdView.getTag(R.id.lookupid);
        }
        return null;
    }

    /**
     * Adds the follow-up warning banner as the first child of the form layout. The bannerId check
     * stops repeated onLayoutLoaded calls from stacking banners; a banner no longer in the layout
     * is rebuilt under a new id.
     */
    private void addFollowUpBanner() {
        if (bannerId != View.NO_ID && binding.formLayout.findViewById(bannerId) != null) {
            return;
        }
        int horizontalPadding = ViewUtils.dpToPx(6f);
        int verticalPadding = ViewUtils.dpToPx(8f);
        bannerId = View.generateViewId();
        LinearLayout banner = new LinearLayout(getContext());
        banner.setId(bannerId);
        banner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        banner.setOrientation(LinearLayout.HORIZONTAL);
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(ThemeHelper.getCoreThemeColor(com.zoho.flux.R.attr.color_bg_surface_warning_secondary));
        banner.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        TextView bannerText = new TextView(getContext());
        bannerText.setText(R.string.follow_up_ticket_creation_banner);
        bannerText.setTextColor(ThemeHelper.getCoreThemeColor(com.zoho.flux.R.attr.color_text_primary));
        HashMap<View, Integer> viewToStyle = new HashMap<>();
        viewToStyle.put(bannerText, com.zoho.flux.R.style.typography_android_label_x_small_medium);
        ToastHelper.instance.applyTextStyles(viewToStyle);
        banner.addView(bannerText);
        binding.formLayout.addView(banner, 0);
    }

    /**
     * True for every host except IntermediaryFormActivity, where the ticketEditMode argument
     * decides and a missing argument bundle gives false; onCreateView uses it to decide whether
     * the presenter gets the activity's lifecycle scope.
     */
    private boolean isTicketEditMode() {
        boolean isTicketEditMode = true;
        if (getActivity() instanceof IntermediaryFormActivity) {
            isTicketEditMode = getArguments() != null && getArguments().getBoolean("ticketEditMode", false);
        }
        return isTicketEditMode;
    }


    /**
     * Toggles one chip between collapsed and showing its remove button, keeping at most one chip
     * open. All chips in the field collapse first, then this one expands only if it was collapsed.
     * Example: tapping an open chip leaves all chips collapsed; tapping a collapsed one closes the
     * others and opens it with the flip animation.
     */
    private void toggleApproverItem(View cf, int horizontalPadding, int closePadding, View v) {
        // Read before hideApproverRemoveButtons resets every chip's tag to false; reading after
        // the reset would make every tap expand.
        boolean isRemovable = (Boolean) v.getTag(R.id.approver_remove_image);
        TicketUiUtils.hideKeyboard(cf);
        hideApproverRemoveButtons(cf);
        ImageView remove = v.findViewById(R.id.approver_remove_image);
        View close = (FrameLayout) v.findViewById(R.id.close);
        if (isRemovable) {
            v.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            remove.setVisibility(View.GONE);
            close.setVisibility(View.GONE);
        } else {
            // The open state drops the right padding so the close area, padded 8 dp on each side,
            // sits at the chip's edge.
            v.setPadding(horizontalPadding, 0, 0, 0);
            close.setPadding(closePadding, 0, closePadding, 0);
            remove.setVisibility(View.VISIBLE);
            close.setVisibility(View.VISIBLE);
            Animator flipAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.flip);
            flipAnimator.setTarget(remove);
            flipAnimator.start();
        }
        // Inverts the value read at the start, not the false just written by the reset.
        v.setTag(R.id.approver_remove_image, !isRemovable);
    }

    /**
     * Focus listener for the secondary-contacts field. v is the field view, and its grandparent
     * carries the field id as its tag, so only the matching field's label turns bold and takes the
     * highlight color while focused. Losing focus collapses all chips in the field.
     */
    private void onApproverFocusChanged(String lookupId, View v, boolean hasFocus) {
        String tag = String.valueOf(((ViewGroup) v.getParent().getParent()).getTag());
        if (lookupId.equals(tag)) {
            TextView labelView = (TextView) ((ViewGroup) v.getParent().getParent()).findViewById(R.id.field_name);
            if (labelView != null) {
                labelView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR), hasFocus ? Typeface.BOLD : Typeface.NORMAL);
                labelView.setTextColor(hasFocus ? ThemeHelper.getThemeColor(R.attr.formHighlightColor) : getResources().getColor(R.color.form_label_text_color));
            }
        }
        if (!hasFocus) {
            hideApproverRemoveButtons(v);
        }
    }

    /**
     * Opens the status bottom sheet. When editing a ticket whose presenter source is "Closed",
     * values whose status type in recordLayout.getProperties() is "On Hold" are first removed from
     * the field itself, so later openings keep the shorter list. Each remaining value becomes a
     * SelectableStatus with its display value and type. The current choice comes from the input's
     * pick_list_selected_value tag, and the result returns through selectionResults under
     * pickListKey, observed in createFieldView.
     */
    private void showStatusPicker(RecordLayout recordLayout, Field field, View cf,
                                   String pickListKey, View clickedView) {
        if (isEditMode && "Closed".equals(presenter.getSource())) {
            Map<String, String> statusTypes = recordLayout.getProperties();
            List<String> availablePicklist = new ArrayList<>();
            for (String value : (List<String>) field.getPicklistValues()) {
                if (!"On Hold".equals(statusTypes.get(value))) {
                    availablePicklist.add(value);
                }
            }
            field.setPicklistValues(availablePicklist);
        }

        Map<String, String> statusTypes = recordLayout.getProperties();
        List<SelectableStatus> items = new ArrayList<>();
        for (String value : (List<String>) field.getPicklistValues()) {
            String displayValue = CustomFieldUtil.instance.getDisplayValue(portalCache, field.getApiName(), value);
            items.add(new SelectableStatus(value, displayValue,
                statusTypes != null ? statusTypes.get(value) : null));
        }

        TextView inputField = cf.findViewById(R.id.input_field);
        ListItem selection = (ListItem) inputField.getTag(R.id.pick_list_selected_value);

        SelectionBottomSheet2.Companion.createWithItemsList(field.getDisplayLabel(), pickListKey, items, selection.getItemId(), null)
            .show(getParentFragmentManager(), "StatusSelectionBottomSheet");
    }

    /**
     * Status sheet result: the first selected item goes to onItemSelected, and an empty selection
     * clears the picklist value; a failed result clears it as well.
     */
    private void onStatusItemsLoaded(SelectionResult result) {
        if (!result.getSelectedItems().isEmpty()) {
            onItemSelected((SelectableStatus) result.getSelectedItems().iterator().next());
        } else {
            onPicklistSelectionCleared();
        }
    }

    private void onStatusItemsFailed(SelectionResult error) {
        onPicklistSelectionCleared();
    }

    /**
     * Agent picker, request code 5; onActivityResult passes its result to applyAgentResult for
     * assigneeId.
     */
    private void openAssigneeLookup(Field f, View clickedView) {
        TicketUiUtils.hideKeyboard(clickedView);
        openAgentPicker(f, null, 5);
    }

    /**
     * Contact picker, request code 4, shared with the account and product pickers;
     * onActivityResult tells them apart by the module_Type extra.
     */
    private void openContactLookup(Field f, View clickedView) {
        TicketUiUtils.hideKeyboard(clickedView);
        Intent i = new Intent(getContext(), LookUpActivityNew.class);
        i.putExtra("portalid", String.valueOf(presenter.getRecord().getOrgId()));
        i.putExtra("departmentid", String.valueOf(presenter.getRecord().getCreatedTime()));
        i.putExtra("lookup_Field_Id", String.valueOf(f.getId()));
        // When an account is already chosen, its id is sent under ACCOUNTID together with
        // IsAccountNameAvailable false.
        View accountIdView = fieldsContainer.findViewWithTag("accountId");
        if (accountIdView != null && accountIdView.getTag(R.id.lookupid) != null) {
            i.putExtra("ACCOUNTID", accountIdView.getTag(R.id.lookupid).toString());
            i.putExtra("IsAccountNameAvailable", false);
        }
        com.zoho.support.base.domain.model.Module moduleType = com.zoho.support.base.domain.model.Module.CONTACTS;
        i.putExtra("moduleType", moduleType);
        addLookupExtras(i, moduleType);
        startActivityForResult(i, 4);
        getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
    }

    /**
     * Secondary-contact picker, request code 7, with adding new entities turned off. The current
     * contacts are sent under secondaryContacts only when the list is non-empty, and the result
     * replaces the whole chip list in onActivityResult.
     */
    private void openSecondaryContactLookup(Field f, View clickedView) {
        TicketUiUtils.hideKeyboard(clickedView);
        hideApproverRemoveButtons(clickedView);
        Intent i = new Intent(getContext(), LookUpActivityNew.class);
        i.putExtra("portalid", String.valueOf(presenter.getRecord().getOrgId()));
        i.putExtra("departmentid", String.valueOf(presenter.getRecord().getCreatedTime()));
        i.putExtra("lookup_Field_Id", String.valueOf(f.getId()));
        i.putExtra("moduleType", com.zoho.support.base.domain.model.Module.CONTACTS);
        i.putExtra("enableAddEntity", false);
        i.putExtra("isSecondaryContact", true);
        ArrayList<CustomerListModel> currentContacts = (ArrayList<CustomerListModel>) clickedView.getTag(R.id.lookupid);
        if (currentContacts != null && currentContacts.size() > 0) {
            i.putParcelableArrayListExtra("secondaryContacts", currentContacts);
        }
        startActivityForResult(i, 7);
        getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
    }

    /**
     * Account picker, request code 4. It will not open while accountLookupEnabled is false, that
     * is while the account for a newly picked contact is still loading.
     */
    private void openAccountLookup(Field f, View clickedView) {
        if (!accountLookupEnabled) {
            ViewUtils.showSnackbar(getView(), getString(R.string.fetching_account_alert), Snackbar.LENGTH_SHORT);
            return;
        }
        TicketUiUtils.hideKeyboard(clickedView);
        View accountView = fieldsContainer.findViewWithTag(f.getApiName());
        Intent i = new Intent(getContext(), LookUpActivityNew.class);
        i.putExtra("portalid", String.valueOf(presenter.getRecord().getOrgId()));
        i.putExtra("departmentid", String.valueOf(presenter.getRecord().getCreatedTime()));
        i.putExtra("lookup_Field_Id", String.valueOf(f.getId()));
        // CURRENTLY_SELECTED_ID is sent only while accountChanged is false; with no lookup id,
        // String.valueOf of a null reference sends the text "null".
        if (!accountChanged) {
            i.putExtra("CURRENTLY_SELECTED_ID",
                String.valueOf(accountView.getTag(R.id.lookupid) != null ?
                    accountView.getTag(R.id.lookupid).toString() : null));
        }
        com.zoho.support.base.domain.model.Module moduleType = com.zoho.support.base.domain.model.Module.ACCOUNTS;
        i.putExtra("moduleType", moduleType);
        View contactIdView = fieldsContainer.findViewWithTag("contactId");
        if (contactIdView != null && contactIdView.getTag(R.id.lookupid) != null) {
            i.putExtra("contactId",
                String.valueOf(fieldsContainer.findViewWithTag("contactId").getTag(R.id.lookupid)));
        }
        addLookupExtras(i, moduleType);
        startActivityForResult(i, 4);
        getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
    }

    /**
     * Product picker, request code 4. Unlike the account picker it always sends
     * CURRENTLY_SELECTED_ID, which is the text "null" when no product is chosen, and it expects
     * the productId view to exist.
     */
    private void openProductLookup(Field f, View clickedView) {
        TicketUiUtils.hideKeyboard(clickedView);
        View productView = fieldsContainer.findViewWithTag(f.getApiName());
        Intent i = new Intent(getContext(), LookUpActivityNew.class);
        i.putExtra("portalid", String.valueOf(presenter.getRecord().getOrgId()));
        i.putExtra("departmentid", String.valueOf(presenter.getRecord().getCreatedTime()));
        i.putExtra("CURRENTLY_SELECTED_ID",
            String.valueOf(productView.getTag(R.id.lookupid) != null ?
                productView.getTag(R.id.lookupid).toString() : null));
        i.putExtra("lookup_Field_Id", String.valueOf(f.getId()));
        com.zoho.support.base.domain.model.Module moduleType = com.zoho.support.base.domain.model.Module.PRODUCTS;
        i.putExtra("moduleType", moduleType);
        addLookupExtras(i, moduleType);
        startActivityForResult(i, 4);
        getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
    }

    /**
     * Department picker, request code 6, on the single-selection activity. caseid is the record's
     * modified-time value and lookupValue the current department id as a long. The result only
     * raises the department-change dialog in onActivityResult.
     */
    private void openDepartmentLookup(Field f, View clickedView) {
        TicketUiUtils.hideKeyboard(clickedView);
        Intent i = new Intent(getContext(), SingleSelectionLookupActivity.class);
        i.putExtra("portalid", String.valueOf(presenter.getRecord().getOrgId()));
        i.putExtra("departmentid", String.valueOf(presenter.getRecord().getCreatedTime()));
        i.putExtra("caseid", String.valueOf(presenter.getRecord().getModifiedTime()));
        i.putExtra("lookup_Field_Id", String.valueOf(f.getId()));
        i.putExtra("lookupName", f.getApiName());
        i.putExtra("lookupValue", presenter.getRecord().getCreatedTime());
        i.putExtra("showUserEnabledDepartment", false);
        startActivityForResult(i, 6);
        getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
    }

    /**
     * Retry action of the missing-field snackbar in handleTicketError: records analytics event
     * 311, stores the current form values as the view model extras, then reloads with
     * loadData(true, false) behind a progress dialog.
     */
    private void onRefreshClicked(View v) {
        Analytics.track(311);
        ViewUtils.showProgressDialog(getActivity());
        viewModel.setExtras(getRecordData(false));
        presenter.loadData(true, false);
    }

    /**
     * Follow-up exit, reached after presenter.checkEditable reports whether the user is enabled
     * for the department; the flag is added before the result is set. A detached fragment returns
     * early, and the host must be a TicketFormActivity for the cast.
     */
    private void finishWithResult(Intent result, boolean isUserEnabledForDepartment) {
        if (getActivity() == null) return;
        result.putExtra("isUserEnabledForDepartment", isUserEnabledForDepartment);
        getActivity().setResult(Activity.RESULT_OK, result);
        ((TicketFormActivity) getActivity()).returnToAllTickets();
        getActivity().finish();
    }

    /**
     * Checks run in order: description (unless hidden), then validateForm, then a visible email
     * field, which must be non-empty and match emailPattern. Always returns false.
     */
    private boolean onSendAsEmailClicked(MenuItem item) {
        // Only the send_as_email item is handled; other items fall through to the final return.
        if (item.getItemId() == R.id.send_as_email) {
            View mDescriptionView = fieldsContainer.findViewWithTag("description");
            Field mDescriptionField = (Field) mDescriptionView.getTag(R.id.field);
            String descriptionValue = getFieldValue(mDescriptionView.findViewWithTag(mDescriptionField.getApiName()), mDescriptionField, false);
            // A hidden description field skips the blank check, so a missing description then does
            // not block the email.
            if (descriptionValue == null && !hiddenFields.contains("description")) {
                View descLayout = fieldsContainer.findViewWithTag(mDescriptionField.getId()), dc1 = fieldsContainer.findViewWithTag(mDescriptionField.getErrorTag());
                showFieldError(getString(R.string.field_cannot_be_blank, getString(R.string.common_description)), dc1, descLayout);
                return false;
            }
            // validateForm runs only after the description check passes.
            if (validateForm()) {
                View mEmailView = fieldsContainer.findViewWithTag("email");
                // The email field is checked only when its container is visible; when hidden,
                // email keeps whatever a contact pick stored, which may be null.
                if (mEmailView != null && fieldsContainer.findViewWithTag(((Field) mEmailView.getTag(R.id.field)).getId()).getVisibility() == View.VISIBLE) {
                    Field mEmailField = (Field) mEmailView.getTag(R.id.field);
                    email = getFieldValue(mEmailView.findViewWithTag(mEmailField.getApiName()), mEmailField, false);
                    View el1 = fieldsContainer.findViewWithTag(mEmailField.getId()), ec1 = fieldsContainer.findViewWithTag(mEmailField.getErrorTag());
                    if (email == null || email.length() == 0) {
                        showFieldError(getString(R.string.field_cannot_be_blank, getString(R.string.common_email)), ec1, el1);
                        return false;
                    }
                    if (!emailPattern.matcher(email).matches()) {
                        showFieldError(getString(R.string.field_cannot_be_blank, getString(R.string.common_email)), ec1, el1);
                        return false;
                    }
                }
                // email now comes from the visible field or from the last contact lookup; when it
                // is null or empty the else branch flags the contact field instead.
                if (email != null && email.length() != 0) {
                    Intent i = new Intent(getActivity(), ComposeActivity.class);
                    i.putExtra("sendAsEmail", true);
                    i.putExtra("isEditMOde", isEditMode && !isFollowUp);
                    // entityId comes from the presenter's secondary record; isEditMOde is true
                    // only for a real edit, not for a follow-up.
                    i.putExtra("entityId", presenter.getSecondaryRecord().getId());
                    JSONObject data = getRecordData(true);
                    // Record data holds CustomerListModel objects under secondaryContacts; the
                    // composer receives their customer ids as strings, plus cc_emails with one
                    // primary email per contact. Example: contacts with ids 11 and 12 become
                    // secondaryContacts ["11","12"] and a two-entry cc_emails.
                    if (!data.isNull("secondaryContacts")) {
                        try {
                            ArrayList<CustomerListModel> secondaryContacts = (ArrayList<CustomerListModel>) data.get("secondaryContacts");
                            ArrayList<String> list = new ArrayList<>();
                            ArrayList<String> ccEmailsList = new ArrayList<>();

                            for (CustomerListModel contact : secondaryContacts) {
                                list.add(String.valueOf(contact.getCustomerId()));
                                ccEmailsList.add(contact.getPrimaryEmailId());
                            }
                            // Update secondaryContacts with contact IDs
                            data.put("secondaryContacts", list);
                            if (!ccEmailsList.isEmpty()) {
                                // Add cc_emails to the data object
                                data.put("cc_emails", ccEmailsList);
                            }
                        } catch (JSONException ignore) {
                        }
                    } else if (isAddMode()) {
                        // In add mode a null secondaryContacts entry is removed rather than sent.
                        data.remove("secondaryContacts");
                    }
                    // The adjusted data goes to the composer as serialized form data; the second
                    // getRecordData snapshot is taken only to read the subject.
                    i.putExtra("formData", serializeFormData(data));
                    i.putExtra("mIsClosureNotificationEnabled", presenter.sendNotification);
                    JSONObject data2 = getRecordData(true);
                    i.putExtra("portalid", String.valueOf(presenter.getRecord().getOrgId()));
                    i.putExtra("departmentid", String.valueOf(presenter.getRecord().getCreatedTime()));
                    i.putExtra("description", description);
                    if (attachmentAdapter != null)
                        i.putParcelableArrayListExtra("attachments", (ArrayList) attachmentAdapter.getItems());
                    // Subject and email share one try block: without a subject key getString
                    // throws and neither extra is put.
                    try {
                        i.putExtra("Subject", data2.getString("subject"));
                        i.putExtra("email", email);
                    } catch (JSONException e) {
                        e.getMessage();
                    }
                    // Request code 8; onActivityResult closes the form on success or passes the
                    // returned error code and message to handleTicketError.
                    startActivityForResult(i, 8);
                    getActivity().overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
                } else {
                    // No usable email: the error appears on the contact field, which this path
                    // expects to exist.
                    Field mContactIdField = (Field) fieldsContainer.findViewWithTag("contactId").getTag(R.id.field);
                    View el1 = fieldsContainer.findViewWithTag(mContactIdField.getId()), ec1 = fieldsContainer.findViewWithTag(mContactIdField.getErrorTag());
                    showFieldError(getString(R.string.enter_valid_mailid), ec1, el1);
                }
            }
        }
        return false;
    }

    private void setupTemplateMenu() {
        // Templates are offered only for paid portal editions and only in add mode, follow-ups
        // included.
        if (PortalEditions.INSTANCE.isPaidEditionById(presenter.getRecord().getOrgId()) && isAddMode()) {
            if (toolbar != null) {
                toolbar.inflateMenu(R.menu.apply_ticket_template_menu);
                toolbar.getMenu().findItem(R.id.apply_ticket_template).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Intent intent = new Intent(getActivity(), TicketTemplatesActivity.class);
                        hasUnsavedChanges();
                        intent.putExtra("LAYOUT_FILTER", presenter.getRecord());
                        intent.putExtra("layoutId",
                                presenter.getLayout().getId());
                        intent.putExtra("layout", presenter.getLayout());
                        // The picker receives the applied template's id, or 0 when none, and
                        // returns its choice under request code 17.
                        if (selectedTemplate != null) {
                            intent.putExtra("Selected Template",
                                    selectedTemplate.getId());
                        } else {
                            intent.putExtra("Selected Template", (long) 0);
                        }
                        startActivityForResult(intent, 17);
                        return false;
                    }
                });

            }
        }
    }

    /**
     * Rich-text editor result, request 9. The returned HTML is rendered into the description input
     * and kept raw in description, which getFieldValue submits. TalkBack gets the empty-field text
     * when the rendered HTML is blank, otherwise the rendered text; a null result only resets the
     * content description.
     */
    private void onRichTextResult(Intent data) {
        if (getActivity() != null) {
            View cf = fieldsContainer.findViewWithTag("description");
            if (cf != null) {
                String editedText = data.getStringExtra("richText");
                View editTextLayout = cf.findViewWithTag(((Field) cf.getTag(R.id.field)).getApiName());
                if (editedText != null) {
                    Spanned text = Html.fromHtml(editedText);
                    TextView inputField = editTextLayout.findViewById(R.id.input_field);
                    inputField.setText(text);
                    String stext = Html.toHtml(text);
                    if (stext.isBlank() || stext.isEmpty()) {
                        inputField.setContentDescription(getString(R.string.talkback_empty_field));
                    } else {
                        inputField.setContentDescription(text);
                    }
                    description = editedText;
                } else {
                    editTextLayout.findViewById(R.id.input_field).setContentDescription(getString(R.string.talkback_empty_field));
                }
            }
        }
    }

    /**
     * Binds the description from data[key], treating JSONObject.NULL as no value, which clears
     * both description and the text. A non-blank value becomes the content description; an empty
     * or blank one keeps the empty-field text. cf must be a VTextView, or the cast throws into
     * bindLookupField's catch.
     */
    private void setDescriptionText(View cf, JSONObject data, String key) throws JSONException {
        Object value = (data.get(key) == JSONObject.NULL) ? null : data.get(key);
        VTextView inputField = (VTextView) cf;
        Spanned text = null;
        CharSequence contentDescription = getString(R.string.talkback_empty_field);
        if (value != null) {
            description = String.valueOf(value);
            text = Html.fromHtml(description);
            if (!value.toString().isEmpty() && !value.toString().isBlank()) {
                contentDescription = text;
            }
        } else {
            description = null;
        }
        inputField.setText(text);
        inputField.setContentDescription(contentDescription);
    }

    /**
     * Applies a template: the view model extras become the merged template JSON, then
     * populateFields writes ticket fields, custom fields and lookup fields in that order.
     * secondaryContacts is put in both branches, as an empty list when the template has none, so
     * the chip list is cleared instead of keeping the previous contacts. Any parse or bind
     * exception stops the remaining passes without notice.
     */
    private void applyTicketDetails(TicketTemplateDetails ticketTemplate) {
        if (ticketTemplate != null) {

            try {
                viewModel.setExtras(
                    buildTicketJson(ticketTemplate)
                );
                JSONObject data = null;
                data = new JSONObject(ticketTemplate.getTicketJson());
                if (ticketTemplate.getSecondaryContacts() == null) {
                    data.put("secondaryContacts", new ArrayList<>());
                } else {
                    data.put("secondaryContacts", ticketTemplate.getSecondaryContacts());
                }
                populateFields(
                        fieldsContainer,
                        data
                );
                populateFields(
                        fieldsContainer,
                        new JSONObject(ticketTemplate.getCustomFieldJson())
                );
                populateFields(
                        fieldsContainer,
                        new JSONObject(ticketTemplate.getLookUpJson())
                );
            } catch (Exception e) {
                e.getMessage();
            }

        }
    }



    /**
     * Dialog source value for the template switch; the template picker uses the same number, 17,
     * as its request code.
     */
    private final int TEMPLATE_METHOD_ONLY = 17;
    /**
     * Asks before unsaved input is replaced by a template. The dialog cannot be cancelled, so only
     * yes or no reaches alertListener, and its tag lets onViewCreated reattach the listener after
     * recreation.
     */
    private void showTemplateSwitchDialog() {
        Bundle dialogProps = new Bundle();
        dialogProps.putString("dialog_content", getString(R.string.template_switch_alert));
        dialogProps.putString("positive_content", getString(R.string.common_yes));
        dialogProps.putString("negative_content", getString(R.string.common_no));
        dialogProps.putInt("dialog_button_count", 2);
        dialogProps.putInt("dialog_from", TEMPLATE_METHOD_ONLY);
        alertDialog = ActionDialogFragment.newInstance(dialogProps);
        alertDialog.setCancelable(false);
        alertDialog.setListener(alertListener);
        alertDialog.show(getActivity().getSupportFragmentManager(), "VTOUCHALERTDIALOGBUILDER");
    }

    /**
     * Merges a template into one object: the ticket JSON plus its custom-field JSON under cf and
     * its lookup JSON under lookUpFields, both as raw strings. If the ticket JSON does not parse,
     * null is returned and becomes the view model extras.
     */
    private JSONObject buildTicketJson(TicketTemplateDetails contactData) {
        JSONObject ticketData = null;
        try {
            ticketData = new JSONObject(contactData.getTicketJson());
            ticketData.put("cf", contactData.getCustomFieldJson());
            ticketData.put("lookUpFields", contactData.getLookUpJson());
        } catch (JSONException e) {
            e.getMessage();
        }
        return ticketData;
    }

    /**
     * Adjusts a follow-up after the source ticket was populated. The subject is rewritten through
     * the follow_up_subject_suffix format with the old subject as argument, and the due date is
     * emptied. Runs only with a context, and only on fields that are TextViews.
     */
    private void prefillFollowUpFields() {
        Context context = getContext();
        if (context == null) return;
        View subjectView = fieldsContainer.findViewWithTag("subject");
        if (subjectView instanceof TextView) {
            TextView subjectTextView = (TextView) subjectView;
            subjectTextView.setText(context.getString(R.string.follow_up_subject_suffix, subjectTextView.getText().toString()));
        }
        View dueDateView = fieldsContainer.findViewWithTag("dueDate");
        if (dueDateView instanceof TextView) {
            TextView dueDateTextView = (TextView) dueDateView;
            dueDateTextView.setText(null);
            dueDateView.setContentDescription(context.getString(R.string.talkback_empty_field));
        }
    }
    /**
     * With no unsaved changes the template is applied at once through the dialog's positive path;
     * otherwise the user is asked first.
     */
    private void checkTemplateSwitch() {
        if (hasUnsavedChanges()) {
            showTemplateSwitchDialog();
        } else {
            alertListener.onPositiveClick(TEMPLATE_METHOD_ONLY);
        }
    }

    /**
     * Compares the current record data with a baseline as JSON text. The baseline is the snapshot
     * taken after the last template was applied, or the view model extras before any template.
     */
    private boolean hasUnsavedChanges() {
        String current = String.valueOf(getRecordData(false));
        String baseline = this.dataJson != null ? this.dataJson : String.valueOf(viewModel.getExtras());
        return !current.equals(baseline);
    }


    /**
     * For dialog value 3 the neutral button saves pendingFormData with saveTicketSimple when
     * online, or shows the no-network toast and keeps the form open.
     */
    @Override
    public void onNeutralClick(int from) {
        super.onNeutralClick(from);
        if (from == 3) {
            if (NetworkUtils.isConnected()) {
                presenter.saveTicketSimple(pendingFormData);
            } else {
                ToastHelper.instance.showToast(R.string.common_no_network_connection);
            }
        }
    }
    /**
     * Empties both account and contact, hides the account progress bar and resets accountChanged
     * and accountLookupEnabled, so the account picker and submit work again.
     */
    public void clearAccountAndContact() {
        setAccountLoading(View.GONE);
        setLookupValue("accountId", null, null);
        setLookupValue("contactId", null, null);
        refreshLookupField("accountId");
        refreshLookupField("contactId");
        accountChanged = false;
        accountLookupEnabled = true;
    }
    /**
     * Marks a field view read-only: disabled, tinted with the disabled color and, when it has an
     * assign_to_field_arrow ImageView, shown with the lock icon.
     */
    protected void disableField(View cf) {
        cf.setEnabled(false);
        cf.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.form_disabled_field_color));
        View img = cf.findViewById(R.id.assign_to_field_arrow);
        if (img instanceof ImageView) {
            ((ImageView) img).setImageResource(R.drawable.ic_blueprint_lock);
        }
    }

    @Override
    public JSONObject collectFieldValue(View fieldView, Field f, JSONObject data) {
        return null;
    }


    /**
     * Sets TalkBack labels per field. Description, resolution, department, account, contact,
     * product and secondary contacts announce an edit, change or modify action, and several start
     * with the empty-field text until a value is bound. Other fields use the base binding. For
     * accountId the label is tied to the loading_account view when the field already has one.
     */
    @Override
    protected void bindFieldItem(ViewGroup cf, Field f) {
        View label = cf.findViewById(R.id.field_name);
        View inputField = cf.findViewById(R.id.input_field);
        switch (f.getApiName()) {
            case "subject":
                inputField.setContentDescription(getString(R.string.talkback_empty_field));
                break;
            case "description":
            case "resolution":
                setActionLabel((VTextView) label, inputField, R.string.talkback_edit);
                inputField.setContentDescription(getString(R.string.talkback_empty_field));
                break;
            case "departmentId":
                setActionLabel((VTextView) label, inputField, R.string.talkback_change);
                break;
            case "accountId":
                View loadingAccountLabel = cf.findViewById(R.id.loading_account);
                if (loadingAccountLabel != null) {
                    label.setLabelFor(loadingAccountLabel.getId());
                }
                setActionLabel((VTextView) label, inputField, R.string.talkback_change);
                inputField.setContentDescription(getString(R.string.talkback_empty_field));
                break;
            case "contactId":
            case "productId":
                setActionLabel((VTextView) label, inputField, R.string.talkback_change);
                inputField.setContentDescription(getString(R.string.talkback_empty_field));
                break;
            case "secondaryContacts":
                setActionLabel((VTextView) label, inputField, R.string.talkback_modify);
                break;
            case "assigneeId":
                // Assignee's click action is announced as changing the ticket's ownership.
                ViewCompat.replaceAccessibilityAction(inputField, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, getString(R.string.talkback_change_ownership, getString(R.string.common_ticket)), null);
                break;
            default:
                super.bindFieldItem(cf, f);
        }
    }

    /**
     * Builds the ticket-specific view for a field, or returns null to leave it off the form, then
     * wires click handlers. Account, contact and product react on their input view; assignee,
     * secondary contacts and department react on the whole field view.
     */
    @Override
    protected View createFieldView(Field f, RecordLayout layout) {
        // These fields are not shown on this form; resolution is left out only in add mode, so it
        // still appears when editing.
        if (f.getApiName().equals("Time to Respond") || f.getApiName().equals("Is Overdue") || (f.getApiName().equals("resolution") && isAddMode()) || f.getApiName().equals("Is Escalated") || f.getApiName().equals("teamId") || f.getApiName().equals("entitySkills")) {
            return null;
        }
        View cf = null;
        switch (f.getApiName()) {
            case "subject":
                // Subject uses the default view limited to one line.
                cf = createDefaultFieldView(f, layout);
                TextInputLayout subjectField = (TextInputLayout) cf;
                subjectField.getEditText().setSingleLine();
                break;
            case "description":
                // Description is a non-editable text view; tapping it opens the rich-text editor
                // with the current HTML under request code 9.
                cf = View.inflate(getContext(), R.layout.field_textviewlayout, null);
                cf.setTag(f);
                cf.findViewById(R.id.input_field).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), RichTextActivity.class);
                        intent.putExtra("data", description);
                        intent.putExtra("orgId", String.valueOf(presenter.getRecord().getOrgId()));
                        intent.putExtra("title", CustomFieldUtil.instance.getFieldLabel(portalCache, "description", getString(R.string.common_description)));
                        startActivityForResult(intent, 9);
                        getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);

                    }
                });
                break;
            case "departmentId":
                // Department shows the record's department name, and its name view takes the
                // input_field id so code that looks up input_field finds it.
                cf = View.inflate(getContext(), R.layout.ticket_add_department, null);
                cf.setTag(f);
                VTextView mDepartment = cf.findViewById(R.id.department_name);
                mDepartment.setBackgroundColor(0);
                mDepartment.setTextColor(getResources().getColor(R.color.form_lookup_value));
                mDepartment.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                mDepartment.setAllCaps(false);
                mDepartment.setText(presenter.getRecord().getDepartmentName());
                cf.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mDepartment.setTag(f.getApiName());
                mDepartment.setId(R.id.input_field);
                TextInputLayout til = cf.findViewById(R.id.text_input_layout);
                til.setError(null);
                AppCompatImageView arrow = cf.findViewById(R.id.assign_to_field_arrow);
                // Locked when editing a ticket that is not a follow-up, or whenever the presenter
                // says the department cannot change; && binds before ||.
                if (isEditMode && !isFollowUp || !presenter.canChangeDepartment()) {
                    arrow.setImageResource(R.drawable.ic_blueprint_lock);
                    cf.setEnabled(false);
                    cf.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.form_disabled_field_color));
                }
                break;
            case "assigneeId":
                // Assignee shows agent and team names in separate views tagged agentName and
                // teamId; the team view starts hidden.
                cf = View.inflate(getContext(), R.layout.ticket_add_agent_layout, null);
                cf.setTag(f);
                TextView mAgentName = cf.findViewById(R.id.assign_to_field);
                mAgentName.setTag("agentName");
                mAgentName.setTextSize(15);
                mAgentName.setTextColor(getResources().getColor(R.color.form_lookup_value));
                TextView mTeamName = cf.findViewById(R.id.assign_to_team);
                mTeamName.setTag("teamId");
                mTeamName.setTextSize(15);
                mTeamName.setTextColor(getResources().getColor(R.color.form_lookup_value));
                mTeamName.setAllCaps(false);
                mTeamName.setVisibility(View.GONE);
                break;
            case "status":
                // Status is disabled with the lock icon while editing with presenter.getLoading()
                // set, and then gets no click handler; otherwise it opens the bottom sheet picker.
                cf = createDefaultFieldView(f, layout);
                if (isEditMode && presenter.getLoading()) {
                    // Status is locked while a blueprint is active
                    Drawable img = getContext().getResources().getDrawable(R.drawable.ic_blueprint_lock);
                    ((VTextView) cf.findViewById(R.id.input_field)).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, (img), null);
                    cf.setEnabled(false);
                    cf.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.form_disabled_field_color));
                } else {
                    // A key per field id pairs this field's sheet with its result observer,
                    // keeping other picklists' results away from it.
                    final String pickListKey = "ticket_status_picklist_" + f.getId();
                    final View mContext = cf;

                    mContext.setOnClickListener((view) -> showStatusPicker(layout, f, mContext, pickListKey, view));

                    SelectionSheetBinder.observeWithCallbacks(getViewLifecycleOwner(), selectionResults,
                        pickListKey, (result) -> onStatusItemsLoaded(result), (error) -> onStatusItemsFailed(error));
                    // New tickets show the default status; editing narrows the options instead of
                    // setting a value.
                    if (!isEditMode) {
                        ((TextView) mContext.findViewById(R.id.input_field)).setText(CustomFieldUtil.instance.getDisplayValue(portalCache, "status", f.getDefaultValue()));
                    }
                    else {
                        AccessContext permissions = ticketPermissions;
                        // Without close permission, values whose status type is "Closed" are
                        // removed from both the picklist and allowed values. While
                        // ticketPermissions is still null the other branch runs, which removes "On
                        // Hold" types when the presenter source is "Closed".
                        if (permissions != null && !permissions.canCloseTickets()) {
                            Map<String, String> statusTypes = layout.getProperties();
                            List<String> mData = new ArrayList<>();
                            for (String value : (List<String>) f.getPicklistValues()) {
                                if ("Closed".equals(statusTypes.get(value))) {
                                } else {
                                    mData.add(value);
                                }
                            }
                            f.setPicklistValues(mData);
                            f.setAllowedValues(mData);
                        }
                        else {
                            if ("Closed".equals(presenter.getSource())) {
                                Map<String, String> statusTypes = layout.getProperties();
                                List<String> mData = new ArrayList<>();
                                for (String value : (List<String>) f.getPicklistValues()) {
                                    if ("On Hold".equals(statusTypes.get(value))) {
                                    } else {
                                        mData.add(value);
                                    }
                                }
                                f.setPicklistValues(mData);
                                f.setAllowedValues(mData);
                            }
                        }
                    }
                }
                break;
            case "dueDate":
                // Due date is left off the form when presenter.getValid() is true.
                if (presenter.getValid()) {
                    return null;
                }
                else {
                    cf = createDefaultFieldView(f, layout);
                }
                break;
            default:
                cf = createDefaultFieldView(f, layout);
        }
        switch (f.getApiName()) {

            case "accountId":
                cf.findViewById(R.id.input_field).setOnClickListener(v -> {
                    openAccountLookup(f, v);
                });
                break;

            case "contactId":
                cf.findViewById(R.id.input_field).setOnClickListener(v -> {
                    openContactLookup(f, v);
                });
                break;

            case "assigneeId":
                cf.setOnClickListener((View v) -> {
                    openAssigneeLookup(f, v);
                });
                break;

            case "productId":
                cf.findViewById(R.id.input_field).setOnClickListener(v -> {
                    openProductLookup(f, v);
                });
                break;
            case "secondaryContacts":
                cf.setOnClickListener((View v) -> {
                    openSecondaryContactLookup(f, v);
                });
                break;
            case "departmentId":
                cf.setOnClickListener((View v) -> {
                    openDepartmentLookup(f, v);
                });
                break;
        }

        return cf;
    }

    /**
     * Keeps account, contact, email and phone consistent when a lookup is cleared. Clearing either
     * lookup clears email and phone; clearing the contact clears the account; clearing the account
     * clears the contact unless accountChanged is set, in which case the flag is reset and the
     * contact stays. The base handling runs last.
     */
    @Override
    protected void onLookupCleared(String tag, LookupProp lookupProp) {
        if (tag.matches("accountId|contactId")) {
            clearField("email");
            clearField("phone");
            if (tag.equals("accountId")) {
                if (accountChanged == false) {
                    clearField("contactId");
                } else {
                    accountChanged = false;
                }
            } else if (tag.equals("contactId")) {
                clearField("accountId");
            }
        }
        super.onLookupCleared(tag, lookupProp);
    }

    /**
     * After the base layout handling, when presenter.getLoading() is set, the layout selector and
     * each field named in presenter.getFieldNames() are locked in a way chosen by view type.
     * Lookups are then registered (registerLookup skips locked ones), the account progress bar is
     * added, and new tickets and follow-ups get their prefill and lookup refreshes. Extensions
     * load here unless isEditMode and isFollowUp are both set; for a follow-up, onTicketLoaded
     * loads them after binding.
     */
    @Override
    public void onLayoutLoaded(RecordLayout layout) {
        super.onLayoutLoaded(layout);

        if (presenter.getLoading()) {
            View layoutId = fieldsContainer.findViewWithTag("layoutId");
            if (layoutId instanceof RelativeLayout) {
                AppCompatImageView arrow = layoutId.findViewById(R.id.assign_to_field_arrow);
                arrow.setImageResource(R.drawable.ic_blueprint_lock);
                layoutId.setEnabled(false);
                layoutId.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.form_disabled_field_color));
            }
            if (presenter.getFieldNames() != null) {
                for (String tag : (ArrayList<String>) presenter.getFieldNames()) {
                    View v = fieldsContainer.findViewWithTag(tag);
                    if (v != null) {
                        // Assignee is locked through disableField and skips the other branches.
                        if (tag.equalsIgnoreCase("assigneeId")) {
                            disableField(v);
                            continue;
                        }
                        else if (v instanceof TextView) {
                            // For text fields the enclosing text_input_layout is disabled and
                            // tinted, and the lock icon is added unless the field is Boolean.
                            Field field = (Field) v.getTag(R.id.field);
                            View cf = fieldsContainer.findViewWithTag(field.getId()).findViewById(R.id.text_input_layout);
                            if (cf != null) {
                                cf.setEnabled(false);
                                cf.setBackgroundColor(ContextCompat.getColor(cf.getContext(), R.color.form_disabled_field_color));
                            }
                            if (field.getType() != Field.Type.Boolean) {
                                ((TextView) v).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_blueprint_lock, 0);
                            }
                        }
                        else if (v instanceof RelativeLayout) {
                            ((ImageView) v.findViewById(R.id.drop_down_arrow)).setImageResource(R.drawable.ic_blueprint_lock);
                            v.setEnabled(false);
                        }
                        else {
                            View input = v.findViewById(R.id.input_field);
                            if (input instanceof TextView) {
                                ((TextView) input).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_blueprint_lock, 0);
                            }
                        }
                    }
                }
            }
        }

        registerLookup("accountId", null);
        showAccountLoading("accountId");

        registerLookup("contactId", null);
        registerLookup("productId", null);
        if (isAddMode()) {
            setupAssigneeField(fieldsContainer.findViewWithTag("assigneeId"));
        }

        if (!isEditMode) {
            // Only new tickets opened from MultiTicketsListActivity prefill contact or account
            // from the passed customer data, before defaults are applied.
            if (this.getArguments() != null && this.getArguments().getString("from") != null && "MultiTicketsListActivity".equals(this.getArguments().getString("from"))) {
                prefillFromCustomerData();
            }
            applyDefaultValues();
            refreshLookupField("contactId");
            refreshLookupField("accountId");
            refreshLookupField("productId");
        }

        if (isFollowUp) {
            refreshLookupField("contactId");
            refreshLookupField("accountId");
            addFollowUpBanner();
        }
        if (!isEditMode || !isFollowUp) {
            presenter.loadExtensions(getActivity());
        }
        // Form-wide defaults are applied last, after fields and lookups are in place.
        AppDefaults.applyFormDefaults(fieldsContainer);
    }

    /**
     * Three fields read their value from state rather than the view. Assignee returns the agent id
     * tag, falling back to the team id tag: agent 5 with team 9 gives 5, no agent with team 9
     * gives 9. Department returns the record's created-time value, and description the stored
     * HTML, with empty turned into null. All other fields use the base reader.
     */
    @Override
    protected String getFieldValue(View cf, Field field, boolean isDraft) {
        if ("assigneeId".equals(field.getApiName())) {
            View assigneeIdView = fieldsContainer.findViewWithTag(field.getApiName());
            String agentId = assigneeIdView.getTag(R.id.agentlist_agent_id) != null ? assigneeIdView.getTag(R.id.agentlist_agent_id).toString() : null;
            String teamId = assigneeIdView.getTag(R.id.team_id) != null ? assigneeIdView.getTag(R.id.team_id).toString() : null;
            return agentId != null ? agentId : teamId;
        } else if ("departmentId".equals(field.getApiName())) {
            return String.valueOf(presenter.getRecord().getCreatedTime());
        } else if ("description".equals(field.getApiName())) {
            String mDescription = (description);
            return !TextUtils.isEmpty(mDescription) ? mDescription : null;
        } else {
            return super.getFieldValue(cf, field, isDraft);
        }
    }

    /**
     * Binds loaded values per field; any exception, such as an unexpected type in data, is
     * swallowed and leaves the field as it was.
     */
    @Override
    protected void bindLookupField(View cf, Field f, JSONObject data, String key) {
        try {
            if (f != null) {
                switch (f.getApiName()) {
                    case "description":
                        setDescriptionText(cf, data, key);
                        break;
                    case "secondaryContacts":
                        ArrayList<CustomerListModel> secondaryContactsList;
                        // secondaryContacts must hold an ArrayList of CustomerListModel;
                        // JSONObject.NULL clears the chips. The list becomes the lookupid tag, and
                        // each contact is rebuilt as a chip, skipping any that createApproverView
                        // could not build.
                        secondaryContactsList = (data.get(key) == JSONObject.NULL) ? null : (ArrayList<CustomerListModel>) data.get(key);
                        if (secondaryContactsList != null) {
                            cf.setTag(R.id.lookupid, secondaryContactsList);

                                FlexboxLayout ccList = cf.findViewById(R.id.cc_list);
                                ccList.removeAllViews();

                                for (int i = 0; i < secondaryContactsList.size(); i++) {
                                    View v = createApproverView(cf, String.valueOf(f.getId()), secondaryContactsList.get(i));
                                    if (v != null) {
                                        ccList.addView(v);
                                    }
                                }
                        } else {
                            FlexboxLayout ccList = cf.findViewById(R.id.cc_list);
                            ccList.removeAllViews();
                        }
                        break;
                    case "assigneeId":
                        FieldUtils.bindFieldValue(cf, f, data, key, portalCache);
                        // In a real edit, the assignee is locked by permission once permissions
                        // have loaded. An unassigned ticket (no assignee and no team) is locked
                        // only when the profile can neither assign nor holds permission 8192; an
                        // assigned ticket is locked whenever the profile cannot assign.
                        if (isEditMode && !isFollowUp) {
                            if (ticketPermissions != null) {
                                String assigneeId = (data.opt("assigneeId")) != JSONObject.NULL && data.opt("assigneeId") != null ? String.valueOf(data.get("assigneeId")) : null;
                                String teamId = (data.opt("teamId")) != JSONObject.NULL && data.opt("teamId") != null ? String.valueOf(data.get("teamId")) : null;
                                if (assigneeId == null && teamId == null) {
                                    if (!ticketPermissions.canAssign() && !ticketPermissions.hasPermission(8192)) {
                                        disableField(cf);
                                    }
                                } else if (!ticketPermissions.canAssign()) {
                                    disableField(cf);
                                }
                            }
                        }
                        break;
                    // layoutId and departmentId are not bound from data; createFieldView fills the
                    // department view from the record.
                    case "layoutId":
                    case "departmentId":
                        break;
                    case "contactId":
                    case "accountId":
                    case "productId":
                        FieldUtils.bindFieldValue(cf, f, data, key, portalCache);
                        // Locked lookups are bound but not refreshed; otherwise contact, account
                        // and product are all refreshed after any one of them is bound.
                        if (presenter.getLoading()) {
                            if (presenter.getFieldNames() != null && presenter.getFieldNames().contains(f.getApiName())) {
                                break;
                            }
                        }
                        refreshLookupField("contactId");
                        refreshLookupField("accountId");
                        refreshLookupField("productId");
                        break;
                    default:
                        FieldUtils.bindFieldValue(cf, f, data, key, portalCache);
                        // Custom lookup fields refresh themselves the same way unless they are
                        // locked.
                        if (f.isCustomField() && f.getType() == Field.Type.LookUp) {
                            if (presenter.getLoading()) {
                                if (presenter.getFieldNames() != null && presenter.getFieldNames().contains(f.getApiName())) {
                                    break;
                                }
                            }
                            refreshLookupField(f.getApiName());
                        }
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Shows server errors for a failed save while the fragment is attached. Only
     * UNSUCCESSFUL_SERVER_RESPONSE is handled, and its message is parsed as JSON. A 403 triggers
     * the deactivated-org flow or an unauthorized message, a 422 with INVALID_DATA marks each
     * listed field, and other responses show a generic error. Parse or view failures are logged
     * with the raw message.
     */
    public void handleTicketError(ErrorResult err, boolean isClosed) {
        if (isAdded()) {
            if (err.errorCode == ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE) {
                try {
                    JSONObject response = new JSONObject(err.message);
                    if (response.optInt("statuscode") == 403) {
                        if (ResponseUtils.isForbiddenResponse(response))
                            ViewUtils.handleOrgDeactivated(response.optString("orgId"));
                        else {
                            ToastHelper.instance.showMessageWithDuration(getString(R.string.unauthorized_response), 1);
                        }
                    } else if (response.optInt("statuscode") == 422) {
                        if (response.optString("errorCode").equalsIgnoreCase("INVALID_DATA")) {
                            JSONArray errors = response.optJSONArray("errors");
                            if (errors != null) {
                                for (int i = 0; i < errors.length(); i++) {
                                    JSONObject error = errors.optJSONObject(i);
                                    if (error != null) {
                                        String fieldName = error.optString("fieldName");

                                        // An existing follow-up for the source ticket is
                                        // recognised by the exact server message and only shows a
                                        // toast.
                                        if (fieldName.equals("sourceTicket") && error.optString("errorType").equalsIgnoreCase("invalid") && error.optString("errorMessage").equals("A follow-up already exists for this ticket")) {
                                            ToastHelper.instance.showMessage(getString(R.string.cant_create_follow_up_already_exists));
                                        } else {
                                            // The server field name loses its first character
                                            // before it is used as a view tag; an empty name stays
                                            // empty.
                                            if (!fieldName.isEmpty())
                                                fieldName = fieldName.substring(1);

                                            View v = fieldsContainer.findViewWithTag(fieldName);
                                            if (v == null) {
                                                v = fieldsContainer.findViewWithTag(fieldName);
                                            }

                                            Field f = null;
                                            if (v != null) {
                                                f = (Field) v.getTag(R.id.field);
                                                if (f != null) {
                                                    View el1 = fieldsContainer.findViewWithTag(f.getErrorTag()), ec1 = fieldsContainer.findViewWithTag(f.getId());

                                                    String defaultLabelValue = f.getDisplayLabel();
                                                    // Built-in fields use the app's localized label when
                                                    // one exists; custom fields keep the layout's
                                                    // display label.
                                                    if (!f.isCustomField()) {
                                                        int resourceId = FieldUtils.getFieldLabelResId(f.getApiName(), com.zoho.support.base.domain.model.Module.TICKETS);
                                                        if (resourceId != 0) {
                                                            defaultLabelValue = getString(resourceId);
                                                        }
                                                    }

                                                    // A missing value makes the field mandatory from now
                                                    // on and prefixes its label with an asterisk,
                                                    // coloring only the first character; for example
                                                    // "Subject" becomes "* Subject".
                                                    if (error.optString("errorType").equalsIgnoreCase("missing")) {
                                                        f.setMandatory(true);
                                                        TextView label = (TextView) ec1.findViewById(R.id.field_name);
                                                        label.setText(String.format("%s %s", "*", defaultLabelValue), TextView.BufferType.SPANNABLE);
                                                        try {
                                                            Spannable spannable = (Spannable) label.getText();
                                                            ForegroundColorSpan fcs = new ForegroundColorSpan(-1226680);
                                                            spannable.setSpan(fcs, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        } catch (Exception e) {
                                                        }
                                                        showFieldError(getString(R.string.field_cannot_be_blank, defaultLabelValue), el1, ec1);
                                                    } else if ((fieldName.equals("accountId")) && (error.optString("errorType").equalsIgnoreCase("invalid")) && (error.optString("errorMessage").equals("You cannot perform this action because the account is not associated with this contact."))) {
                                                        showFieldError(getString(R.string.dissociated_account_for_contact_error), el1, ec1);
                                                    } else {
                                                        showFieldError(getString(R.string.common_invalid_data, defaultLabelValue, defaultLabelValue), el1, ec1);
                                                    }
                                                } else if (error.optString("errorType").equalsIgnoreCase("missing")) {
                                                    ViewUtils.showActionSnackbar(getView(), getString(R.string.common_missing_field), Snackbar.LENGTH_INDEFINITE, getString(R.string.common_refresh), this::onRefreshClicked, null);
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else
                            ToastHelper.instance.showMessage(getString(R.string.conversation_some_error));
                    } else
                        ToastHelper.instance.showMessage(getString(R.string.conversation_some_error));
                } catch (Exception e) {
                    ViewUtils.logError(err.message);
                }
            }
        }
    }

    /**
     * Adds the follow-up status before the base class prepares the submission data.
     */
    @Override
    protected void prepareFormData(JSONObject data) {
        putStatusField(data);
        super.prepareFormData(data);
    }

    /**
     * Closes the form after a save with the saved ticket as the result. The intent carries a
     * refresh flag when description was saved, the active time from a BaseActivity host, layout
     * and lookup data, and any contact or account change. Follow-ups close only after
     * presenter.checkEditable answers; other saves close at once through returnToAllTickets.
     */
    public void finishWithLookupResult(boolean result, Ticket2 lookupObject) {
        if (getActivity() != null) {
            JSONObject data = lookupObject.getData();
            Intent i = new Intent();
            if (data.has("description")) {
                i.putExtra("isDetailsViewRefreshRequired", true);
            }
            if (getActivity() instanceof BaseActivity) {
                i = ((BaseActivity) getActivity()).putActiveTime(i);
            }
            View cfcontactId = fieldsContainer.findViewWithTag("contactId");
            View cfaccountId = fieldsContainer.findViewWithTag("accountId");
            // A missing field view counts as an empty string, so it differs from a non-empty id in
            // the extras.
            String contactId = (String) (cfcontactId == null ? "" : cfcontactId.getTag(R.id.lookupid));
            String accountId = (String) (cfaccountId != null ? cfaccountId.getTag(R.id.lookupid) : "");
            // Pass the contact and account when they differ from the initially loaded values
            if (viewModel.getExtras() != null && (!viewModel.getExtras().optString("contactId").equals(contactId) || !viewModel.getExtras().optString("accountId").equals(accountId))) {
                i.putExtra("caseid", String.valueOf(presenter.getRecord().getModifiedTime()));
                i.putExtra("contactId", contactId);
                i.putExtra("accountId", accountId);
                i.putExtra("contactName", String.valueOf(((TextView) fieldsContainer.findViewWithTag("contactId")).getText()));
            }
            i.putExtra("doPropertiesRefresh", doPropertiesRefresh);
            i.putExtra("layoutId", layoutId);
            i.putExtra("lookupId", String.valueOf(lookupObject.getId()));
            i.putExtra("lookupValue", lookupObject.getSubject());
            // Bundles the saved ticket's metadata and custom fields into a parcelable model under
            // dataJson.
            ParcelableJsonModel dataJson = new ParcelableJsonModel(lookupObject.getId());
            dataJson.setMetadata(lookupObject.getData());
            dataJson.setExtras(lookupObject.getCustomFields());
            i.putExtra("dataJson", dataJson);
            i.putExtra("entityId", lookupObject.getId());
            if (isFollowUp) {
                i.putExtra("isFollowUp", true);
                i.putExtra("caseid", String.valueOf(lookupObject.getId()));
                i.putExtra("departmentid", String.valueOf(presenter.getRecord().getCreatedTime()));
                i.putExtra("portalid", String.valueOf(presenter.getRecord().getOrgId()));

                // The intent is held in a final variable so the asynchronous callback can use it.
                final Intent intentCopy = i;
                presenter.checkEditable(isUserEnabledForDepartment ->
                    finishWithResult(intentCopy, isUserEnabledForDepartment)
                );
            } else {
                getActivity().setResult(Activity.RESULT_OK, i);
                ((TicketFormActivity) getActivity()).returnToAllTickets();
                getActivity().finish();
            }
        }
    }

    /**
     * Binds a loaded source ticket into the form. A locked presenter appends " ( Clone )" to the
     * subject. Follow-ups get the status default before population and the subject and due-date
     * prefill after it, then extensions load. Any failure is rethrown as RuntimeException.
     */
    public void onTicketLoaded(Ticket2 lookup) {
        super.bindRecord(lookup);
        if (lookup != null) {
            try {
                putStatusField(lookup.getData());
                if (presenter.getLocked()) {
                    lookup.getData().put("subject", lookup.getSubject() + " ( Clone )");
                } else {
                    lookup.getData().put("subject", lookup.getSubject());
                }

                populateFields(
                        fieldsContainer,
                        lookup.getData()
                );

                populateFields(
                        fieldsContainer,
                        lookup.getCustomFields()
                );
                if (isFollowUp) {
                    prefillFollowUpFields();
                    presenter.loadExtensions(getActivity());
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Each field change re-applies that field's app-level defaults.
     */
    @Override
    public void onFieldChanged(Field f) {
        AppDefaults.applyFieldDefaults(f);
    }

    /**
     * For dialog value 3 the negative button saves pendingFormData through saveTicket with false
     * and the current contact id, or shows the no-network toast.
     */
    @Override
    public void onOptionNegative(int from) {
        super.onOptionNegative(from);
        if (from == 3) {
            if (NetworkUtils.isConnected()) {
                presenter.saveTicket(pendingFormData, false, getContactId());
            } else {
                ToastHelper.instance.showToast(R.string.common_no_network_connection);
            }
        }
    }

    /**
     * Update and create submissions record different analytics event numbers.
     */
    @Override
    protected void trackSubmit(boolean isUpdate) {
        if (isUpdate)
            Analytics.track(278);
        else
            Analytics.track(277);
    }

    /**
     * For dialog value 3 the positive button saves pendingFormData through saveTicket with true
     * and the current contact id, or shows the no-network toast.
     */
    @Override
    public void onPositiveClick(int from) {
        super.onPositiveClick(from);
        if (from == 3) {
            if (NetworkUtils.isConnected()) {
                presenter.saveTicket(pendingFormData, true, getContactId());
            } else {
                ToastHelper.instance.showToast(R.string.common_no_network_connection);
            }
        }
    }

    /**
     * attachPresenter routes here through a cast, so the presenter must be a TicketFormPresenter.
     */
    @Override
    public void setPresenter(TicketFormPresenter ticketFormPresenter) {
        this.presenter = ticketFormPresenter;
    }


    /**
     * Shows send-as-email only when the thread is pinned for this org and department and the form
     * is in add mode, inflating the menu once; otherwise the item is removed. A second,
     * asynchronous check then removes it when the profile cannot send as email. Called from
     * onViewCreated and after a department change.
     */
    void updateSendAsEmailMenu() {
        if (TicketUtils.isThreadPinned(String.valueOf(presenter.getRecord().getOrgId()), String.valueOf(presenter.getRecord().getCreatedTime()))) {
            if (toolbar != null && toolbar.getMenu().findItem(R.id.send_as_email) == null && isAddMode()) {
                toolbar.inflateMenu(R.menu.send_as_email_menu);

                MenuItem item = toolbar.getMenu().findItem(R.id.send_as_email);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                item.setOnMenuItemClickListener(this::onSendAsEmailClicked);
                // Tapping add_request clears the description's error; returning false leaves the
                // click unconsumed for other handling.
                toolbar.getMenu().findItem(R.id.add_request).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Field mDescriptionField = (Field) fieldsContainer.findViewWithTag("description").getTag(R.id.field);
                        TextInputLayout mDescription = (TextInputLayout) fieldsContainer.findViewWithTag(mDescriptionField.getId()).findViewById(R.id.text_input_layout);
                        mDescription.setError(null);
                        return false;
                    }
                });
            }
        } else if (toolbar.getMenu().findItem(R.id.send_as_email) != null) {
            toolbar.getMenu().removeItem(R.id.send_as_email);
        }
        OrgPermissionCache.fetch(String.valueOf(presenter.getRecord().getOrgId()), new AbstractProgressCallback() {
            @Override
            public void onResult(Object result) {
                onPermissionsLoaded((OrgLevelPreferences) result);
            }
            public void onPermissionsLoaded(OrgLevelPreferences permissions) {
                if ((permissions != null && permissions.getProfilePermissions() != null && !permissions.getProfilePermissions().canSendAsEmail()) && toolbar.getMenu().findItem(R.id.send_as_email) != null)
                    toolbar.getMenu().removeItem(R.id.send_as_email);
            }

        });
    }

    /**
     * Resets the assignee to the "Unassigned" display and clears the agent, photo and team tags,
     * so getFieldValue returns null for it.
     */
    public void clearAssignee() {
        View cf = fieldsContainer.findViewWithTag("assigneeId");
        if (cf != null) {
            cf.setTag(R.id.agentlist_agent_id, null);
            cf.setTag(R.id.agent_photo_url, null);
            cf.setTag(R.id.team_id, null);
            ((TextInputLayout) cf.findViewById(R.id.text_input_layout)).setError(null);
            FieldUtils.bindAssignee(getContext(), cf, null, null, null, "Unassigned", null);
        }
    }

    /**
     * Prefills from customer data in the arguments: module 1 fills contactId and module 3
     * accountId, the same mapping onActivityResult applies to module_Type. Email and phone come
     * from the JSON, a contact also brings its account, and both lookups are refreshed. Missing
     * data or another module does nothing, and exceptions are ignored.
     */
    protected void prefillFromCustomerData() {
        try {
            String customerData = getArguments().getString("customerData");
            int customerModuleType = getArguments().getInt("module", -1);
            String customerDataLookupId = getArguments().getString("lookupId");
            String customerDataLookupName = getArguments().getString("lookupName");

            String resolvedLookupField = null;

            if (customerModuleType == 1) {
                resolvedLookupField = "contactId";
            } else if (customerModuleType == 3) {
                resolvedLookupField = "accountId";
            }
            if (resolvedLookupField != null && customerData != null) {
                JSONObject data = new JSONObject(customerData);
                setLookupValue(resolvedLookupField, customerDataLookupId, customerDataLookupName);
                setFieldValue("email", data.optString("email"));
                setFieldValue("phone", data.optString("phone"));
                if (customerModuleType == 1) {
                    setLookupValue("accountId", data.optString("accountId"), data.optString("accountName"));
                }
                refreshLookupField("contactId");
                refreshLookupField("accountId");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the follow-up flag before the view is created, so isAddMode is already correct during
     * layout; also sets the discard and load-error messages and the fields open to autofill.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFollowUp = false;
        Bundle arguments = getArguments();
        if (arguments != null) {
            isFollowUp = arguments.getBoolean("isFollowUp", false);
        }
        discardMessageRes = R.string.add_ticket_discard;
        loadErrorMessageRes = R.string.error_while_loading_ticket;
        autoFillFieldNames = new String[]{"subject", "description", "email", "phone", "contactId", "accountId"};
    }

    /**
     * Gives the presenter the activity's lifecycle scope when both are available and the form is
     * in ticket edit mode, before the base view is built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (presenter != null && getActivity() != null && isTicketEditMode()) {
            presenter.setLifecycleScope(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(getActivity()));
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Saves department, template state, the snapshot, accountChanged and pendingFormData as JSON
     * text; onViewCreated and onViewStateRestored read them back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("targetdepartmentid", targetDepartmentId);
        outState.putString("department", department);
        outState.putParcelable("Selected Template", selectedTemplate);
        outState.putParcelable("Ticket Template", ticketTemplate);
        outState.putString("dataJson", dataJson);
        outState.putBoolean("isAccountChangedForContact", accountChanged);
        outState.putString("formData", pendingFormData.toString());
    }

    /**
     * Rebuilds the marketplace widget entries on the UI thread: menu group 1 is cleared and one
     * item per extension is added after the remaining items. Example: with 3 items left and two
     * extensions, their orders are 4 and 5. Each entry opens its widget through whichever form
     * activity hosts the fragment.
     */
    public void populateTemplateMenu(List templateData) {
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toolbar.getMenu().removeGroup(1);
                int order = toolbar.getMenu().size();
                if (templateData != null && !templateData.isEmpty()) {
                    for (int i = 0; i < templateData.size(); i++) {
                        int finalI = i;
                        // Entries must be Extensions; finalI fixes the index each listener uses.
                        MenuItem templateMenuItem = toolbar.getMenu().add(1, 0, order + i + 1, ((Extensions) templateData.get(i)).getWidgetName());
                        templateMenuItem
                                .setOnMenuItemClickListener(item -> onMenuItemSelected(templateData, finalI, item));
                    }
                }
            }
            private boolean onMenuItemSelected(List templateData, int finalI, MenuItem item) {
                if (getActivity() != null && getActivity() instanceof TicketFormActivity) {
                    ((TicketFormActivity) requireActivity()).showMarketplaceWidget(((Extensions) templateData.get(finalI)).getWidgetName(), ((Extensions) templateData.get(finalI)).getInstallationId());
                } else if (getActivity() instanceof IntermediaryFormActivity) {
                    ((IntermediaryFormActivity) requireActivity()).showMarketplaceWidget(((Extensions) templateData.get(finalI)).getWidgetName(), ((Extensions) templateData.get(finalI)).getInstallationId());
                }
                return false;
            }
        });


    }


    /**
     * Restores saved state, sets up both menus and starts the permission fetch. The dialog is
     * looked up by tag so its buttons reach alertListener again after recreation.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            targetDepartmentId = savedInstanceState.getString("targetdepartmentid");
            department = savedInstanceState.getString("department");
            selectedTemplate = savedInstanceState.getParcelable("Selected Template");
            ticketTemplate = savedInstanceState.getParcelable("Ticket Template");
            dataJson = savedInstanceState.getString("dataJson");
            if (getActivity().getSupportFragmentManager().findFragmentByTag("VTOUCHALERTDIALOGBUILDER") != null) {
                alertDialog = (ActionDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("VTOUCHALERTDIALOGBUILDER");
                alertDialog.setListener(alertListener);
            }
            accountChanged = savedInstanceState.getBoolean("isAccountChangedForContact");
        }

        updateSendAsEmailMenu();

        setupTemplateMenu();
        OrgPermissionCache.fetch(String.valueOf(presenter.getRecord().getOrgId()), new AbstractProgressCallback() {
            @Override
            public void onResult(Object result) {
                onPermissionsLoaded((OrgLevelPreferences) result);
            }
            public void onPermissionsLoaded(OrgLevelPreferences permissions) {
                if ((permissions != null && permissions.getProfilePermissions() != null)) {
                    // Permissions arrive asynchronously. Until then ticketPermissions stays null,
                    // and the null checks in createFieldView and bindLookupField skip
                    // permission-based restrictions.
                    ticketPermissions = permissions.getProfilePermissions();
                }
            }

        });
    }

    /**
     * Re-attaches this fragment to a restored radio-option dialog and, only then, restores
     * pendingFormData from the saved JSON; an empty or unparsable string keeps the empty object.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("CHECKABLE_ALERT_DIALOG_BUILDER");
            if (fragment instanceof RadioOptionDialogFragment) {
                ((RadioOptionDialogFragment) fragment).setListener(this);
                String raw = savedInstanceState.getString("formData", "");
                if (!raw.isEmpty()) {
                    try {
                        pendingFormData = new JSONObject(raw);
                    } catch (JSONException ignore) {
                    }
                }
            }
        }
    }

    @Override
    public void attachPresenter(FormPresenter formPresenter) {
        setPresenter((TicketFormPresenter) formPresenter);
    }

    /**
     * Adds a hidden, accent-tinted, indeterminate horizontal progress bar with id loading_account,
     * dpUnit * 14 tall, into the second child of the field's container; setAccountLoading later
     * shows or hides it. It also pads the error text. Read-only fields get no bar, and any
     * exception leaves the form unchanged.
     */
    protected void showAccountLoading(String tag) {
        try {
            View v = fieldsContainer.findViewWithTag(tag);
            if (v != null) {
                Field f = (Field) v.getTag(R.id.field);
                if (f != null) {
                    ViewGroup parent = fieldsContainer.findViewWithTag(f.getId());
                    if (parent != null) {
                        View input = parent.findViewById(R.id.text_input_layout);
                        if (input != null) {
                            TextView errorView = input.findViewById(com.google.android.material.R.id.textinput_error);
                            if (errorView != null) {
                                errorView.setPadding(ViewUtils.dpToPx(12f), 0, ViewUtils.dpToPx(12f), ViewUtils.dpToPx(6f));
                            }
                        }
                        // The container's child at index 1 must be a ViewGroup; any other type
                        // throws into the catch.
                        ViewGroup errorFrame = (ViewGroup) parent.getChildAt(1);
                        if (!f.isReadOnly() && errorFrame != null) {
                            ProgressBar progressBar = new ProgressBar(getContext(), null, 0, androidx.appcompat.R.style.Widget_AppCompat_ProgressBar_Horizontal);
                            progressBar.setIndeterminate(true);
                            progressBar.setBackground(null);
                            progressBar.setId(R.id.loading_account);
                            progressBar.setTag(tag);
                            Drawable prgress_drawable = progressBar.getIndeterminateDrawable();
                            if (prgress_drawable != null)
                                prgress_drawable.setColorFilter(ThemeHelper.getAccentColor(), PorterDuff.Mode.SRC_IN);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpUnit * 14);
                            lp.gravity = Gravity.BOTTOM;
                            lp.setMargins(0, 0, 0, 0);
                            progressBar.setVisibility(View.GONE);
                            errorFrame.addView(progressBar, lp);
                            errorFrame.updateViewLayout((View) v.getParent(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                    }
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Titles the toolbar as a clone when presenter.getLocked() is set, otherwise add or edit per
     * isAddMode; in edit mode the subtitle is "#" followed by the ticketID argument.
     */
    @Override
    public void setupToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        setupToolbar(toolbar, presenter.getLocked() ? getString(R.string.title_clone_ticket) : (isAddMode() ? getString(R.string.title_add_ticket) : getString(R.string.title_edit_ticket)), R.drawable.ic_close_white, R.string.talkback_exit, R.menu.request_add_menu);

        if (!isAddMode() && getArguments() != null)
            setSubtitle("#" + getArguments().getString("ticketID"));
    }

    public void setSubtitle(String subtitle) {
        toolbar.setSubtitle(subtitle);
    }

    /**
     * Applies a fetched account (null id and name empty the field), refreshes it, hides the
     * progress bar and re-enables account lookup and submit.
     */
    public void setAccount(String id, String accountName) {
        View cfaccountId = fieldsContainer.findViewWithTag("accountId");
        if (cfaccountId != null) {
            cfaccountId.setTag(R.id.lookupid, id);
            ((TextView) cfaccountId).setText(accountName);
            cfaccountId.setContentDescription(accountName == null ? getString(R.string.talkback_empty_field) : accountName);
        }
        refreshLookupField("accountId");
        setAccountLoading(View.GONE);
        accountLookupEnabled = true;
    }
    /**
     * Picks the account once a contact's accounts load. If the current account is in the list,
     * only the loading state ends; otherwise the primary associated account is set (the last
     * flagged one if several), or the field is emptied when none is flagged. Example: current 7
     * with [5 primary, 9] sets 5; current 9 keeps 9.
     */
    public void onAccountsLoaded(List<CustomerListModel> customerList) {
        View cfaccountId = fieldsContainer.findViewWithTag("accountId");
        String acid = cfaccountId != null && cfaccountId.getTag(R.id.lookupid) != null ? (String) cfaccountId.getTag(R.id.lookupid) : null;
        String accountId = null, accountName = null;
        for (int i = 0; i < customerList.size(); i++) {
            if (String.valueOf(customerList.get(i).getCustomerId()).equals(acid)) {
                accountLookupEnabled = true;
                setAccountLoading(View.GONE);
                return;
            } else if (customerList.get(i).isPrimaryAssociatedCustomer()) {
                accountId = String.valueOf(customerList.get(i).getCustomerId());
                accountName = customerList.get(i).getName();
            }
        }
        setAccount(accountId, accountName);
    }

    /**
     * Applies a value pushed for a field tag, with the "ticketForm." prefix removed. Account and
     * contact go through the presenter, which loads from value.value; other fields are bound from
     * the "value" key. A missing view or value is ignored.
     */
    public void onFieldUpdated(String tag, JSONObject value) {
        try {
            String t = tag.replace("ticketForm.", "");
            View v = fieldsContainer.findViewWithTag(t);
            Field f = (Field) v.getTag(R.id.field);
            if (t.equals("accountId")) {
                presenter.loadAccount(value.getString("value"));
            } else if (t.equals("contactId")) {
                presenter.loadPrimaryContact(value.getString("value"));
            } else {
                bindLookupField(v, f, value, "value");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows or hides the loading_account bar for an editable lookup account field; the bar must
     * have been added by showAccountLoading.
     */
    public void setAccountLoading(int visibility) {
        View cfaccountId = fieldsContainer.findViewWithTag("accountId");
        if (cfaccountId != null) {
            Field f = (Field) cfaccountId.getTag(R.id.field);
            if (f != null) {
                if (!f.isReadOnly() && f.getType() == Field.Type.LookUp) {
                    ViewGroup loadingErrorView = fieldsContainer.findViewWithTag(f.getId());
                    if (loadingErrorView != null) {
                        loadingErrorView.findViewById(R.id.loading_account).setVisibility(visibility);
                    }
                }
            }
        }
    }

    /**
     * Sets the contact id and name and ends the account loading display, leaving
     * accountLookupEnabled unchanged.
     */
    public void setContact(String id, String contactName) {
        View cfcontactId = fieldsContainer.findViewWithTag("contactId");
        cfcontactId.setTag(R.id.lookupid, id);
        ((TextView) cfcontactId).setText(contactName);
        refreshLookupField("contactId");
        setAccountLoading(View.GONE);
    }

    /**
     * Fields locked by the presenter are not registered as lookups.
     */
    @Override
    protected void registerLookup(String apiName, LookupProp lookupProp) {
        if (presenter.getLoading()) {
            if (presenter.getFieldNames() != null && presenter.getFieldNames().contains(apiName))
                return;
        }
        super.registerLookup(apiName, lookupProp);
    }

    /**
     * Submits unless the account is still loading. After a contact-driven account change, a save
     * whose account id equals the one in the view model extras goes straight through; otherwise
     * the confirmation dialog opens and the data is kept in pendingFormData. Example: extras "100"
     * with form "100" saves at once, while form "200" asks.
     */
    @Override
    protected void submitForm(JSONObject data) {
        if (!accountLookupEnabled) {
            ViewUtils.showSnackbar(getView(), getString(R.string.fetching_account_alert), Snackbar.LENGTH_SHORT);
            return;
        }
        if (accountChanged) {
            // Ask for confirmation only when the account differs from the initially loaded one
            String newAccountId = data.optString("accountId", "");
            String oldAccountId = viewModel.getExtras().optString("accountId", "null");
            if (newAccountId.equals(oldAccountId)) {
                presenter.saveTicketSimple(data);
                return;
            }
            showConfirmationDialog(data, null);
            pendingFormData = data;
        } else {
            presenter.saveTicketSimple(data);
        }
    }

    /**
     * Routes picker results by request code, then for any OK result marks the form changed and
     * calls the base handler. A cancelled request 16 also closes the form, with RESULT_CANCELED.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 1 only records the current department as the target when none is set
                // yet.
                case 1:
                    if (targetDepartmentId == null) {
                        targetDepartmentId = String.valueOf(presenter.getRecord().getCreatedTime());
                        department = presenter.getRecord().getDepartmentName();
                    }
                    break;
                case 9:
                    onRichTextResult(data);
                    break;
                // Shared lookup result: module_Type 3 means accounts, 1 contacts, and any other
                // value products.
                case 4:
                    String lookupId = data.getStringExtra("lookupId");
                    String value = data.getStringExtra("lookupValue");
                    int type = data.getIntExtra("module_Type", 0);
                    com.zoho.support.base.domain.model.Module module;
                    switch (type) {
                        case 3:
                            module = com.zoho.support.base.domain.model.Module.ACCOUNTS;
                            break;
                        case 1:
                            module = com.zoho.support.base.domain.model.Module.CONTACTS;
                            break;
                        default:
                            module = com.zoho.support.base.domain.model.Module.PRODUCTS;
                            break;
                    }
                    switch (module) {
                        case ACCOUNTS:
                            // Accounts: a result flagged isAccountChangedForContact sets
                            // accountChanged. Otherwise, when loaded permissions show
                            // account-contact mapping disabled and the account really changed,
                            // contact, email and phone are cleared.
                            if (data.getBooleanExtra("isAccountChangedForContact", false)) {
                                accountChanged = Boolean.TRUE;
                            } else if (ticketPermissions != null && !ticketPermissions.isAccountContactMappingEnabled()) {
                                View cfaccountId = (TextView) fieldsContainer.findViewWithTag("accountId");
                                if (cfaccountId != null && !ToastHelper.instance.isSameValue(cfaccountId.getTag(R.id.lookupid), lookupId)) {
                                    clearField("contactId");
                                    clearField("email");
                                    clearField("phone");
                                }
                            }
                            setLookupValue("accountId", lookupId, value);
                            refreshLookupField("contactId");
                            refreshLookupField("accountId");
                            break;
                        case CONTACTS:
                            // Contacts need the network because a new contact starts an account
                            // fetch; offline, the pick is dropped with a snackbar.
                            if (ViewUtils.isNetworkConnected()) {
                                email = data.getStringExtra("email");
                                // A different contact disables account lookup and submit, shows
                                // the progress bar and asks the presenter for the primary contact
                                // data (when mapping and primary account are both enabled) or the
                                // contact's accounts. The same contact takes its account from the
                                // result extras instead.
                                if (isFieldValueChanged("contactId", lookupId)) {
                                    accountLookupEnabled = false;
                                    if (ticketPermissions != null && ticketPermissions.isAccountContactMappingEnabled() && ticketPermissions.isPrimaryAccountEnabled()) {
                                        presenter.loadPrimaryContact(lookupId);
                                    }
                                    else {
                                        presenter.loadContacts(lookupId);
                                    }
                                    accountChanged = false;
                                    setAccountLoading(View.VISIBLE);
                                } else {
                                    setLookupValue("accountId",
                                       data.getStringExtra("ACCOUNTID"),
                                       data.getStringExtra("Account Name"));
                                    refreshLookupField("accountId");
                                    setLookupValue("accountId",
                                       data.getStringExtra("ACCOUNTID"),
                                       data.getStringExtra("Account Name"));
                                }
                                // Contact, email and phone are written in both branches; email is
                                // also kept for send-as-email.
                                setLookupValue("contactId", lookupId, value);
                                setFieldValue("email", email);
                                setFieldValue("phone", data.getStringExtra("PHONE"));
                                refreshLookupField("contactId");
                            } else {
                                ViewUtils.showSnackbar(getView(), getString(R.string.unable_to_fetch_accounts), Snackbar.LENGTH_LONG);
                            }
                            break;
                        case PRODUCTS:
                            setLookupValue("productId", lookupId, value);
                            refreshLookupField("productId");
                            break;
                        default:
                            break;
                    }
                    break;
                case 5:
                    applyAgentResult(data, "assigneeId");
                    break;
                // Request 16 closes the form with RESULT_OK and no data.
                case 16:
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    break;
                // Department picked: it is only stored until the user answers the non-cancelable
                // dialog, whose value 6 lets alertListener reload the form.
                case 6:
                    department = data.getStringExtra("department");
                    targetDepartmentId = data.getStringExtra("targetdepartmentid");
                    Bundle dialogProps = new Bundle();
                    dialogProps.putString("dialog_content", getString(R.string.change_department_alert));

                    dialogProps.putString("positive_content", getString(R.string.common_yes));
                    dialogProps.putString("negative_content", getString(R.string.common_no));

                    dialogProps.putInt("dialog_button_count", 2);
                    dialogProps.putInt("dialog_from", 6);
                    alertDialog = ActionDialogFragment.newInstance(dialogProps);
                    alertDialog.setCancelable(false);
                    alertDialog.setListener(alertListener);
                    alertDialog.show(getActivity().getSupportFragmentManager(), "VTOUCHALERTDIALOGBUILDER");
                    break;
                // Send-as-email result: success closes with the refresh flag and active time; an
                // error result goes to handleTicketError.
                case 8:
                    if (getActivity() != null) {
                        if (!data.getBooleanExtra("isError", false)) {
                            Intent sendEmailResult = new Intent();
                            sendEmailResult.putExtra("isDetailsViewRefreshRequired", true);
                            if (getActivity() instanceof BaseActivity)
                                sendEmailResult = ((BaseActivity) getActivity()).putActiveTime(sendEmailResult);
                            getActivity().setResult(Activity.RESULT_OK, sendEmailResult);
                            getActivity().finish();
                        } else {
                            ErrorCode error = (ErrorCode) data.getSerializableExtra("errorCode");
                            String errorMessage = data.getStringExtra("errorMessage");
                            handleTicketError(new ErrorResult(error, errorMessage), data.getBooleanExtra("isUpdate", false));
                        }
                    }

                    break;
                // Template chosen: stored as ticketTemplate and applied now or after confirmation
                // by checkTemplateSwitch.
                case 17:
                    ticketTemplate = data.getParcelableExtra("Ticket Template");
                    checkTemplateSwitch();
                    break;
                // Secondary contacts: the returned list replaces every chip and the lookupid tag;
                // the lookup_Field_Id extra ties the chips' focus handling to the field.
                case 7:
                    ArrayList<CustomerListModel> lookupResult = data.getParcelableArrayListExtra("lookupValue");
                    View contacts = fieldsContainer.findViewWithTag("secondaryContacts");
                    FlexboxLayout ccList = contacts.findViewById(R.id.cc_list);
                    ccList.removeAllViews();
                    for (int i = 0; i < lookupResult.size(); i++) {
                        View approverView = createApproverView(contacts, data.getStringExtra("lookup_Field_Id"), lookupResult.get(i));
                        if (approverView != null)
                            ccList.addView(approverView);
                    }
                    contacts.setTag(R.id.lookupid, lookupResult);
                    break;
                default:
                    break;
            }
            // Runs for every OK result, including request codes not listed above.
            onFormChanged(null);
            super.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 16) {
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
    }
}
