/*
 * Abstract contract for article storage, implemented by SolutionDetailsDaoImpl and returned from
 * DeskKBDatabase_Impl.deskKBArticleDAO(). It mixes writes (single and batch inserts, an
 * int-returning update, a category delete and a combined list-and-category call) with reads that
 * return KBArticleEntity values for string filters.
 */
package com.zoho.desk.asap.kb.localdata;

import com.zoho.desk.asap.kb.entities.KBArticleEntity;

import java.util.ArrayList;

public abstract class KBArticleDAO {
    public abstract void deleteArticlesByCategory(String categoryId);

    public abstract KBArticleEntity getArticle(String first, String second);

    /**
     * The five list lookups from here through getSectionArticles take three to seven positional
     * string filters, whose meaning and order the implementation fixes, and each must return a
     * concrete ArrayList.
     */
    public abstract ArrayList<KBArticleEntity> getCategoryArticles(String first, String second, String third);

    public abstract ArrayList<KBArticleEntity> getFilteredArticles(String first, String second, String third, String fourth, String fifth, String sixth, String seventh);

    public abstract ArrayList<KBArticleEntity> getLocaleArticles(String first, String second, String third, String fourth, String fifth, String sixth);

    public abstract ArrayList<KBArticleEntity> getScopedArticles(String first, String second, String third, String fourth, String fifth);

    public abstract ArrayList<KBArticleEntity> getSectionArticles(String first, String second, String third, String fourth);

    public abstract ArrayList<KBArticleEntity> getSolutionsForLocale(String first, String second);

    public abstract void insertArticles(ArrayList<KBArticleEntity> articles);

    public abstract void insert(KBArticleEntity article);

    public abstract int update(KBArticleEntity article);

    public abstract void deleteArticlesInsertList(ArrayList<KBArticleEntity> articles, String categoryId);

    public abstract ArrayList<KBArticleEntity> searchSolutionsForLocale(String searchString, String locale);
}
