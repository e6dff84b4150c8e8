/*
 * Renders a list of RecordModel items together with a backend model and a total record count.
 */
package app.articles.view;

import java.util.List;

import app.model5.RecordModel;

public interface ArticleListRenderer {

    void showArticles(List<RecordModel> aListModel, RecordModel aBackendModel, int aTotalRecords);

}
