/*
 * Presenter that also exposes an EntityId through getFilter.
 */
package app.provider;

import app.base.EntityId;

public interface FilterablePresenter extends Presenter {
    EntityId getFilter();
}
