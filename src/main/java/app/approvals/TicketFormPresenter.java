/*
 * Drives the ticket add, edit and clone form. It turns the form's JSON into a Ticket2 save request
 * and loads the stored ticket into the view. It also looks up accounts, contacts, department
 * editability and form extensions, handing most results to the AddTicketFragment held in view. Two
 * constructor flags set the mode: syncEnabled without cloneMode edits the existing
 * secondaryRecord, while cloneMode or no sync saves a new ticket, and a clone also links back to
 * its source. Saves, loads, notes and contact updates go through repository.execute, department
 * checks through the TaskRunner singleton, and account and contact lookups through
 * UseCaseExecutor. createContact chains a contact update before saveTicket, saveTicket may chain
 * sendNote after a successful save, and some lookup results are applied after a 500 ms delay.
 */
package app.approvals;

import app.provider.AppProviders;
import app.provider.BackgroundTask;
import app.provider.TaskExecutor;
import app.provider.TaskRunner;

import com.zoho.desk.marketplace.ZDExtensionLocation;
import com.zoho.support.R;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.coroutinebase.domain.model.ErrorResponse;
import com.zoho.support.tickets.view.AddTicketFragment;
import com.zoho.support.util.AppDefaults;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.OrgLevelPreferences;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.TicketUtils;
import com.zoho.support.util.UseCaseExecutor;

import app.base.ErrorResult;
import app.base.TicketData;

import app.callbacks2.AbstractProgressCallback;
import app.callbacks2.NoOpCallback;

import app.fields.FormPresenter;

import app.list.MarketplaceNavigator;

import tickets.Ticket2;

import app.tickets.TicketLoader;
import app.tickets.TicketSaveUseCase;

import app.extensions2.ListExtensionsUseCase;

import app.customer.CustomerListModel;

import app.lookup2.ParcelableJsonModel;

import actions.LoadAction;

import contacts2.ContactAccounts;
import contacts2.ContactDetail;

import dept.usecase.DeptFetchUseCase;

import usecase.ResultCallback;
import usecase.UseCase;

