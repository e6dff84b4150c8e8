/*
 * Sends knowledge-base requests to the server: categories, category trees, article lists and
 * searches, article details, comments, attachments and downloads, votes, feedback, and
 * previous/next and related articles. Each method checks ZohoDeskAPIImpl.checkInit() and takes the
 * singleton's kbAPIRepository (an ArticleRepository). It builds a single request object from
 * params, the callback and any ids or language, then hands it to sendAPI. The contact calls use
 * sendAuthenticatedAPI, but every call in this class goes through sendAPI. The class holds no
 * state, and results come back only through the callback given.
 */
package com.zoho.desk.asap.api;

import com.zoho.desk.asap.api.repositorys.DislikeArticleRequest;
import com.zoho.desk.asap.api.repositorys.ArticleDetailsRequest;
import com.zoho.desk.asap.api.repositorys.PrevNextArticlesRequest;
import com.zoho.desk.asap.api.repositorys.ArticleRepository;
import com.zoho.desk.asap.api.repositorys.KBCategoriesTask;
import com.zoho.desk.asap.api.repositorys.ArticleDetailsRequest2;
import com.zoho.desk.asap.api.repositorys.ArticleVoteRequest;
import com.zoho.desk.asap.api.repositorys.ArticleSearchRequest;
import com.zoho.desk.asap.api.repositorys.ArticleCommentsRequest;
import com.zoho.desk.asap.api.repositorys.ArticlesRequest;
import com.zoho.desk.asap.api.repositorys.ArticleAttachmentsRequest;
import com.zoho.desk.asap.api.repositorys.DownloadArticleAttachmentTask;
import com.zoho.desk.asap.api.repositorys.ArticlesByTagTask;
import com.zoho.desk.asap.api.repositorys.ArticleFeedbackTask;
import com.zoho.desk.asap.api.repositorys.KBCategoriesTreeTask;
import com.zoho.desk.asap.api.repositorys.GetKBCategoryWithPermalinkTask;
import com.zoho.desk.asap.api.repositorys.RelatedArticlesListRequest;
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;

import java.util.HashMap;

public class ZDPortalKBAPI {

