/*
 * Shows a list to pick a record for a lookup field and returns the pick to the caller. onCreate
 * reads the caller's extras, then either hosts a LookupTabFragment driven by a LookupPresenter and
 * a LookupFilter built from the field's LookupProp, or, without a prop, chooses a contacts,
 * accounts, tickets or products list by the moduleType extra. The hosted lists call back through
 * the host interfaces this activity implements; each selecting callback fills the shared
 * resultIntent with the pick plus lookup_Field_Id, sets RESULT_OK and finishes. Results of
 * activities started by the lists arrive in onActivityResult, which adds the field's identity and
 * then forwards or cancels.
 */
package com.zoho.support.lookup.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.provider.TaskRunner;
import app.provider.UseCaseProvider;

import app.contacts.ContactsListFragment;
import app.callbacks2.AbstractProgressCallback;
import app.customer.CustomerListModel;
import app.customers.list2.CustomersListFragment;
import app.customers.list2.SecondaryContactsListFragment;
import app.callback2.ItemsListener;
import app.callback2.PairListener;
import app.locale2.EdgeToEdgeUtils;
import app.lookup2.LookupProp;
import app.lookup2.ParcelableJsonModel;
import app.lookup4.LookupPresenter;
import app.request.AppLinkRouter;
import app.support.ui.TicketsHostFragment;

import ai.result.ModuleFilter;

import media.AgentCache;

import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.R;
import com.zoho.support.customers.view.list.state.EntityType;
import com.zoho.support.lookup.domain.model.LookupFilter;
import com.zoho.support.module.tickets.list.TicketsListFragment;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.OrgLevelPreferences;
import com.zoho.support.util.OrgPermissionCache;

import model.ProductItemTag;
import model.TicketDetails;
import com.zoho.support.model.TicketIds;
import com.zoho.support.model.TicketsListItemDimension;

import java.util.ArrayList;

public class LookUpActivityNew extends BaseToolbarActivity implements ContactsListFragment.ContactsListHost, LookupTabFragment.LookupListCommunicator, PairListener, ItemsListener, TicketsListFragment.TicketsListHost {
    /**
     * All of these are copied from the launching intent in onCreate; portalId, departmentId and
     * lookupFieldId must hold numbers on the paths that parse them.
     */
    String departmentId, portalId, lookupFieldId;
    String lookupFieldName;
    String currentSelectedId;
    Long entityId;
    /**
     * A single intent collects the extras of a selection and is handed to setResult; it is created
     * once per activity instance.
     */
    Intent resultIntent = new Intent();
    LookupProp fieldLookupProp;
    boolean isAccountAvailable;
    com.zoho.support.base.domain.model.Module moduleType;
    Toolbar toolbar;

    Fragment currentFragment;

    @Override
    public androidx.appcompat.view.ActionMode getActionMode() {
        return null;
    }

    @Override
    protected void onNavigationClick(View v) {

    }

    @Override
    public void exitSelectionMode() {

    }

    @Override
    public void startSelectionMode() {

    }

    @Override
    public void onModuleSelected(String newModuleName) {
        // The module name is formatted into the same select-module string that the toolbar starts
        // with.
        toolbar.setTitle(getString(R.string.common_select_module, newModuleName));
    }

