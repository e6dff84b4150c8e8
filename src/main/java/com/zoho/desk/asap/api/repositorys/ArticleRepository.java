/*
 * Article repository with its own lazily created singleton. Constructing it, like any
 * DeskBaseAPIRepository, replaces the shared static networkInterface.
 */
package com.zoho.desk.asap.api.repositorys;

import android.content.Context;

public final class ArticleRepository extends DeskBaseAPIRepository{

    /**
     * This field hides DeskBaseAPIRepository.instance, so it holds a separate object.
     */
    public static ArticleRepository instance;

    public static ArticleRepository getInstance(Context context) {

        if (instance == null) {
            instance = new ArticleRepository(context);
        }
        return instance;
    }

    public ArticleRepository(Context context) {
        super(context);
    }
}
