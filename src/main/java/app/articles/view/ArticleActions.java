/*
 * Receives card, share and paste taps that ArticleAdapter forwards, each with the tapped
 * SuggestedArticle.
 */
package app.articles.view;

import app.article3.SuggestedArticle;

public interface ArticleActions {
    void onCardClick(SuggestedArticle article);
    void onShareClick(SuggestedArticle article);
    void onPasteClick(SuggestedArticle article);
}
