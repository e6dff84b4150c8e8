/*
 * Holds screen state for a detail view. Plain flags, counters and a position are read and written
 * through getters and setters. Observers watch three LiveData streams: loading, error code and an
 * action pulse. Each stream is a private MutableLiveData, exposed through a final LiveData field
 * that points at the same object, so only this class's methods can push values. postDetailLoading,
 * postError and pulseAction all use setValue, so under LiveData's rules they must be called on the
 * main thread.
 */
package app.chat.broadcast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.viewmodel.BaseViewModel;

import com.zoho.support.coroutinebase.domain.model.ErrorResponse;

public final class DetailStateViewModel extends BaseViewModel {
    private boolean closeBlocked;
    private boolean alertShown;

    private MutableLiveData<Boolean> mutableAction;
    /**
     * Same object as mutableAction, typed as LiveData so outside callers can observe it but not
     * set it.
     */
    private final LiveData<Boolean> action;

    private int errorCount;
    private int recordCount;

    private MutableLiveData<ErrorResponse.ErrorCode> mutableError;
    private final LiveData<ErrorResponse.ErrorCode> error;
    private int currentPosition;
    private MutableLiveData<Boolean> mutableDetailLoading;
    private final LiveData<Boolean> detailLoading;
    /**
     * A plain boolean kept apart from the detailLoading stream; each is set by its own method and
     * nothing here keeps them in step.
     */
    private boolean detailLoadingFlag;

    public DetailStateViewModel() {
        // Loading starts as false, but the error stream starts with no value, so error observers
        // get nothing until postError is first called.
        this.mutableDetailLoading = new MutableLiveData<>(false);
        this.detailLoading = mutableDetailLoading;
        this.mutableError = new MutableLiveData<>();
        this.error = this.mutableError;
        this.mutableAction = new MutableLiveData<>(false);
        this.action = this.mutableAction;
    }

    // Emits false and then true so observers always see a fresh true value.
    public final void pulseAction() {
        this.mutableAction.setValue(false);
        this.mutableAction.setValue(true);
    }

    public final boolean getCloseBlocked() {
        return this.closeBlocked;
    }

    public final boolean getAlertShown() {
        return this.alertShown;
    }

    public final LiveData<Boolean> getAction() {
        return this.action;
    }

    public final int getErrorCount() {
        return this.errorCount;
    }

    public final int getRecordCount() {
        return this.recordCount;
    }

    public final LiveData<ErrorResponse.ErrorCode> getError() {
        return this.error;
    }

    public final int getCurrentPosition() {
        return this.currentPosition;
    }

    public final LiveData<Boolean> getDetailLoading() {
        return this.detailLoading;
    }

    public final boolean getDetailLoadingFlag() {
        return this.detailLoadingFlag;
    }

    public final void setCloseBlocked(boolean value) {
        this.closeBlocked = value;
    }

    public final void setAlertShown(boolean value) {
        this.alertShown = value;
    }

    public final void setErrorCount(int value) {
        this.errorCount = value;
    }

    public final void setRecordCount(int value) {
        this.recordCount = value;
    }

    public final void postDetailLoading(boolean value) {
        this.mutableDetailLoading.setValue(value);
    }

    public final void setDetailLoadingFlag(boolean value) {
        this.detailLoadingFlag = value;
    }

    public final void setCurrentPosition(int value) {
        this.currentPosition = value;
    }

    /**
     * A null code is stored as it is and delivered to observers like any other value.
     */
    public final void postError(ErrorResponse.ErrorCode code) {
        this.mutableError.setValue(code);
    }
}
