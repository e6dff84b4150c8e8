/*
 * Handles the result of a community topic delete request. On success it removes the topic's row
 * from the local topic table through the DAO's prepared delete statement inside a transaction.
 * Unless told to skip, it then updates the category's post count, and finally it calls the success
 * function. A failure passes the exception to the error function and leaves local data as it was.
 */
package com.zoho.desk.asap.asap_community.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.asap_community.localdata.DeskTopicDAO;
import com.zoho.desk.asap.asap_community.localdata.TopicDaoImpl;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class CommunityDeleteTopicCallbackHandler implements ZDPortalCallback.CommunityDeleteTopicCallback {

    public final CommunityAPIRepo $repository;
    public final String $topicId;
    public final boolean $skipCategoryUpdate;
    public final String $categoryId;
    public final Function0 $onSuccessCallback;
    public final Function1 $onErrorCallback;

    public CommunityDeleteTopicCallbackHandler(CommunityAPIRepo $repository, String $topicId, boolean $skipCategoryUpdate, String $categoryId, Function0 $onSuccessCallback, Function1 $onErrorCallback) {
        this.$repository = $repository;
        this.$topicId = $topicId;
        this.$skipCategoryUpdate = $skipCategoryUpdate;
        this.$categoryId = $categoryId;
        this.$onSuccessCallback = $onSuccessCallback;
        this.$onErrorCallback = $onErrorCallback;
    }

    @Override
    public void onException(ZDPortalException e) {
        $onErrorCallback.invoke(e);
    }

    @Override
    public void onTopicDeleted() {
        // Remove the deleted topic from the local cache by its id
        DeskTopicDAO topicDao = $repository.getCommunityDatabase().deskTopicDAO();
        String topicId = this.$topicId;
        TopicDaoImpl topicDaoImpl = (TopicDaoImpl) topicDao;
        // This Room check runs before the statement is acquired, so if it throws, the shared
        // statement is never held.
        topicDaoImpl.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = topicDaoImpl.deleteTopicStatement.acquire();
        // A null id is bound as SQL NULL instead of being passed to bindString.
        if (topicId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, topicId);
        }
        topicDaoImpl.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            topicDaoImpl.database.setTransactionSuccessful();
        } finally {
            topicDaoImpl.database.endTransaction();
            topicDaoImpl.deleteTopicStatement.release(statement);
        }
        // Unless the skip flag is set, updatePostCount is called for the category with FALSE. This
        // happens after the topic row is gone and before the success function runs.
        if (!$skipCategoryUpdate) {
            $repository.getCommunityDatabase().deskCommunityCategoryDAO().updatePostCount($categoryId, Boolean.FALSE);
        }
        $onSuccessCallback.invoke();
    }
}
