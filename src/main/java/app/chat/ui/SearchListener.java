/*
 * Listener receiving a query together with its results, or with its filter warnings.
 */
package app.chat.ui;

import java.util.List;

public interface SearchListener
{
    void onSearch(CharSequence query, List results);

    void onFilter(CharSequence query, List warnings);
}
