/*
 * Presents a form fragment in stages, handing each result to the view: localization for the
 * record's org and module, then the record's layout, then the layout's lookup properties and, for
 * some modules, the missing layout properties. start launches that chain alongside a separate
 * permission load that fills errorInfo. Results arrive in callbacks that write shared fields
 * (selectedItem, itemsMap, errorInfo and the view's layoutId) and drive the view's progress,
 * refresh and rendering. record must be set before start or fetchForm, and secondaryRecord before
 * a layout arrives, because both are dereferenced. Subclasses decide how syncWithServer syncs.
 */
package app.fields;

import androidx.lifecycle.LifecycleOwnerKt;

import app.base.ErrorResult;
import app.base.TicketData;
import app.callbacks2.AbstractProgressCallback;
import app.form.RecordLayout;
import app.lookup2.LookupProp;
import app.provider.AppProviders;
import app.provider.BackgroundTask;
import app.provider.Presenter;
import app.provider.PresenterHost;
import app.provider.TaskExecutor;
import app.provider.TaskRunner;
import app.viewmodel2.BaseFieldFragment;
import actions.LookupPropListUseCase;

import com.zoho.support.R;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.util.LocalizationUtilsKt;
import com.zoho.support.util.CustomFieldUtil;
import com.zoho.support.util.OrgLevelPreferences;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.ToastHelper;

import permissions.AccessContext;

import network.NetworkUtils;

import layout2.LoadLayoutCountUseCase;
import layout2.TicketLoader;

