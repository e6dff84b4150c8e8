/*
 * Implements the portal SDK's clear-data contract for the community module. clearData wipes the
 * cached categories, then the topic table, then the widget topics of the in-memory community
 * database. The topic table is cleared with the topic DAO's prepared clear statement inside a
 * transaction. Last, the repository singleton clears its old data.
 */
package com.zoho.desk.asap.asap_community.utils;

import android.content.Context;

import com.zoho.desk.asap.api.util.APIProviderContract;
import com.zoho.desk.asap.asap_community.localdata.DeskCommunityDatabase;
import com.zoho.desk.asap.asap_community.localdata.TopicDaoImpl;
import com.zoho.desk.asap.asap_community.repositorys.CommunityAPIRepo;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class CacheClearer implements APIProviderContract.ClearDataContract {
    public final CommunityManager $manager;

    public CacheClearer(CommunityManager $manager) {
        this.$manager = $manager;
    }
    @Override
    public void clearData(Context context) {
        $manager.getConfiguration();
        DeskCommunityDatabase.getInMemoryDatabase(context).deskCommunityCategoryDAO().deleteAll();
        // Remove all cached topics
        TopicDaoImpl topicDaoImpl = (TopicDaoImpl) DeskCommunityDatabase.getInMemoryDatabase(context).deskTopicDAO();
        topicDaoImpl.database.assertNotSuspendingTransaction();
        // The statement is acquired only after the Room check, so a failed check leaves it unheld.
        // Release runs in finally, so the statement goes back to the DAO even if the delete
        // throws.
        SupportSQLiteStatement statement = topicDaoImpl.clearTopicsStatement.acquire();
        topicDaoImpl.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            topicDaoImpl.database.setTransactionSuccessful();
        } finally {
            topicDaoImpl.database.endTransaction();
            topicDaoImpl.clearTopicsStatement.release(statement);
        }
        DeskCommunityDatabase.getInMemoryDatabase(context).deskWidgetTopicDAO().deleteWidgetTopics();
        // Runs after all the local tables above are cleared.
        CommunityAPIRepo.Companion.getInstance(context).clearOldData();
    }
}
