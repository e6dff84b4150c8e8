/*
 * Abstract ViewModel holding a view state flow that starts at ViewState.Empty; subclasses supply
 * the three rating filter callbacks. getState and getMutableState return the same flow object: the
 * first as a read-only StateFlow, the second open to writes.
 */
package app.ticket2;

import androidx.lifecycle.ViewModel;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import app.viewstate.ViewState;

public abstract class ScopedViewModel extends ViewModel {
    private final MutableStateFlow mutableState = StateFlowKt.MutableStateFlow(ViewState.Empty.INSTANCE);
    private final StateFlow state = mutableState;

    public abstract void onRatingSelected(MultiTicketListFilter filter);

    public abstract void onRatingRemoved(MultiTicketListFilter filter);

    public abstract void onRatingUpdated(MultiTicketListFilter filter);

    public final StateFlow getState() {
        return state;
    }

    public final MutableStateFlow getMutableState() {
        return mutableState;
    }
}
