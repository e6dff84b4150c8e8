/*
 * The contract a list screen implements for its presenter: it supplies the coroutine scope for
 * observing and receives results, errors, the end of loading and chosen actions.
 */
package app.list;

import androidx.lifecycle.LifecycleCoroutineScope;

import com.zoho.support.base.domain.model.ErrorCode;

import java.util.ArrayList;

import app.extensions.Extensions;
import app.provider.PresenterHost;

public interface ItemListView extends PresenterHost {

    public LifecycleCoroutineScope getStateLiveData();

    public void showResults(ArrayList items);

    void showError(ErrorCode error);


    public void hideLoading();

    void onActionSelected(Extensions action, int i);
}
