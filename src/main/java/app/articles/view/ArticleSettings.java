/*
 * Extends ListView2 with per-position visibility and selection checks and a compact display
 * toggle.
 */
package app.articles.view;

import app.provider.ListView2;

public interface ArticleSettings extends ListView2 {

    void setItemVisible(int position, boolean visible);

    boolean isItemSelected(int position);

    void setCompact(boolean v);
}
