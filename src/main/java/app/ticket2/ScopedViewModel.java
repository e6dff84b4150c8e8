package app.ticket2;

import androidx.lifecycle.ViewModel;

import app.flow.ItemsFlow;
import app.flow.MutableStateValue;
import app.flow.StateHolders;
import app.viewstate.ViewState;

/**
 * Base view model with one state holder that starts at ViewState.Empty; subclasses react to rating
 * filter changes.
 */
public abstract class ScopedViewModel extends ViewModel {
    private final MutableStateValue mutableState = StateHolders.createState(ViewState.Empty.INSTANCE);
    /**
     * Same object as mutableState, exposed under the read-only type for observers.
     */
    private final ItemsFlow state = mutableState;

    public abstract void onRatingSelected(MultiTicketListFilter filter);

    public abstract void onRatingRemoved(MultiTicketListFilter filter);

    public abstract void onRatingUpdated(MultiTicketListFilter filter);

    public final ItemsFlow getState() {
        return state;
    }

    public final MutableStateValue getMutableState() {
        return mutableState;
    }
}
