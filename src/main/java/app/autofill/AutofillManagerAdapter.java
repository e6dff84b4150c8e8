package app.autofill;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.autofill.AutofillManager;
import android.view.autofill.AutofillValue;

/**
 * Thin adapter: each call goes straight to the wrapped AutofillManager, which must be non-null.
 * Only the visibility call is gated or routed elsewhere.
 */
public final class AutofillManagerAdapter implements AutofillProxy {
    /**
     * The wrapped manager is held for this adapter's lifetime and is never replaced.
     */
    private final AutofillManager manager;

    /**
     * Constructor method to initialize AutofillManager.
     */
    public AutofillManagerAdapter(AutofillManager autofillManager) {
        this.manager = autofillManager;
    }

    /**
     * Updates the autofill state when a view's value changes, enabling system-level updates.
     *
     * @param view The view whose value has changed.
     * @param virtualId The virtual ID of the child view.
     * @param value The new autofill value of the child view.
     */
    @Override
    public void notifyValueChanged(View view, int virtualId, AutofillValue value) {
        manager.notifyValueChanged(view, virtualId, value);
    }

    /**
     * Notifies the system that the user has exited a specific view for autofill.
     *
     * @param view The view that the user exited.
     * @param virtualId The virtual ID of the child view.
     */
    @Override
    public void notifyViewExited(View view, int virtualId) {
        manager.notifyViewExited(view, virtualId);
    }

    /**
     * Requests autofill service to populate the child view.
     *
     * @param view The parent view.
     * @param virtualId The virtual ID of the child view.
     * @param rect The rectangular area of the child view.
     */
    @Override
    public void requestAutofill(View view, int virtualId, Rect rect) {
        manager.requestAutofill(view, virtualId, rect);
    }

    /**
     * Commits the current autofill operation, finalizing data.
     */
    @Override
    public void commit() {
        manager.commit();
    }

    /**
     * Reports a visibility change of the child view; only done from API 27 on.
     *
     * @param view The parent view.
     * @param virtualId The virtual ID of the child view.
     * @param isVisible The visibility of the view.
     */
    @Override
    public void notifyViewVisibility(View view, int virtualId, boolean isVisible) {
        // AutofillManager gained visibility reporting in API 27, O_MR1. On older devices this call
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            CornerRadiusStyler.INSTANCE.apply(view, manager, virtualId, isVisible);
        }
    }

    /**
     * Notifies the system that a view has entered, enabling autofill initialization.
     *
     * @param view The parent view.
     * @param virtualId The virtual ID of the child view.
     * @param rect The rectangular area of the child view.
     */
    @Override
    public void notifyViewEntered(View view, int virtualId, Rect rect) {
        manager.notifyViewEntered(view, virtualId, rect);
    }
}
