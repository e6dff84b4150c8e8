/*
 * Abstract base for view-model components that are configured with a record and refreshed under
 * three flags. A static helper fills omitted flags from a bit mask before calling refresh.
 * Subclasses write one shared mutable live data through the protected getter, and outside callers
 * observe the same object through the read-only getter. The active and visible flags change only
 * through their setters.
 */
package app.articles2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.model5.RecordModel;
import app.viewmodel.BaseViewModel;

public  abstract  class BaseComponent extends BaseViewModel {

    // Configure with a record: the one to act on
    public abstract void configure(RecordModel state);

    // Refresh
    public abstract void refresh(boolean fetch, boolean keepSelection, boolean showProgressBar);

    // Calls refresh with every flag whose bit is set in mask replaced by false
    public static void refresh$default(BaseComponent component, boolean fetch, boolean keepSelection,
                                       boolean showProgressBar, int mask, Object superCall) {
        // A non-null superCall is rejected before any refresh runs.
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAttachments");
        }
        // Example: mask 5 sets bits 1 and 4, so fetch and showProgressBar become false while
        // keepSelection passes through unchanged.
        component.refresh((mask & 1) != 0 ? false : fetch, (mask & 2) != 0 ? false : keepSelection,
                (mask & 4) != 0 ? false : showProgressBar);
    }

    private final MutableLiveData lifecycleRegistry = new MutableLiveData();

    private boolean active;
    private boolean visible;

    public final boolean isActive() {

        return active;
    }

    protected final MutableLiveData getLifecycleRegistry() {
        return lifecycleRegistry;
    }

    public final LiveData getLifecycleOwner() {
        return lifecycleOwner;
    }

    /**
     * Declared after lifecycleRegistry, so initialization order gives it that already-created
     * instance rather than null.
     */
    private final LiveData lifecycleOwner = lifecycleRegistry;

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }
}
