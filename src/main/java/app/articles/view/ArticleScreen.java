/*
 * Screen contract for articles, built on FilterablePresenter, that narrows the filter to
 * TicketData. It adds loading an article by id with a success Consumer, refresh and editable
 * queries, error display and loading state.
 */
package app.articles.view;

import app.base.TicketData;
import app.provider.FilterablePresenter;

import java.util.function.Consumer;

public interface ArticleScreen extends FilterablePresenter {

    @Override
    TicketData getFilter();

    void loadArticle(Long id, Consumer onSuccess);

    boolean isRefreshing();

    boolean isEditable();

    void showError(String title, String currentValue, String isLoading);

    void setLoading(boolean loading);
}
