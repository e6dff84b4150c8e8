/*
 * Drives a form screen. start loads the form layout through the GetLayout use case and hands it to
 * the view. It then either loads an existing record in edit mode or has the view fill initial data
 * in add mode. The view is linked to this presenter in the constructor. The layout and record
 * filters are set through setters, not the constructor, so the layout filter must be set before
 * start runs. Subclasses supply loadRecord, which edit mode calls with forceFetch false and then,
 * when online, with forceFetch true.
 */
package com.zoho.support.layouts;

import com.zoho.support.R;
import com.zoho.support.base.BasePresenter;
import com.zoho.support.base.BaseView;
import com.zoho.support.base.DeskTaskExecutor;
import com.zoho.support.base.UseCase;
import com.zoho.support.base.UseCaseHandler;
import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.domain.model.BaseModel;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.layouts.data.LayoutsRepository;
import com.zoho.support.layouts.domain.models.Layout;
import com.zoho.support.layouts.domain.usecases.GetLayout;
import com.zoho.support.layouts.view.FormView;
import com.zoho.support.util.Utilities;
import com.zoho.evvevel.offline.OfflineActionUtil;

public abstract class FormPresenter<T extends FormView, RECORD extends BaseModel> implements BasePresenter {
    protected UseCaseHandler mUCHandler;
    protected T view;
    protected BaseFilter<Layout> layoutFilter;
    protected GetLayout getLayout;
    protected BaseFilter<RECORD> recordFilter;

    public BaseFilter<Layout> getLayoutFilter() {
        return layoutFilter;
    }

    public void setLayoutFilter(BaseFilter<Layout> layoutFilter) {
        this.layoutFilter = layoutFilter;
    }

    public BaseFilter<RECORD> getRecordFilter() {
        return recordFilter;
    }

    public void setRecordFilter(BaseFilter<RECORD> recordFilter) {
        this.recordFilter = recordFilter;
    }

    /**
     * Fixed at construction, this flag picks the edit path (load a record) or the add path
     * (initial data) once the layout arrives.
     */
    protected final boolean isEditMode;

    public FormPresenter(T view, UseCaseHandler useCaseHandler, LayoutsRepository layoutsRepository,
                         GetLayout getLayout, boolean isEditMode) {
        // The view gets its presenter reference here, before any of this presenter's fields are
        // assigned.
        view.setPresenter(this);
        this.view = view;
        mUCHandler = useCaseHandler;
        this.getLayout = getLayout;
        this.isEditMode = isEditMode;
    }

    @Override
    public void start() {
        loadLayout();
    }

    public void loadLayout() {
        // A missing network only produces a toast; the layout request is still handed to the use
        // case either way.
        if (!OfflineActionUtil.isDataNetworkAvailable()) {
            Utilities.INSTANCE.toast(R.string.common_no_network_connection);
        }
        view.showProgress(R.string.loading_form, false);
        // layoutFilter comes from setLayoutFilter; the constructor does not set it.
        GetLayout.RequestValues requestValues = new GetLayout.RequestValues(layoutFilter);
        mUCHandler.execute(getLayout, requestValues, new UseCase.UseCaseCallback<GetLayout.ResponseValues>() {
            @Override
            public void onSuccess(GetLayout.ResponseValues response) {
                // A success with a null layout is shown as a failed load; no record is loaded.
                if (response.getLayout() != null) {
                    view.onLayoutLoaded(response.getLayout());
                    view.hideProgress(false);
                    // In edit mode the record is first loaded without forcing a fetch, then loaded
                    // again with forceFetch only when the network is up. When offline, the user is
                    // told that sync is not possible.
                    if (isEditMode) {
                        loadRecord(false);
                        if (OfflineActionUtil.isDataNetworkAvailable()) {
                            loadRecord(true);
                        } else {
                            Utilities.INSTANCE.toast(R.string.common_unable_to_sync_no_network);
                        }
                    } else {
                        // In add mode the view fills its initial record data half a second later
                        // on the main thread, after it has received the layout.
                        DeskTaskExecutor.postDelayedToMainThread(() -> {
                            view.setInitialRecordData();
                        }, 500L);
                    }
                } else {
                    view.onLayoutLoadingFailed(null);
                    view.hideProgress(false);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                view.onLayoutLoadingFailed(errorResponse);
                view.hideProgress(false);
            }

            @Override
            public void publishProgress(int progress) {
                // The progress value is ignored; any progress update only swaps the message to the
                // downloading text.
                view.showProgress(R.string.common_downloading_please_wait, false);
            }
        });
    }

    public abstract void loadRecord(boolean forceFetch);

    @Override
    public void refresh() {

    }

    @Override
    public <T extends BaseView> void updateView(T view) {

    }

}