    /**
     * Fetches the root categories with a KBCategoriesTask built from params and the callback,
     * which fills two constructor slots. If checkInit fails, no task is built or sent, and the
     * same holds for every method in this class.
     */
    public static void geRootKBCategories(
            final ZDPortalCallback.KBCategoriesCallback callback,
            final HashMap<String, String> params
    ) {

        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl instance = ZohoDeskAPIImpl.getInstance();
            ArticleRepository articleRepository = instance.kbAPIRepository;
            KBCategoriesTask kbCategoriesTask = new KBCategoriesTask(articleRepository, params, callback, callback);
            articleRepository.sendAPI(kbCategoriesTask);
        }
    }

    /**
     * ArticlesByTagTask is built from params and the callback alone. This method takes no tag
     * argument, so any tag criteria can only travel in the params map.
     */
    public static void articlesSearchByTag(
            final ZDPortalCallback.ArticlesCallback callback,
            final HashMap<String, String> params
    ) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl instance = ZohoDeskAPIImpl.getInstance();
            ArticleRepository articleRepository = instance.kbAPIRepository;
            ArticlesByTagTask articlesByTagTask = new ArticlesByTagTask(articleRepository, params, callback, callback);
            articleRepository.sendAPI(articlesByTagTask);
        }
    }

    /**
     * articleId and language go to ArticleAttachmentsRequest as their own arguments, placed
     * between the first and the repeated callback, and params is passed unchanged beside them.
     */
    public static void getArticleAttachments(
            final ZDPortalCallback.AttachmentsCallback callback,
            final String articleId,
            final String language,
            final HashMap<String, String> params
    ) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl instance = ZohoDeskAPIImpl.getInstance();
            ArticleRepository articleRepository = instance.kbAPIRepository;
            ArticleAttachmentsRequest attachmentsRequest = new ArticleAttachmentsRequest(articleRepository, params, callback, articleId, language, callback);
            articleRepository.sendAPI(attachmentsRequest);
        }
    }

    public static void getArticlesList(
            final ZDPortalCallback.ArticlesCallback callback,
            final HashMap<String, String> params
    ) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl instance = ZohoDeskAPIImpl.getInstance();
            ArticleRepository articleRepository = instance.kbAPIRepository;
            ArticlesRequest articlesRequest = new ArticlesRequest(articleRepository, params, callback, callback);
            articleRepository.sendAPI(articlesRequest);
        }
    }

    /**
     * articleId comes before attachmentId in the task's arguments. Both are Strings, so swapping
     * them would still compile but would send the ids in the wrong places.
     */
    public static void downloadArticleAttachment(
            final ZDPortalCallback.DownloadAttachmentCallback callback,
            final String articleId,
            final String language,
            final String attachmentId,
            final HashMap<String, String> params
    ) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl instance = ZohoDeskAPIImpl.getInstance();
            ArticleRepository articleRepository = instance.kbAPIRepository;
            // The content's path names the article and the attachment; the task's file name (a query
            // that the caller has no value for) stays unset.
            DownloadArticleAttachmentTask downloadArticleAttachmentTask =
                    new DownloadArticleAttachmentTask(articleRepository, params, callback, articleId, attachmentId,
                            null, callback);
            articleRepository.sendAPI(downloadArticleAttachmentTask);
        }
    }

    /**
     * Looks up an article by id and language through ArticleDetailsRequest2.
     * getArticleDetailsWithPermalink, below, uses the separate ArticleDetailsRequest class and has
     * no id argument.
     */
    public static void getArticleDetails(
            final ZDPortalCallback.ArticleDetailsCallback callback,
            final String articleId,
            final String language,
            final HashMap<String, String> params
    ) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl instance = ZohoDeskAPIImpl.getInstance();
            ArticleRepository articleRepository = instance.kbAPIRepository;
            ArticleDetailsRequest2 articleDetailsRequest = new ArticleDetailsRequest2(articleRepository, params, callback, articleId, language, callback);
            articleRepository.sendAPI(articleDetailsRequest);
        }
    }

    /**
     * No article id or language is taken here, so the request is built from params and the
     * callback only, and params has to hold whatever identifies the article.
     */
    public static void getArticleDetailsWithPermalink(
            final ZDPortalCallback.ArticleDetailsCallback callback,
            final HashMap<String, String> params
    ) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl instance = ZohoDeskAPIImpl.getInstance();
            ArticleRepository articleRepository = instance.kbAPIRepository;
            ArticleDetailsRequest articleDetailsRequest = new ArticleDetailsRequest(articleRepository, params, callback, callback);
            articleRepository.sendAPI(articleDetailsRequest);
        }
    }

    /**
     * GetKBCategoryWithPermalinkTask is built the same way as the permalink article lookup: params
     * and the callback, with no id argument. It reports back through a KBCategoryCallback.
     */
    public static void getKBCategoryWithPermalink(
            final ZDPortalCallback.KBCategoryCallback callback,
            final HashMap<String, String> params
    ) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl instance = ZohoDeskAPIImpl.getInstance();
            ArticleRepository articleRepository = instance.kbAPIRepository;
            GetKBCategoryWithPermalinkTask getKBCategoryWithPermalinkTask = new GetKBCategoryWithPermalinkTask(articleRepository, params, callback, callback);
            articleRepository.sendAPI(getKBCategoryWithPermalinkTask);
        }
    }

    /**
     * ArticleCommentsRequest gets articleId and language in the same positions as the attachments
     * and details requests, after params and the first callback.
     */
    public static void getArticleComments(
            final ZDPortalCallback.ArticleCommentsCallback callback,
            final String articleId,
            final String language,
            final HashMap<String, String> params
    ) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl instance = ZohoDeskAPIImpl.getInstance();
            ArticleRepository articleRepository = instance.kbAPIRepository;
            ArticleCommentsRequest articleCommentsRequest = new ArticleCommentsRequest(articleRepository, params, callback, articleId, language, callback);
            articleRepository.sendAPI(articleCommentsRequest);
        }
    }

    /**
     * searchInAttachments is a separate boolean passed straight to ArticleSearchRequest, between
     * the first callback and the repeated one, rather than an entry in the params map.
     */
    public static void searchArticles(
            final ZDPortalCallback.ArticlesCallback callback,
            final boolean searchInAttachments,
            final HashMap<String, String> params
    ) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl instance = ZohoDeskAPIImpl.getInstance();
            ArticleRepository articleRepository = instance.kbAPIRepository;
            ArticleSearchRequest articleSearchRequest = new ArticleSearchRequest(articleRepository, params, callback, searchInAttachments, callback);
            articleRepository.sendAPI(articleSearchRequest);
        }
    }

    /**
     * likeArticle and dislikeArticle take identical arguments and the same
     * ArticleUpdateVoteCallback type. This one builds an ArticleVoteRequest.
     */
    public static void likeArticle(
            final ZDPortalCallback.ArticleUpdateVoteCallback callback,
            final String articleId,
            final String language,
            final HashMap<String, String> params
    ) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl instance = ZohoDeskAPIImpl.getInstance();
            ArticleRepository articleRepository = instance.kbAPIRepository;
            ArticleVoteRequest articleVoteRequest = new ArticleVoteRequest(articleRepository, params, callback, articleId, language, callback);
            articleRepository.sendAPI(articleVoteRequest);
        }
    }

    /**
     * Mirrors likeArticle but builds a DislikeArticleRequest. The local variable is still named
     * articleVoteRequest, and it holds the dislike request.
     */
    public static void dislikeArticle(
            final ZDPortalCallback.ArticleUpdateVoteCallback callback,
            final String articleId,
            final String language,
            final HashMap<String, String> params
    ) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl instance = ZohoDeskAPIImpl.getInstance();
            ArticleRepository articleRepository = instance.kbAPIRepository;
            DislikeArticleRequest articleVoteRequest = new DislikeArticleRequest(articleRepository, params, callback, articleId, language, callback);
            articleRepository.sendAPI(articleVoteRequest);
        }
    }

    /**
     * In KBCategoriesTreeTask's constructor, language comes last, after both callback slots. In
     * the article requests it comes right after articleId, so argument order differs between these
     * constructors.
     */
    public static void getKBCategoriesTree(
            final ZDPortalCallback.KBCategoryCallback callback,
            final String language,
            final HashMap<String, String> params
    ) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl instance = ZohoDeskAPIImpl.getInstance();
            ArticleRepository articleRepository = instance.kbAPIRepository;
            KBCategoriesTreeTask kbCategoriesTreeTask = new KBCategoriesTreeTask(articleRepository, params, callback, callback, language);
            articleRepository.sendAPI(kbCategoriesTreeTask);
        }
    }

    /**
     * The feedback body is a String-to-String map handed over as is, without the JSON conversion
     * that createContact applies. ArticleFeedbackTask receives it after articleId and language and
     * before the repeated callback.
     */
    public static void articleFeedback(
            final ZDPortalCallback.ArticleFeedbackCallback callback,
            final String articleId,
            final String language,
            final HashMap<String, String> body,
            final HashMap<String, String> params
    ) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl instance = ZohoDeskAPIImpl.getInstance();
            ArticleRepository articleRepository = instance.kbAPIRepository;
            ArticleFeedbackTask articleFeedbackTask = new ArticleFeedbackTask(articleRepository, params, callback, articleId, language, body, callback);
            articleRepository.sendAPI(articleFeedbackTask);
        }
    }

    /**
     * Unlike most methods here, this one takes the callback as its third parameter, after
     * articleId and language. PrevNextArticlesRequest still receives the callback in the usual two
     * slots.
     */
    public static void getPrevNextArticles(
            final String articleId,
            final String language,
            final ZDPortalCallback.KBPrevNextArticlesCallback callback,
            final HashMap<String, String> params
    ) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl instance = ZohoDeskAPIImpl.getInstance();
            ArticleRepository articleRepository = instance.kbAPIRepository;
            PrevNextArticlesRequest prevNextArticlesRequest = new PrevNextArticlesRequest(articleRepository, params, callback, articleId, language, callback);
            articleRepository.sendAPI(prevNextArticlesRequest);
        }
    }

    /**
     * Takes the same parameter order as getPrevNextArticles, with the callback after articleId and
     * language, and returns the related list through an ArticlesCallback, like the article list
     * and search calls.
     */
    public static void getRelatedArticles(
            final String articleId,
            final String language,
            final ZDPortalCallback.ArticlesCallback callback,
            final HashMap<String, String> params
    ) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl instance = ZohoDeskAPIImpl.getInstance();
            ArticleRepository articleRepository = instance.kbAPIRepository;
            RelatedArticlesListRequest relatedArticlesRequest = new RelatedArticlesListRequest(articleRepository, params, callback, articleId, language, callback);
            articleRepository.sendAPI(relatedArticlesRequest);
        }
    }
}
