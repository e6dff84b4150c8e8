/*
 * Declares the knowledge-base article operations that a Room database implementation must provide:
 * lookups by category, paged queries that take a lastId and ids to exclude, text search, and
 * reading or updating a single article. Only replaceArticles has a body, and it is built from two
 * of the abstract methods.
 */
package com.zoho.deskportalsdk.android.localdata;

import com.zoho.deskportalsdk.android.network.DeskSolutionResponse;

import java.util.ArrayList;
import java.util.List;

public abstract class DeskKBArticleDAO {

    public abstract List<DeskSolutionResponse> getArticlesByCategoryId(long categoryId);

    public abstract void insertArticle(DeskSolutionResponse article);

    public abstract void insertArticles(ArrayList<DeskSolutionResponse> solutions);

    public abstract void deleteByCategoryId(long categoryId);

    public abstract void deleteAllArticles();

    public void replaceArticles(long categoryId, ArrayList<DeskSolutionResponse> solutions) {
        // Deleting first means the category ends up holding only the articles in solutions; an
        // empty list leaves it with none.
        deleteByCategoryId(categoryId);
        insertArticles(solutions);
    }

    public abstract List<DeskSolutionResponse> queryArticlesByCategory(long categoryId, String lastId);

    public abstract List<DeskSolutionResponse> queryArticlesByCategoryAndFilter(long categoryId, String excludeList, String lastId);

    public abstract List<DeskSolutionResponse> queryArticlesByCategoryWithFilters(long categoryId, String excludeId, String omit, String lastId);

    public abstract List<DeskSolutionResponse> queryArticlesByCategoryWithFilterSet(long categoryId, String itemId1, String itemId2, String itemId3, String lastId);

    public abstract List<DeskSolutionResponse> queryArticlesByCategoryWithFilterPair(long categoryId, String excludeArticle, String excludeParent1, String excludeParent2, String lastId, String unusedParam);

    public abstract List<DeskSolutionResponse> searchArticles(String searchText);

    public abstract int updateArticle(DeskSolutionResponse article);

    public abstract DeskSolutionResponse getArticleById(long articleId);
}
