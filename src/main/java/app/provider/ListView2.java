/*
 * View contract for a list: items, plus empty, error and refreshing states.
 */
package app.provider;

import java.util.List;

public interface ListView2 extends PresenterHost {

    void showEmpty();

    void showItems(List values);

    void setRefreshing(boolean refreshing, boolean fetchFromServer);

    void showError();

}
