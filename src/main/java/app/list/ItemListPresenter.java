/*
 * A presenter contract: it is attached to an ItemListView, observes items within a coroutine scope
 * and pushes them to the view.
 */
package app.list;

import androidx.lifecycle.LifecycleCoroutineScope;

import java.util.ArrayList;

import app.provider.Presenter;

public interface ItemListPresenter extends Presenter {
    public void attachView(ItemListView itemsView);

    public Void observeItems(LifecycleCoroutineScope liveData, boolean local);

    public void showItems(ArrayList items);

    ArrayList getItems();
}
