package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

/**
 * Task that posts feedback on an article. It keeps the repository typed as ArticleRepository so
 * run can convert the feedback map through it.
 */
public final class ArticleFeedbackTask extends BaseApiRequest {
    /**
     * The repository for handling article requests.
     */
    public final ArticleRepository repository;
    /**
     * The callback for article feedback operation.
     */
    public final ZDPortalCallback.ArticleFeedbackCallback feedbackCallback;
    /**
     * The ID of the article for which feedback is being submitted.
     */
    public final String articleId;
    /**
     * The type of feedback being submitted.
     */
    public final String feedbackType;
    /**
     * The feedback data for the article.
     */
    public final HashMap feedbackData;

    /**
     * Constructor to initialize the article feedback task.
     *
     * @param repository The repository for handling article requests.
     * @param paramsHashMap The parameters for the article feedback request.
     * @param callback A generic callback interface for handling the result of the request.
     * @param id The ID of the article for which feedback is being submitted.
     * @param type The type of feedback being submitted.
     * @param data The feedback data for the article.
     * @param feedbackCallback The callback for the article feedback operation.
     */
    public ArticleFeedbackTask(ArticleRepository repository, HashMap<String, String> paramsHashMap,
                        ZDPortalCallback callback,
                        String id, String type, HashMap data,
                        ZDPortalCallback.ArticleFeedbackCallback feedbackCallback) {
        super(repository, paramsHashMap, callback);
        this.repository = repository;
        articleId = id;
        feedbackType = type;
        feedbackData = data;
        this.feedbackCallback = feedbackCallback;
    }

    /**
     * The base run must come first. With an error set, the feedback map is never converted or
     * sent.
     */
    @Override
    public final void run() {
        super.run();
        if (error != null) {
            return;
        }
        // feedbackData is a raw HashMap and is converted only at send time. Changes made to it
        // before run are therefore included.
        DeskBaseAPIRepository.networkInterface.articleFeedback(articleId, feedbackType, repository.mapToJson(feedbackData), params, context).enqueue(new FeedbackPostHandler(this));
    }
}