    @Override
    public void setToolbarTitle(String title) {

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.common_toolbar);
        String title;
        // The title names the lookup's related module when a LookupProp was passed; otherwise it
        // uses moduleType, which must then be non-null or name() throws.
        if (fieldLookupProp != null) {
            title = AppLinkRouter.instance.getModuleSingularTitle(this, fieldLookupProp.getRelatedModule(), fieldLookupProp.getRelatedModuleName());
        } else {
            title = AppLinkRouter.instance.getModuleSingularTitle(this, moduleType, moduleType.name());
        }
        setupToolbarWithNavigation(toolbar, getString(R.string.common_select_module, title), R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow);
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onItemsLoaded(ArrayList items) {
        // Multi-item picks go under lookupValue as a parcelable list, the same key that single
        // picks fill with a string, so the caller must check which form it received.
        resultIntent.putParcelableArrayListExtra("lookupValue", items);
        resultIntent.putExtra("lookup_Field_Id", lookupFieldId);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void clearSelection() {

    }

    @Override
    public void onProductSelected(String productId, String productValue, ProductItemTag product) {
        // module_Type 2 is sent for a product, while onPairChanged sends 1 for contacts and 3 for
        // accounts, so the caller can tell the pick's kind.
        resultIntent.putExtra("lookupId", product.id);
        resultIntent.putExtra("lookupValue", product.name);
        resultIntent.putExtra("module_Type", 2);
        resultIntent.putExtra("lookup_Field_Id", lookupFieldId);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void showTicketActionsSheet(TicketIds teamListData, int position, TicketsListItemDimension ticketsFilterDetail, TicketDetails ticketDetails, String portalId, ArrayList teamList) {
        // This ticket-list callback doubles as the ticket pick; a ticket whose isRead flag is set
        // is refused, with a toast when an activity type was passed, and the activity stays open.
        if (ticketDetails.isRead) {
            showActivityTypeError();
            return;
        }
        resultIntent.putExtra("lookupId", ticketDetails.departmentName);
        resultIntent.putExtra("lookupValue", ticketDetails.recordId);
        resultIntent.putExtra("lookup_Field_Id", lookupFieldId);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void showTicketBottomSheet(TicketIds teamListData, int position, TicketsListItemDimension ticketsFilterDetail, TicketDetails ticketDetail, String portalId, String fromNotification, int disableDetails, ArrayList teamList) {

    }

    @Override
    public void showSwipeActionSheet(TicketIds teamListData, int position, TicketsListItemDimension ticketsFilterDetail, TicketDetails ticketDetails, String portalId, String filterId, ArrayList teamList) {

    }

    @Override
    public void showTicketDetails(TicketIds filterDetails, int ticketPosition, TicketDetails selectedTicket, String filterName, ArrayList agentList) {

    }

    @Override
    public void selectTicketAt(int position, TicketDetails ticketDetails) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Other result codes, and RESULT_OK without data, fall through to super with nothing
        // returned and the activity left open.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // Adds the field's id, name and LookupProp so the caller can match the child's
                // result to the lookup field it opened.
                data.putExtra("lookup_Field_Id", lookupFieldId);
                data.putExtra("lookup_Field_Name", lookupFieldName);
                data.putExtra("fieldLookupProp", fieldLookupProp);
                // Flags an account change for a contact when a contact id was passed and no
                // account was selected before; CURRENTLY_SELECTED_ID may be missing or the literal
                // string "null".
                if (moduleType == com.zoho.support.base.domain.model.Module.ACCOUNTS) {
                    if (getIntent().getStringExtra("contactId") != null) {
                        if (getIntent().getStringExtra("CURRENTLY_SELECTED_ID") == null || getIntent().getStringExtra("CURRENTLY_SELECTED_ID").equals("null")) {
                            data.putExtra("isAccountChangedForContact", true);
                        }
                    }
                }
                boolean enableMultiSelect = getIntent().getBooleanExtra("enableMultiSelect", false);
                // With multi-select on, the result is neither set nor finished here, so this
                // activity stays open.
                if (!enableMultiSelect) {
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled child cancels this lookup too, passing along whatever data came back,
            // possibly null.
            setResult(RESULT_CANCELED, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLookupChosen(ParcelableJsonModel data, LookupProp fieldLookupProp) {
        // Besides the id and value, the whole picked record goes under dataJson, together with the
        // LookupProp argument from the fragment rather than the field read in onCreate.
        resultIntent.putExtra("lookup_Field_Id", lookupFieldId);
        resultIntent.putExtra("lookup_Field_Name", lookupFieldName);
        resultIntent.putExtra("lookupId", data.getId());
        resultIntent.putExtra("lookupValue", data.getValue());
        resultIntent.putExtra("dataJson", data);
        resultIntent.putExtra("fieldLookupProp", fieldLookupProp);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onPairChanged(CustomerListModel primary, CustomerListModel secondary) {
        resultIntent.putExtra("lookupId", String.valueOf(primary.getCustomerId()));
        resultIntent.putExtra("lookupValue", primary.getName());
        resultIntent.putExtra("lookup_Field_Id", lookupFieldId);
        // A null or blank email is sent as an empty string, so the email extra is always present;
        // PHONE is added only when a number exists.
        if (primary.getPrimaryEmailId() != null && !primary.getPrimaryEmailId().isBlank())
            resultIntent.putExtra("email", primary.getPrimaryEmailId());
        else
            resultIntent.putExtra("email", "");
        if (primary.getContactNumber() != null) {
            resultIntent.putExtra("PHONE", primary.getContactNumber());
        }

        // This local shadows the moduleType field: it becomes 1 for a contact and 3 when the
        // primary pick is an account, matching the codes that other callbacks send.
        int moduleType = 1;
        if (primary.getModule() == com.zoho.support.coroutinebase.domain.model.Module.ACCOUNTS) {
            moduleType = 3;
        }
        resultIntent.putExtra("module_Type", moduleType);

        // The secondary entry, when present, is sent as the related account under ACCOUNTID and
        // Account Name.
        if (secondary != null) {
            resultIntent.putExtra("ACCOUNTID", String.valueOf(secondary.getCustomerId()));
            resultIntent.putExtra("Account Name", secondary.getName());
        }

        // Same account-change rule as onActivityResult, here checked against the primary pick's
        // module.
        if (primary.getModule() == com.zoho.support.coroutinebase.domain.model.Module.ACCOUNTS) {
            if (getIntent().getStringExtra("contactId") != null) {
                if (getIntent().getStringExtra("CURRENTLY_SELECTED_ID") == null || getIntent().getStringExtra("CURRENTLY_SELECTED_ID").equals("null")) {
                    resultIntent.putExtra("isAccountChangedForContact", true);
                }
            }
        }
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the window for the soft keyboard instead of panning it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.lookup_new);
        EdgeToEdgeUtils.applyHorizontalPadding(findViewById(R.id.frame_container));
        Intent intent = getIntent();
        departmentId = intent.getStringExtra("departmentid");
        portalId = intent.getStringExtra("portalid");
        moduleType = (com.zoho.support.base.domain.model.Module) intent.getSerializableExtra("moduleType");
        lookupFieldId = intent.getStringExtra("lookup_Field_Id");
        lookupFieldName = intent.getStringExtra("lookup_Field_Name");
        currentSelectedId = intent.getStringExtra("CURRENTLY_SELECTED_ID");
        // entityId defaults to 0 when the extra is absent.
        entityId = intent.getLongExtra("entityId", 0L);
        // Adding new entities is allowed unless the caller passes false; the account flag likewise
        // defaults to true.
        boolean enableAddEntity = intent.getBooleanExtra("enableAddEntity", true);
        fieldLookupProp = intent.getParcelableExtra("fieldLookupProp");
        isAccountAvailable = intent.getBooleanExtra("isAccountAvailable", true);
        setupToolbar();
        // A LookupProp selects the generic tab list; moduleType picks a fixed list below only when
        // there is no LookupProp.
        if (fieldLookupProp != null) {
            LookupPresenter lookupPresenter = null;
            // On first creation the fragment is made and added, and the presenter is attached to
            // that instance; commit is asynchronous, but the instance already exists, so the
            // presenter can be set at once.
            if (savedInstanceState == null) {
                currentFragment = LookupTabFragment.Companion.newInstance(portalId, departmentId, moduleType, fieldLookupProp, enableAddEntity);
                getSupportFragmentManager().beginTransaction()
                        .setReorderingAllowed(true)
                        .add(R.id.frame_container, currentFragment, "LookupTabFragment")
                        .commit();
                LookupTabFragment lookupTabFragment = (LookupTabFragment) currentFragment;
                lookupPresenter = new LookupPresenter((LookupTabFragment) currentFragment, UseCaseProvider.Factory.createPaymentUseCase(), TaskRunner.getInstance());
                lookupTabFragment.presenter = lookupPresenter;
            } else {
                // After recreation the fragment manager restores the fragment by its tag, but the
                // presenter field is set from outside and is not restored, so a new presenter is
                // attached; if no fragment is found, lookupPresenter stays null and the filter
                // below is dropped.
                if (getSupportFragmentManager().findFragmentByTag("LookupTabFragment") != null && getSupportFragmentManager().findFragmentByTag("LookupTabFragment") instanceof LookupTabFragment) {
                    LookupTabFragment lookupTabFragment = (LookupTabFragment) getSupportFragmentManager().findFragmentByTag("LookupTabFragment");
                    if (lookupTabFragment != null) {
                        lookupPresenter = new LookupPresenter(lookupTabFragment, UseCaseProvider.Factory.createPaymentUseCase(), TaskRunner.getInstance());
                        lookupTabFragment.presenter = lookupPresenter;
                    }
                }
            }

            // Parses the field id, portal id and department id, and each must be numeric or
            // Long.parseLong throws NumberFormatException; the department id is stored through
            // setCreatedTime.
            LookupFilter filter = new LookupFilter(Long.parseLong(lookupFieldId), LookupFilter.LookupArea.ADD_FORM);
            filter.setOrgId(Long.parseLong(portalId));
            filter.setCreatedTime(Long.parseLong(departmentId));
            filter.setModule(fieldLookupProp.getRelatedModule());
            filter.setCustomModuleName(fieldLookupProp.getRelatedModuleName());
            filter.setDisplayField(fieldLookupProp.getNameFieldInRelatedModule());
            // The current record's entityId is passed only when the form's module equals the
            // lookup's related module.
            if (moduleType == fieldLookupProp.getRelatedModule()) {
                filter.setEntityId(intent.getLongExtra("entityId", 0L));
            }
            filter.setCriteriaPattern(fieldLookupProp.getLookupFilter());
            // The prop's select and search field collections must be non-null. The prefill map may
            // be null and is skipped.
            filter.getSelectedValues().addAll(fieldLookupProp.getSelectFields());
            filter.getPendingValues().addAll(fieldLookupProp.getSearchFields());
            if (fieldLookupProp.getPreFillFields() != null) {
                filter.getFilterMap().putAll(fieldLookupProp.getPreFillFields());
            }

            // The presenter receives the filter only after it has been attached to the fragment in
            // either branch.
            if (lookupPresenter != null) {
                lookupPresenter.setFilter(filter);
            }
        } else {
            // Without a LookupProp, moduleType must be non-null, since switching on a null enum
            // throws NullPointerException; modules other than the four cases leave the container
            // empty.
            switch (moduleType) {
                case CONTACTS:
                    // Secondary contacts start from the passed list, or from an empty one when the
                    // extra is missing.
                    if (intent.getBooleanExtra("isSecondaryContact", false)) {
                        ArrayList those = intent.getParcelableArrayListExtra("secondaryContacts");
                        if (those == null) {
                            those = new ArrayList();
                        }
                        currentFragment = SecondaryContactsListFragment.newInstance(Long.parseLong(portalId), Long.parseLong(lookupFieldId), those);
                    } else {
                        String zaId = intent.getStringExtra("ACCOUNTID");
                        // Contacts are filtered by ACCOUNTID when it is given; -1 is passed when
                        // it is absent.
                        currentFragment = CustomersListFragment.createInstance(Long.parseLong(portalId), com.zoho.support.coroutinebase.domain.model.Module.CONTACTS, zaId != null ? Long.parseLong(zaId) : -1, EntityType.ACCOUNTS, "FROM_LOOKUP_ACTIVITY");
                    }
                    // On recreation the fragment manager restores the earlier fragment into the
                    // container, so the instance created above is not added.
                    if (savedInstanceState == null) {
                        getSupportFragmentManager().beginTransaction().setReorderingAllowed(true).add(R.id.frame_container, currentFragment, "CustomersListFragment").commit();
                    }
                    break;
                case ACCOUNTS:
                    // Accounts wait for the org permissions to load; the list is created and added
                    // inside the callback, so nothing appears until it returns.
                    OrgPermissionCache.getOrgPermissions(portalId, new AbstractProgressCallback() {
                        @Override
                        public void onResult(Object object) {
                            onPermissionsLoaded((OrgLevelPreferences) object);
                        }

                        public void onPermissionsLoaded(OrgLevelPreferences agentDetails) {
                            String contactId = null;
                            // The contact id is kept only when agentDetails is non-null and its
                            // org context enables account-contact mapping.
                            if (agentDetails != null) {
                                if (agentDetails.getOrgContext() != null && agentDetails.getOrgContext().isAccountContactMappingEnabled())
                                    contactId = intent.getStringExtra("contactId");
                            }
                            String currentlySelectedId = intent.getStringExtra("CURRENTLY_SELECTED_ID");
                            // the contact is only passed on while an account is already selected
                            if (currentlySelectedId == null || currentlySelectedId.equals("null")) {
                                contactId = null;
                            }
                            if (savedInstanceState == null) {
                                // contactId must be numeric when present; -1 is passed when there
                                // is none.
                                currentFragment = CustomersListFragment.createInstance(Long.parseLong(portalId), com.zoho.support.coroutinebase.domain.model.Module.ACCOUNTS, contactId != null ? Long.parseLong(contactId) : -1, EntityType.CONTACTS, "FROM_LOOKUP_ACTIVITY");
                                getSupportFragmentManager().beginTransaction().setReorderingAllowed(true).add(R.id.frame_container, currentFragment, "CustomersListFragment").commit();
                            }
                        }
                    });
                    break;
                case TICKETS:
                    // The ticket list is keyed to the portal, the department and the current
                    // user's id from AgentCache.
                    currentFragment = TicketsHostFragment.Companion.newInstance(new ModuleFilter(Long.parseLong(portalId), 0, Long.parseLong(departmentId), com.zoho.support.coroutinebase.domain.model.Module.TICKETS), AgentCache.instance.getCurrentUserZuid(), "");
                    if (savedInstanceState == null) {
                        getSupportFragmentManager().beginTransaction().setReorderingAllowed(true).add(R.id.frame_container, currentFragment, "TicketListWithViewPickerFragment").commit();
                    }
                    break;
                case PRODUCTS:
                    currentFragment = ContactsListFragment.newInstance(portalId, departmentId, 2, "", 2, enableAddEntity);
                    if (savedInstanceState == null) {
                        getSupportFragmentManager().beginTransaction().setReorderingAllowed(true).add(R.id.frame_container, currentFragment, "ContactsListFragment").commit();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void showActivityTypeError() {
        String activityTypeName = getIntent().getStringExtra("activityTypeName");
        // Without an activityTypeName extra no message is shown.
        if (activityTypeName == null) {
            return;
        }

        String errorMessage;

        // Calls and any other name share the call-or-task message filled with a lowercased call or
        // task word; for example "Events" gives the event message filled with the lowercased event
        // string.
        if (activityTypeName.equals("Calls")) {
            errorMessage = getString(R.string.activity_locked_ticket_association_error_call_task, getString(R.string.common_call).toLowerCase());
        } else if (activityTypeName.equals("Events")) {
            errorMessage = getString(R.string.activity_locked_ticket_association_error_event, getString(R.string.common_event).toLowerCase());
        } else {
            errorMessage = getString(R.string.activity_locked_ticket_association_error_call_task, getString(R.string.common_task).toLowerCase());
        }
        AttachmentUtils.instance.showToast(errorMessage);
    }
}