import app.accounts.AccountUseCase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketFormPresenter extends FormPresenter {
    /**
     * Runs the single-record lookup in loadAccount, which asks for the ACCOUNTS module.
     */
    private final ContactDetail accountsUseCase;
    private final TicketSaveUseCase saveUseCase;
    private TicketLoader loadUseCase;
    /**
     * Serves both loadContacts and loadPrimaryContact; the two requests differ only in the boolean
     * passed to RequestValues, false and true.
     */
    private final ContactAccounts lookupUseCase;
    /**
     * Fixed at construction. When true, saveTicket saves a new ticket that copies org, createdTime
     * and module from secondaryRecord and adds a sourceTicket link, and the constructor leaves
     * source and valid unset.
     */
    private final boolean cloneMode;
    /**
     * Used only by sendNote, which runs after a save whose flag is true and whose note text is
     * non-null.
     */
    private final AccountUseCase noteUseCase;
    /**
     * Copied onto each Ticket2 that saveTicket builds; it is public, so callers may change it
     * between saves.
     */
    public boolean sendNotification;
    /**
     * Written by setEditable and read back by getLoading; nothing else here uses it.
     */
    private boolean loading;
    /**
     * Stays at -1 until setPosition is called; the presenter only stores it.
     */
    private int position = -1;
    /**
     * Passed into every SaveRequest; while it is true, canChangeDepartment returns false.
     */
    private boolean locked;
    /**
     * True when TicketUtils.isOnHold accepted the string last given to updateValid; false before
     * any call.
     */
    private boolean valid;

    /**
     * Set from actionId by the constructor only in edit mode; otherwise null until setSource is
     * called.
     */
    private String source;

    /**
     * Null until parseLayout gets non-null JSON; each later call appends to the same list, so
     * names can repeat.
     */
    private ArrayList fieldNames;
    private androidx.lifecycle.LifecycleCoroutineScope lifecycleScope;


    /**
     * Same as the full constructor with cloneMode false.
     */
    public TicketFormPresenter(AddTicketFragment addTicketFragment, TaskRunner taskRunner, layout2.TicketLoader formDataSource, TicketSaveUseCase ticketSaveUseCase, TicketLoader loadUseCase, AccountUseCase accountUseCase, ContactAccounts contactAccounts, ContactDetail contactDetail, boolean syncEnabled, String actionId, boolean fireRelevance) {
        this(addTicketFragment, taskRunner, formDataSource, ticketSaveUseCase, loadUseCase, accountUseCase, contactAccounts, contactDetail, syncEnabled, false, actionId, fireRelevance);
    }

    /**
     * In edit mode (syncEnabled and not cloneMode), actionId is stored as source and also checked
     * by updateValid. For add or clone, both keep their defaults, null and false.
     */
    public TicketFormPresenter(AddTicketFragment addTicketFragment, TaskRunner taskRunner, layout2.TicketLoader formDataSource, TicketSaveUseCase ticketSaveUseCase, TicketLoader loadUseCase, AccountUseCase accountUseCase, ContactAccounts contactAccounts, ContactDetail contactDetail, boolean syncEnabled, boolean cloneMode, String actionId, boolean fireRelevance) {
        super(addTicketFragment, com.zoho.support.base.domain.model.Module.TICKETS, taskRunner, formDataSource, syncEnabled);
        this.saveUseCase = ticketSaveUseCase;
        this.loadUseCase = loadUseCase;
        this.noteUseCase = accountUseCase;
        this.lookupUseCase = contactAccounts;
        this.accountsUseCase = contactDetail;
        this.cloneMode = cloneMode;
        this.sendNotification = fireRelevance;
        if (syncEnabled && !cloneMode) {
            setSource(actionId);
            updateValid(actionId);
        }
    }

    /**
     * Builds a bare TicketData with id 0 that carries only the org id and createdTime of
     * getRecord(). It then runs a department fetch on the TaskRunner singleton rather than on
     * repository. refreshEditable and checkEditable read isEditable from the response.
     */
    private void fetchMetadata(final BackgroundTask.TaskCallback taskCallback) {
        TicketData build = new TicketData(0L);
        build.setOrgId(getRecord().getOrgId());
        build.setCreatedTime(getRecord().getCreatedTime());
        DeptFetchUseCase.FetchRequest requestValues = new DeptFetchUseCase.FetchRequest(build, false);
        DeptFetchUseCase deptFetchusecase = new DeptFetchUseCase(AppProviders.ServiceProvider.getVoiceService());
        TaskRunner.getInstance().run2(deptFetchusecase, requestValues, taskCallback);
    }

    public boolean getLoading() {
        return this.loading;
    }

    public boolean getLocked() {
        return this.locked;
    }


    /**
     * Passes a FALSE flag, so the success path never calls sendNote.
     */
    public void saveTicketSimple(JSONObject response) {
        this.saveTicket(response, Boolean.FALSE, null);
    }



    /**
     * Rewrites response in place, so the caller's JSONObject keeps the changes: lookUpFields is
     * always removed, secondaryContacts is replaced or removed, and a clone gains sourceTicket.
     * The rewritten object becomes the ticket data, and the save runs in the background behind a
     * progress message chosen by isExistingTicket.
     */
    public void saveTicket(final JSONObject response, final Boolean flag, final String noteContent) {
        Ticket2 currentTicket = new Ticket2(0L);
        try {
            // cf and lookUpFields are copied into the ticket's own fields before setData attaches
            // the rest of the JSON.
            if (!response.isNull("cf")) {
                currentTicket.setCustomFields(response.getJSONObject("cf"));
            }
            AppDefaults.onResponseParsed(response);
            // For a new ticket or a clone with no departmentId, the record's createdTime is
            // written as departmentId; an edit keeps whatever the form sent.
            if (!this.syncEnabled || this.cloneMode) {
                if (response.isNull("departmentId")) {
                    response.put("departmentId", this.record.getCreatedTime());
                }
            }
            if (!response.isNull("lookUpFields")) {
                currentTicket.setLookupFields(response.getJSONObject("lookUpFields"));
            }
            if (!response.isNull("secondaryContacts")) {
                // The entries are CustomerListModel objects rather than ids, and each is reduced
                // to its customer id as a string, so ids 11 and 42 become ["11", "42"]. An edit
                // with no secondaryContacts keeps the key as the form sent it, while add and clone
                // drop it.
                List<CustomerListModel> value = (List<CustomerListModel>) response.get("secondaryContacts");
                final ArrayList secondaryContactList = new ArrayList();
                for (CustomerListModel contact : value) {
                    secondaryContactList.add(String.valueOf(contact.getCustomerId()));
                }
                response.put("secondaryContacts", secondaryContactList);
            } else if (!this.syncEnabled || this.cloneMode) {
                response.remove("secondaryContacts");
            }
            response.remove("lookUpFields");
            if (response.has("teamId")) {
                final String teamId = response.getString("teamId");
                response.remove(teamId);
            }

            if (this.cloneMode) {

                final JSONObject sourceTicket = new JSONObject();
                // The clone refers back to the ticket it was copied from by that ticket's id, as a
                // string.
                sourceTicket.put("id", String.valueOf(this.secondaryRecord.getId()));
                response.put("sourceTicket", sourceTicket);
            }

            currentTicket.setData(response);
            currentTicket.setSendNotification(this.sendNotification);

            // True only for an edit; it picks the progress text, the mode flag in SaveRequest and
            // the flag given to handleTicketError.
            boolean isExistingTicket = this.syncEnabled && !this.cloneMode;

            // An edit saves against secondaryRecord itself. A clone gets a fresh TicketData with
            // id 0 that copies only orgId, createdTime and module.
            TicketData data = this.secondaryRecord;
            if (this.cloneMode) {
                data = new TicketData(0L);
                data.setOrgId(this.secondaryRecord.getOrgId());
                data.setCreatedTime(this.secondaryRecord.getCreatedTime());
                data.setModule(this.secondaryRecord.getModule());
            }

            TicketSaveUseCase.SaveRequest request = new TicketSaveUseCase.SaveRequest(data, currentTicket, isExistingTicket, this.locked);

            final AddTicketFragment fragment = ((AddTicketFragment) this.view);
            // Every JSON step that can throw comes earlier, so a JSONException leaves the method
            // before any progress is shown.
            fragment.showProgress(isExistingTicket ? R.string.updating_ticket : R.string.edit_adding_request_please_wait, false);

            BackgroundTask.TaskCallback taskCallback = new BackgroundTask.TaskCallback() {
                public void handleSaveResponse(TicketSaveUseCase.SaveResponse saveResponse) {
                    AppUtils.setTicketAttributeChanged(true);
                    ((AddTicketFragment) view).hideProgress(false);

                    // The request's Ticket2 keeps the form data; only the id and ticket number
                    // from the saved reply are copied onto it before it reaches the view.
                    Ticket2 mergedTickets = request.getTicket();
                    mergedTickets.setId(saveResponse.getTicket().getId());
                    mergedTickets.setTicketNumber(saveResponse.getTicket().getTicketNumber());


                    ((AddTicketFragment) view).finishWithLookupResult(isExistingTicket, mergedTickets);


                    // The note goes out only after the view has the result. It uses the response's
                    // accountId, or null when that key is absent, and needs both a true flag and
                    // non-null noteContent.
                    if (flag && noteContent != null) {
                        sendNote(response.optString("accountId", null), noteContent);
                    }
                }

                @Override
                public void onSuccess(Object response) {
                    handleSaveResponse((TicketSaveUseCase.SaveResponse) response);
                }

                @Override
                public void onError(ErrorResult error) {
                    ((AddTicketFragment) view).hideProgress(false);
                    ((AddTicketFragment) view).handleTicketError(error, isExistingTicket);
                }

                @Override
                public void onProgress(int progress) {
                }
            };
            this.repository.execute(this.saveUseCase, request, taskCallback);
        } catch (JSONException e) {
            // On a JSONException the stack trace is printed and no save request is made.
            e.printStackTrace();
        }
    }

    /**
     * Stores the value in loading, which getLoading returns; the base class's setEditable is
     * reached only through setZohoOneEdition.
     */
    public void setEditable(boolean isEditable) {
        this.loading = isEditable;
    }

    public void setLocked(boolean isLocked) {
        this.locked = isLocked;
    }

    /** A cloned ticket keeps its department. */
    public boolean canChangeDepartment() {
        // The answer changes only through setLocked.
        return !this.locked;
    }

    /** Kept in the base's editable flag, as the other record forms keep it. */
    public void setZohoOneEdition(boolean zohoOneEdition) {
        super.setEditable(zohoOneEdition);
    }

    public void setLifecycleScope(androidx.lifecycle.LifecycleCoroutineScope lifecycleScope) {
        this.lifecycleScope = lifecycleScope;
    }

    /**
     * valid is recomputed from the given string on every call; in edit mode the constructor passes
     * actionId here.
     */
    public void updateValid(String ticketStatus) {
        this.valid = TicketUtils.isOnHold(ticketStatus);
    }

    public void setSource(String actionId) {
        this.source = actionId;
    }

    /**
     * Null input returns before fieldNames is created, so getFieldNames can still return null.
     * Every fields entry is appended in order, then the first action equal to RESOLUTION in any
     * letter case appends "resolution" and ends parsing. For
     * {"fields":["subject","status"],"actions":["Resolution"]}, a fresh list becomes [subject,
     * status, resolution].
     */
    public void parseLayout(String jsonData) {
        if (jsonData == null) {
            return;
        }

        try {
            JSONObject json = new JSONObject(jsonData);

            // Parse fields array
            JSONArray fields = json.optJSONArray("fields");
            if (this.fieldNames == null) {
                this.fieldNames = new ArrayList();
            }

            if (fields != null) {
                for (int i = 0; i < fields.length(); i++) {
                    String fieldName = fields.getString(i);
                    this.fieldNames.add(fieldName);
                }
            }

            // Parse actions array
            JSONArray actions = json.optJSONArray("actions");
            if (actions != null) {
                for (int i = 0; i < actions.length(); i++) {
                    // optString yields an empty string for a missing entry, so the comparison
                    // never sees null.
                    String action = actions.optString(i);
                    if (action.equalsIgnoreCase("RESOLUTION")) {
                        this.fieldNames.add("resolution");
                        return;
                    }
                }
            }

        } catch (Exception e) {
            // Any failure, such as malformed JSON, ends parsing quietly; names already appended
            // stay in the list.
            return;
        }
    }



    /**
     * Only the string form of data's value is passed on, wrapped as {"value": ...}, so a numeric 5
     * reaches onFieldUpdated as "5". If put throws, the view is not told.
     */
    public void setFieldValue(String fieldName, com.google.gson.JsonObject data) {

        try {
            JSONObject valueWrapper = new JSONObject();
            valueWrapper.put("value", data.get("value").getAsString());

            ((AddTicketFragment) this.view).onFieldUpdated(fieldName, valueWrapper);
        } catch (JSONException e) {
        }
    }

    /**
     * Both the response and any error are ignored, and an exception while building or starting the
     * request is swallowed. accountId may be null when the saved form had none.
     */
    private void sendNote(String accountId, String content) {

        try {
            AccountUseCase.NoteRequest request = new AccountUseCase.NoteRequest(String.valueOf(this.record.getOrgId()), null, accountId, content);
            BackgroundTask.TaskCallback taskCallback = new BackgroundTask.TaskCallback() {
                public void handleNoteResponse(AccountUseCase.NoteResponse response) {
                }

                @Override
                public void onSuccess(Object response) {
                    handleNoteResponse((AccountUseCase.NoteResponse) response);
                }

                @Override
                public void onError(ErrorResult error) {
                }

                @Override
                public void onProgress(int progress) {
                }
            };
            this.repository.execute(this.noteUseCase, request, taskCallback);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Updates the contact first and saves the ticket only after that update succeeds. On failure
     * the ticket is not saved and the view shows an error. A json without accountId makes
     * getString throw, and the method returns without sending any request.
     */
    public void createContact(final JSONObject json, final Boolean sendNote, final String contactId) {

        try {
            ParcelableJsonModel parcelableJsonModel = new ParcelableJsonModel(0L);
            final JSONObject accountId = new JSONObject();
            accountId.put("accountId", json.getString("accountId"));
            parcelableJsonModel.setMetadata(accountId);


            TicketData ticketData = new TicketData(0L);
            ticketData.setOrgId(this.record.getOrgId());
            ticketData.setModule(com.zoho.support.base.domain.model.Module.CONTACTS);

            // A contactId inside json takes precedence over the argument and is parsed as a long
            // into modifiedTime. With neither present, modifiedTime is left unset.
            if (json.has("contactId")) {
                String id = json.getString("contactId");
                ticketData.setModifiedTime(Long.parseLong(id));
            } else if (contactId != null) {
                ticketData.setModifiedTime(Long.parseLong(contactId));
            }

            LoadAction.LoadParams requestParams = new LoadAction.LoadParams(ticketData, parcelableJsonModel, true);

            BackgroundTask.TaskCallback taskCallback = new BackgroundTask.TaskCallback() {


                public void handleLoadResult(LoadAction.LoadResult result) {
                    // Only a successful contact update continues to saveTicket, with the same json
                    // object and sendNote flag.
                    saveTicket(json, sendNote, contactId);
                }

                @Override
                public void onSuccess(Object response) {
                    handleLoadResult((LoadAction.LoadResult) response);
                }

                @Override
                public void onError(ErrorResult error) {
                    ((AddTicketFragment) view).hideProgress(false);
                    // PERMISSION_DENIED gets its own message; every other error code gets the
                    // general contact-update error.
                    if (error.errorCode == ErrorCode.PERMISSION_DENIED) {
                        ((AddTicketFragment) view).showError(AppUtils.getStringSafe(((AddTicketFragment) view).getContext(), R.string.no_permission_to_edit_contact));
                    } else {
                        ((AddTicketFragment) view).showError(AppUtils.getStringSafe(((AddTicketFragment) view).getContext(), R.string.common_error_while_updating_contact));
                    }
                }

                @Override
                public void onProgress(int progress) {
                }
            };
            this.repository.execute(AppProviders.UseCaseProvider.createDeviceUseCase(), requestParams, taskCallback);
        } catch (JSONException e) {
            return;
        }
    }

    public void setPosition(int fieldPosition) {
        this.position = fieldPosition;
    }

    /**
     * Can only turn saving off: a non-editable department or a failed fetch disables save, and an
     * editable one leaves the current state unchanged.
     */
    public void refreshEditable() {
        this.fetchMetadata(new BackgroundTask.TaskCallback() {
            public void handleFetchResponse(DeptFetchUseCase.FetchResponse response) {
                if (!response.getDept().isEditable()) {
                    ((AddTicketFragment) view).setSaveEnabled(false);
                }
            }

            @Override
            public void onSuccess(Object response) {
                handleFetchResponse((DeptFetchUseCase.FetchResponse) response);
            }

            @Override
            public void onError(ErrorResult error) {
                ((AddTicketFragment) view).setSaveEnabled(false);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * Unlike refreshEditable, a failed fetch reports true here, so callers treat errors as
     * editable.
     */
    public void checkEditable(final BooleanCallback callback) {
        this.fetchMetadata(new BackgroundTask.TaskCallback() {
            public void handleFetchResponse(DeptFetchUseCase.FetchResponse response) {
                callback.onResult(response.getDept().isEditable());
            }

            @Override
            public void onSuccess(Object response) {
                handleFetchResponse((DeptFetchUseCase.FetchResponse) response);
            }

            @Override
            public void onError(ErrorResult error) {
                callback.onResult(true);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * A null id returns at once. An id that is not a number makes parseLong throw, the catch
     * swallows it, and no lookup runs. On success the account is set and any contact cleared; on
     * error only the account is cleared.
     */
    public void loadAccount(String extraAccountId) {
        if (extraAccountId == null) {
            return;
        }
        try {
            String accountId = extraAccountId;
            ContactDetail.RequestValues request = new ContactDetail.RequestValues(this.record.getOrgId(), Long.parseLong(accountId), com.zoho.support.coroutinebase.domain.model.Module.ACCOUNTS);
            UseCaseExecutor.execute(this.accountsUseCase, request, new ResultCallback() {
                @Override
                public void onSuccess(UseCase.ResponseValue responseValue) {
                    ContactDetail.ResponseValue response = (ContactDetail.ResponseValue) responseValue;
                    ((AddTicketFragment) view).setAccount(String.valueOf(response.getModel().getCustomerId()), response.getModel().getName());
                    ((AddTicketFragment) view).setContact(null, null);
                }

                @Override
                public void onError(ErrorResponse error) {
                    ((AddTicketFragment) view).setAccount(null, null);
                }
            });
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Looks up the contact's accounts with the flag false and applies them 500 ms later through
     * TaskExecutor. A response of another type is ignored, and an error clears both account and
     * contact.
     */
    public void loadContacts(String incomingContactId) {
        if (incomingContactId == null) {
            return;
        }
        try {
            String contactId = incomingContactId;
            ContactAccounts.RequestValues requestValues = new ContactAccounts.RequestValues(this.record.getOrgId(), Long.parseLong(contactId), false);
            UseCaseExecutor.execute(this.lookupUseCase, requestValues, new ResultCallback() {
                @Override
                public void onSuccess(UseCase.ResponseValue responseValue) {
                    if (!(responseValue instanceof ContactAccounts.ResponseValue)) {
                        return;
                    }

                    TaskExecutor.postDelayed(() -> applyContacts(responseValue, contactId), 500);
                }


                private void applyContacts(UseCase.ResponseValue responseValue, String contactId) {
                    // After the delay the view may be gone, so a null view ends here.
                    if (view == null) {
                        return;
                    }
                    ContactAccounts.ResponseValue response = (ContactAccounts.ResponseValue) responseValue;
                    List<CustomerListModel> contacts = response.getAccounts();
                    String accountName = response.getContactName();
                    ((AddTicketFragment) view).onAccountsLoaded(contacts);
                    // The contact is set only when a name came back; the account list is shown
                    // either way.
                    if (accountName != null) {
                        ((AddTicketFragment) view).setContact(contactId, accountName);
                    }
                }

                @Override
                public void onError(ErrorResponse error) {
                    ((AddTicketFragment) view).clearAccountAndContact();
                }
            });
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Fetches the org's permissions, and only when MarketplaceNavigator allows the widget does it
     * list extensions for the ticket form's right panel, scoped to lifecycleOwner. The returned
     * list fills the template menu; when the widget is not allowed, nothing is requested.
     */
    public void loadExtensions(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        try {
            OrgPermissionCache.getOrgPermissions(String.valueOf(this.record.getOrgId()), new AbstractProgressCallback() {
                @Override
                public void onResult(Object o) {
                    handleOrgPreferences((OrgLevelPreferences) o);
                }

                public void handleOrgPreferences(OrgLevelPreferences orgLevelPreferences) {
                    MarketplaceNavigator marketplaceHelper = MarketplaceNavigator.instance;
                    if (marketplaceHelper.canOpenWidget(orgLevelPreferences, String.valueOf(record.getOrgId()))) {
                        // The last argument tells the use case whether this location is not yet
                        // downloaded for the same createdTime and org id.
                        ListExtensionsUseCase.RequestValues requestValues = new ListExtensionsUseCase.RequestValues(
                                String.valueOf(record.getOrgId()),
                                String.valueOf(record.getCreatedTime()),
                                ZDExtensionLocation.DESK_TICKET_FORM_RIGHT_PANEL,
                                marketplaceHelper.isLocationNotDownloaded(ZDExtensionLocation.DESK_TICKET_FORM_RIGHT_PANEL,
                                        String.valueOf(record.getCreatedTime()), String.valueOf(record.getOrgId())));
                        AttachmentUtils.loadDataInScope(requestValues, lifecycleOwner, new NoOpCallback() {
                            @Override
                            public void onResult(Object o) {
                                applyTemplates((List) o);
                            }

                            public void applyTemplates(List list) {
                                ((AddTicketFragment) view).populateTemplateMenu(list);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            return;
        }
    }

    public boolean getValid() {
        return this.valid;
    }

    /**
     * Result type of checkEditable: the department's isEditable value, or true when the fetch
     * fails.
     */
    public interface BooleanCallback {
        void onResult(boolean isEditable);
    }

    public String getSource() {
        return source;
    }

    /**
     * Returns the list itself, not a copy, or null before parseLayout has received input.
     */
    public ArrayList getFieldNames() {
        return fieldNames;
    }

    public int getPosition() {
        return position;
    }


    /**
     * Reloads secondaryRecord through loadUseCase and feeds the result to the view.
     * hideProgress(true) runs on both success and error, whether or not showLoading displayed the
     * progress. A load error is reported as an existing-ticket error.
     */
    @Override
    public void syncWithServer(boolean showLoading, final boolean clearForm) {
        if (showLoading) {
            ((AddTicketFragment) this.view).showProgress(0, true);
        }
        // Flag 1: the stored ticket comes with its custom fields, which the form shows.
        this.secondaryRecord.addFlag(1);
        // showLoading is passed into the load request as well as controlling the progress UI.
        TicketLoader.LoadRequest request = new TicketLoader.LoadRequest(this.secondaryRecord, showLoading);
        BackgroundTask.TaskCallback taskCallback = new BackgroundTask.TaskCallback() {
            public void handleLoadResponse(TicketLoader.LoadResponse response) {
                ((AddTicketFragment) view).onTicketLoaded(response.getTicket());

                // clearForm resets and empties the form; otherwise the form is refreshed in place.
                // The form is shown after either path.
                if (clearForm) {
                    ((AddTicketFragment) view).resetForm();
                    ((AddTicketFragment) view).fillFromJson(null);
                } else {
                    ((AddTicketFragment) view).refreshForm();
                }

                ((AddTicketFragment) view).setFormLoaded(true);
                ((AddTicketFragment) view).hideProgress(true);
            }


            @Override
            public void onSuccess(Object response) {
                handleLoadResponse((TicketLoader.LoadResponse) response);
            }

            @Override
            public void onError(ErrorResult error) {
                ((AddTicketFragment) view).handleTicketError(error, true);
                ((AddTicketFragment) view).hideProgress(true);
            }

            @Override
            public void onProgress(int progress) {
            }
        };
        this.repository.execute(this.loadUseCase, request, taskCallback);
    }

    /**
     * Runs the same lookup as loadContacts with the flag true, and the number of accounts decides
     * the outcome: one is set directly, several go to the view for a choice, and none clears the
     * account. A list of two accounts, for example, goes to onAccountsLoaded and no account is
     * set.
     */
    public void loadPrimaryContact(String extraContactId) {
        if (extraContactId == null) {
            return;
        }
        try {
            String contactId = extraContactId;
            ContactAccounts.RequestValues lookupRequest = new ContactAccounts.RequestValues(this.record.getOrgId(), Long.parseLong(contactId), true);
            UseCaseExecutor.execute(this.lookupUseCase, lookupRequest, new ResultCallback() {

                @Override
                public void onSuccess(UseCase.ResponseValue responseValue) {
                    if (!(responseValue instanceof ContactAccounts.ResponseValue)) {
                        return;
                    }

                    TaskExecutor.postDelayed(() -> applyPrimaryContact(responseValue), 500);

                }


                private void applyPrimaryContact(UseCase.ResponseValue responseValue) {
                    ContactAccounts.ResponseValue response = (ContactAccounts.ResponseValue) responseValue;
                    List<CustomerListModel> contacts = response.getAccounts();
                    if (contacts.size() == 1) {
                        CustomerListModel contact = contacts.get(0);
                        ((AddTicketFragment) view).setAccount(String.valueOf(contact.getCustomerId()), contact.getName());
                    } else if (contacts.size() > 1) {
                        ((AddTicketFragment) view).onAccountsLoaded(contacts);
                    } else {
                        ((AddTicketFragment) view).setAccount(null, null);
                    }
                }

                @Override
                public void onError(ErrorResponse error) {
                    ((AddTicketFragment) view).clearAccountAndContact();
                }
            });
        } catch (Exception e) {
            return;
        }
    }
}
