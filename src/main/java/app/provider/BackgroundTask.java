/*
 * Base class for work that runs off the calling thread. A caller sets the parameter and the
 * callback, then run passes the parameter to the subclass's perform and turns any thrown Exception
 * into an error reported through the callback. run never reports success or progress itself, so
 * perform must call the callback for those.
 */
package app.provider;

import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.util.StringUtils;
import com.zoho.support.util.ZDeskAPIException;

import java.io.IOException;

import org.json.JSONException;

import app.base.ErrorResult;

public abstract class BackgroundTask implements Runnable {
    private TaskParam presenter;
    private TaskCallback<Object> callback;
    private String taskName;

    public TaskCallback<Object> getCallback() {
        return callback;
    }

    protected abstract void perform(TaskParam param) throws IOException, JSONException;

    /**
     * A 403 from either the exception's code or its message becomes PERMISSION_DENIED, and
     * anything else becomes UNKNOWN_ERROR. The callback must already be set, because this calls it
     * directly.
     */
    protected void handleError(Throwable e) {
        e.printStackTrace();
        if (e instanceof ZDeskAPIException && ((ZDeskAPIException) e).getCode() == 403) {
            callback.onError(new ErrorResult(ErrorCode.PERMISSION_DENIED));
            return;
        }
        if (StringUtils.Companion.areNullSafeEqual(e.getMessage(), "403")) {
            callback.onError(new ErrorResult(ErrorCode.PERMISSION_DENIED));
            return;
        }
        callback.onError(new ErrorResult(ErrorCode.UNKNOWN_ERROR));
    }

    public void setPresenter(TaskParam presenter) {
        this.presenter = presenter;
    }

    public void setName(String name) {
        taskName = name;
    }

    @SuppressWarnings("unchecked")
    public void setCallback(TaskCallback<?> callback) {
        this.callback = (TaskCallback<Object>) callback;
    }

    @Override
    public void run() {
        try {
            perform(presenter);
        } catch (Exception e) {
            handleError(e);
        }
    }

    public interface TaskResult {

    }

    public interface TaskCallback<R> {
        void onSuccess(R result);
        void onError(ErrorResult error);
        void onProgress(int percentage);
    }

    public interface TaskParam {

    }
}
