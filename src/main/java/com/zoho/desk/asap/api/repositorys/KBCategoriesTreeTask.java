package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

/**
 * Task that fetches the knowledge base category tree for the portal given by portalId.
 */
public final class KBCategoriesTreeTask extends BaseApiRequest {
    /**
     * Callback to notify the result of the KB categories tree retrieval operation.
     */
    public final ZDPortalCallback.KBCategoryCallback categoryCallback;
    /**
     * The ID of the portal for which the KB categories tree is being retrieved.
     */
    public final String portalId;

    /**
     * Constructor to initialize the task for retrieving the KB categories tree.
     *
     * @param repository ArticleRepository instance responsible for processing the API request.
     * @param paramsHashMap HashMap containing request parameters.
     * @param callback ZDPortalCallback to handle success or failure of the API request.
     * @param categoryCallback KBCategoryCallback to handle the response containing the KB categories tree.
     * @param id String representing the portal ID for which the KB categories tree is to be retrieved.
     */
    public KBCategoriesTreeTask(ArticleRepository repository, HashMap<String, String> paramsHashMap,
                         ZDPortalCallback callback,
                         ZDPortalCallback.KBCategoryCallback categoryCallback,
                         String id) {
        // The ID comes last in this constructor, after the category callback; call sites must
        // follow this order.
        super(repository, paramsHashMap, callback);
        this.categoryCallback = categoryCallback;
        portalId = id;
    }

    /**
     * The base run must come first. On error, no tree request is made.
     */
    @Override
    public final void run() {
        super.run();
        if (error != null) {
            return;
        }
        // The handler holds this task so it can reach categoryCallback when the tree arrives.
        KBCategoryHandler handler = new KBCategoryHandler(this);
        DeskBaseAPIRepository.networkInterface.getKBCategoriesTree(portalId, params, context).enqueue(handler);
    }
}
