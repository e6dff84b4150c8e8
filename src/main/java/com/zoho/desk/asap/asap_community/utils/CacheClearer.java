package com.zoho.desk.asap.asap_community.utils;

import android.content.Context;

import com.zoho.desk.asap.api.util.APIProviderContract;
import com.zoho.desk.asap.asap_community.localdata.DeskCommunityDatabase;
import com.zoho.desk.asap.asap_community.localdata.TopicDaoImpl;
import com.zoho.desk.asap.asap_community.repositorys.CommunityAPIRepo;

import y5.g_2;

/**
 * Clears the community caches: categories, topics and widget topics in the in-memory database,
 * then old data held by the repository.
 */
public final class CacheClearer implements APIProviderContract.ClearDataContract {
    public final CommunityManager $manager;

    public CacheClearer(CommunityManager $manager) {
        this.$manager = $manager;
    }
    @Override
    public void clearData(Context context) {
        $manager.getConfiguration();
        DeskCommunityDatabase.getInMemoryDatabase(context).deskCommunityCategoryDAO().deleteAllCategories();
        // Remove all cached topics
        TopicDaoImpl topicDaoImpl = (TopicDaoImpl) DeskCommunityDatabase.getInMemoryDatabase(context).deskTopicDAO();
        topicDaoImpl.database.assertNotSuspendingTransaction();
        g_2 statement = topicDaoImpl.clearTopicsStatement.b();
        // Runs in its own transaction; if it throws, the widget topics and repository data after
        // it are not cleared.
        topicDaoImpl.database.beginTransaction();
        try {
            statement.D();
            topicDaoImpl.database.setTransactionSuccessful();
        } finally {
            topicDaoImpl.database.endTransaction();
            topicDaoImpl.clearTopicsStatement.h(statement);
        }
        DeskCommunityDatabase.getInMemoryDatabase(context).deskWidgetTopicDAO().deleteWidgetTopics();
        CommunityAPIRepo.Companion.getInstance(context).clearOldData();
    }
}
