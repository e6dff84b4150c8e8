/*
 * Gives article list, article detail, ticket info and compose screens their share and paste event
 * names. All of them end in the capitalised category Articles, and INSTANCE's getters hand back
 * the shared static strings unchanged.
 */
package app.tracking;

public final class ArticlesEvents {
    public static final int VERSION = 8;
    /**
     * Built before the name fields below are assigned; the empty constructor reads none of them,
     * and if it ever did it would see null.
     */
    public static final ArticlesEvents INSTANCE = new ArticlesEvents();
    private static String articleListShare = "article_list_share-Articles";
    private static String articleDetailShare = "article_detail_share-Articles";
    private static String articleListPaste = "article_list_paste-Articles";
    private static String articleDetailPaste = "article_detail_paste-Articles";
    private static String ticketDetailInfoArticles = "ticket_detail_info_articles-Articles";
    private static String composeArticles = "compose_articles-Articles";

    private ArticlesEvents() {}

    public final String getArticleListShare() {
        return articleListShare;
    }

    public final String getArticleDetailShare() {
        return articleDetailShare;
    }

    public final String getArticleListPaste() {
        return articleListPaste;
    }

    public final String getArticleDetailPaste() {
        return articleDetailPaste;
    }

    public final String getTicketDetailInfoArticles() {
        return ticketDetailInfoArticles;
    }

    public final String getComposeArticles() {
        return composeArticles;
    }

}