import organization.PortalCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FormPresenter implements Presenter {
    /**
     * Layout from the last successful fetchForm, null before that. loadItems and loadOwner read it
     * and run only after it is set.
     */
    protected RecordLayout selectedItem;
    protected TicketData record;
    protected TicketData secondaryRecord;
    protected BaseFieldFragment view;
    /**
     * Profile permissions from loadLayout. Stays null if the org preferences or their permissions
     * come back null.
     */
    protected AccessContext errorInfo;
    protected boolean visible = true;
    protected boolean editable;
    /**
     * Lookup props keyed by field id. Loads add or overwrite entries, and this class never clears
     * it.
     */
    protected Map itemsMap = new HashMap<>();
    protected Module module;
    protected TaskRunner repository;
    protected TicketLoader useCase;
    protected final boolean syncEnabled;

    /**
     * Called after a layout loads when syncEnabled is true. It is called first with z false, then
     * with z true only when the network is available; z2 carries forceUpdate.
     */
    public abstract void syncWithServer(boolean z, boolean z2);

    public FormPresenter(BaseFieldFragment view, Module module, TaskRunner taskRunner, TicketLoader layoutUseCase, boolean shouldSync) {
        view.setPresenter(this);
        this.view = view;
        this.module = module;
        this.repository = taskRunner;
        this.useCase = layoutUseCase;
        this.syncEnabled = shouldSync;
    }

    /** A restored presenter registers itself on the new view, as the constructor does. */
    public void attachView(BaseFieldFragment view) {
        view.setPresenter(this);
        this.view = view;
    }

    public void setRecord(TicketData record) {
        this.record = record;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setSecondaryRecord(TicketData record) {
        this.secondaryRecord = record;
    }

    public void onSubmitResult(PresenterHost result) {
    }

    public RecordLayout getSelectedItem() {
        return this.selectedItem;
    }

    /** The loaded layout of the form (the same as getSelectedItem). */
    public RecordLayout getLayout() {
        return this.selectedItem;
    }

    public TicketData getRecord() {
        return this.record;
    }

    public Map getItemsMap() {
        return this.itemsMap;
    }

    public Module getModule() {
        return this.module;
    }

    public AccessContext getErrorInfo() {
        return this.errorInfo;
    }

    public TicketData getSecondaryRecord() {
        return this.secondaryRecord;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isEditable() {
        return this.editable;
    }

    /**
     * Always shows the loading spinner, unlike the fetchForm call made from loadForm.
     */
    public void loadData(Boolean refresh, Boolean forceUpdate) {
        fetchForm(refresh, forceUpdate, true);
    }

    /**
     * Without a network only a toast is shown, and the request still goes out. The record's layout
     * name is first set from the view's layoutId so the loader sees the current layout. A
     * successful load later replaces it with the loaded layout's id.
     */
    public void fetchForm(Boolean refresh, Boolean forceUpdate, Boolean showLoading) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.instance.showErrorToast(R.string.common_no_network_connection);
        }
        this.record.setLayoutName(String.valueOf(this.view.layoutId));
        if (showLoading) {
            this.view.showProgress(R.string.loading_form, false);
        }
        TicketLoader.LoadRequest requestValue = new TicketLoader.LoadRequest(this.record, refresh);
        this.repository.run2(this.useCase, requestValue, new BackgroundTask.TaskCallback() {
            private void runStepOne() {
                FormPresenter.this.view.hideProgress();
            }

            private void runStepTwo() {
                FormPresenter.this.view.renderFields();
            }

            private void runStepThree() {
                FormPresenter.this.view.populateFields(null);
            }

            @Override
            public void onSuccess(Object useCaseResponse) {
                handleTicketResult((TicketLoader.TicketResult) useCaseResponse);
            }

            @Override
            public void onError(ErrorResult error) {
                // A failure shows the error and stops the refresh indicator, leaving selectedItem
                // and the layout ids as they were.
                FormPresenter.this.view.showError(error);
                FormPresenter.this.view.setRefreshing(false);
            }

            @Override
            public void onProgress(int percentage) {
                // The percentage is ignored, and a fixed downloading message is shown instead.
                FormPresenter.this.view.showProgress(R.string.common_downloading_please_wait, false);
            }

            public void handleTicketResult(TicketLoader.TicketResult ticketResponse) {
                // A null layout leaves the presenter and the view untouched.
                if (ticketResponse.getTicket() != null) {
                    FormPresenter.this.setSelectedItem(ticketResponse.getTicket());
                    Module currentModule = FormPresenter.this.module;
                    // Task, ticket, event and call layouts that arrive without properties get them
                    // from loadOwner. setSelectedItem above has to run first, because loadOwner's
                    // callback writes into getSelectedItem().
                    if ((currentModule == Module.TASKS || currentModule == Module.TICKETS || currentModule == Module.EVENTS || currentModule == Module.CALLS) && ticketResponse.getTicket().getProperties() == null) {
                        // For calls, the record's modified time is set to the layout id before
                        // loadOwner builds its request from the record.
                        if (FormPresenter.this.module == Module.CALLS) {
                            FormPresenter.this.record.setModifiedTime(ticketResponse.getTicket().getId());
                        }
                        FormPresenter.this.loadOwner();
                    }
                    FormPresenter.this.view.setLayout(ticketResponse.getTicket());
                    // loadItems builds its request from selectedItem's id, so it has to follow
                    // setSelectedItem.
                    FormPresenter.this.loadItems(refresh);
                    FormPresenter.this.view.setRefreshing(false);
                    // There are three outcomes. With syncEnabled the subclass syncs; otherwise a
                    // refresh only refreshes the fields. A first load posts renderFields and then
                    // populateFields(null), and hides the progress after 500 ms.
                    if (FormPresenter.this.syncEnabled) {
                        // Sync locally first, then with the server when online.
                        FormPresenter.this.syncWithServer(false, forceUpdate);
                        if (NetworkUtils.isNetworkAvailable()) {
                            FormPresenter.this.syncWithServer(true, forceUpdate);
                        } else {
                            ToastHelper.instance.showErrorToast(R.string.common_unable_to_sync_no_network);
                        }
                    } else if (refresh) {
                        FormPresenter.this.view.refreshFields();
                    } else {
                        TaskExecutor.postDelayed(() -> {
                            runStepOne();
                        }, 500L);
                        TaskExecutor.post(() -> {
                            runStepTwo();
                        });
                        TaskExecutor.post(() -> {
                            runStepThree();
                        });
                    }
                    // Runs in every branch once a layout is loaded, so secondaryRecord must be
                    // non-null here.
                    FormPresenter.this.view.layoutId = ticketResponse.getTicket().getId();
                    FormPresenter.this.record.setLayoutName(String.valueOf(ticketResponse.getTicket().getId()));
                    FormPresenter.this.secondaryRecord.setLayoutName(String.valueOf(ticketResponse.getTicket().getId()));
                }
            }
        });
    }

    /**
     * The two loads are independent, so errorInfo can be filled before or after the layout.
     */
    @Override
    public void start() {
        loadForm(false);
        loadLayout();
    }

    /**
     * Shows the spinner, then loads localization for the record's org and module. The cache is
     * stored on the view, and fetchForm runs with refresh as both refresh and forceUpdate and
     * without a second spinner. If starting the load throws, loadData(false, false) runs instead
     * and ignores refresh.
     */
    public void loadForm(final Boolean refresh) {
        try {
            this.view.showProgress(R.string.loading_form, false);
            LocalizationUtilsKt.loadLocalizationForModule(LifecycleOwnerKt.getLifecycleScope(this.view), String.valueOf(this.record.getOrgId()), CustomFieldUtil.instance.toCoroutineModule(this.record.getModule()), new AbstractProgressCallback() {
                @Override
                public void onResult(Object result) {
                    handleLocalization((PortalCache) result);
                }

                public void handleLocalization(PortalCache cache) {
                    FormPresenter.this.view.portalCache = cache;
                    FormPresenter.this.fetchForm(refresh, refresh, false);
                }
            });
        } catch (Exception e) {
            loadData(false, false);
        }
    }

    /**
     * The request uses a fresh TicketData with id 0 that holds only the org id and, as its layout
     * name, the selected layout's id, so the lookup depends on the layout rather than the record.
     * Errors and progress are ignored, and the view hears only about success, after the map is
     * filled.
     */
    public void loadItems(Boolean refresh) {
        TicketData ticketData = new TicketData(0L);
        ticketData.setOrgId(this.record.getOrgId());
        ticketData.setLayoutName(String.valueOf(this.selectedItem.getId()));
        LookupPropListUseCase.LookupPropRequestValues requestValue = new LookupPropListUseCase.LookupPropRequestValues(ticketData, refresh);
        this.repository.run2(AppProviders.UseCaseProvider.createTrashUseCase(), requestValue, new BackgroundTask.TaskCallback() {
            public void handleLookupProps(LookupPropListUseCase.LookupPropResponseValue useCaseResponse) {
                for (LookupProp lookupProp : (List<LookupProp>) useCaseResponse.getLookupProps()) {
                    FormPresenter.this.itemsMap.put(lookupProp.getFieldId(), lookupProp);
                }
                FormPresenter.this.view.onLookupPropsLoaded();
            }

            @Override
            public void onSuccess(Object useCaseResponse) {
                handleLookupProps((LookupPropListUseCase.LookupPropResponseValue) useCaseResponse);
            }

            @Override
            public void onError(ErrorResult error) {
            }

            @Override
            public void onProgress(int percentage) {
            }
        });
    }

    public void loadLayout() {
        // Fetches the org preferences for the record's org. Null preferences or null permissions
        // keep the previous errorInfo.
        OrgPermissionCache.getOrgPermissions(String.valueOf(this.record.getOrgId()), new AbstractProgressCallback() {
            @Override
            public void onResult(Object result) {
                handleOrgPermissions((OrgLevelPreferences) result);
            }

            public void handleOrgPermissions(OrgLevelPreferences orgLevelPreferences) {
                if (orgLevelPreferences != null && orgLevelPreferences.getProfilePermissions() != null) {
                    FormPresenter.this.errorInfo = orgLevelPreferences.getProfilePermissions();
                }
            }
        });
    }

    /**
     * As in fetchForm, a missing network only shows a toast before the request goes out. On
     * success the returned properties are copied into the selected layout when both the response
     * and its properties are non-null. Errors are ignored.
     */
    public void loadOwner() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.instance.showErrorToast(R.string.common_no_network_connection);
        }
        LoadLayoutCountUseCase.CountRequestValues requestValue = new LoadLayoutCountUseCase.CountRequestValues(this.record);
        this.repository.run2(AppProviders.UseCaseProvider.createOnboardingUseCase(), requestValue, new BackgroundTask.TaskCallback() {
            public void handleCountResponse(LoadLayoutCountUseCase.CountResponseValue value) {
                if (value.getResponse() != null && value.getResponse().getProperties() != null) {
                    FormPresenter.this.getSelectedItem().setProperties(value.getResponse().getProperties());
                }
            }

            @Override
            public void onSuccess(Object useCaseResponse) {
                handleCountResponse((LoadLayoutCountUseCase.CountResponseValue) useCaseResponse);
            }

            @Override
            public void onError(ErrorResult error) {
            }

            @Override
            public void onProgress(int percentage) {
            }
        });
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSelectedItem(RecordLayout selectedItem) {
        this.selectedItem = selectedItem;
    }
}
