/*
 * Reads and writes cached community topics through Room. Every read goes through rawSelect, which
 * turns cursor rows into entities with readTopic. insertTopic and updateTopic first look up the
 * stored row by topic id with getById, then copy its row id onto the incoming entity, so the write
 * is made against the existing row. Writes run inside transactions on the shared database. The
 * delete statements are built once in the constructor and kept as fields.
 */
package com.zoho.desk.asap.asap_community.localdata;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.zoho.desk.asap.asap_community.entities.TopicEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the statements of DeskTopicDAO on the DeskCommunityTopic table. Column "id" is the row id
 * and column "topicId" the topic's own id.
 */
public final class TopicDaoImpl extends DeskTopicDAO {

    public final RoomDatabase database;
    public final TopicEntityInsertionAdapter insertionAdapter;
    public final TopicUpdateAdapter updateAdapter;
    public final TopicDeleteByTopicIdQuery deleteTopicStatement;
    public final TopicDeleteByCategoryQuery deleteByCategoryStatement;
    public final TopicDeleteAllQuery clearTopicsStatement;

    public TopicDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new TopicEntityInsertionAdapter(database);
        this.updateAdapter = new TopicUpdateAdapter(database);
        this.deleteTopicStatement = new TopicDeleteByTopicIdQuery(database);
        this.deleteByCategoryStatement = new TopicDeleteByCategoryQuery(database);
        this.clearTopicsStatement = new TopicDeleteAllQuery(database);
    }

    @Override
    public ArrayList<TopicEntity> rawSelect(SupportSQLiteQuery query) {
        // Room's guard against running this blocking query while a suspending transaction is
        // active.
        database.assertNotSuspendingTransaction();
        // The false flag asks for no cancellation support. The cursor is closed in finally even if
        // a row fails to map.
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // The list is sized from getCount before copying. An empty result gives an empty list,
            // never null.
            ArrayList<TopicEntity> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(readTopic(cursor));
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    @Override
    public ArrayList<TopicEntity> rawQuery(SupportSQLiteQuery query) {
        // rawQuery and rawSelect read through the same path and return the same result.
        return rawSelect(query);
    }

    @Override
    public void executeSql(String query) {
        // Runs the text directly on the writable database and returns nothing, so a SELECT here
        // gives no rows back.
        database.getOpenHelper().getWritableDatabase().execSQL(query);
    }

    @Override
    public void insertTopic(List<? extends TopicEntity> topics) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The whole list goes in within one transaction, so a failure on any element leaves
            // none of them written.
            insertionAdapter.insert(topics);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertTopic(String topicId, TopicEntity topic) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The lookup and the insert commit together. Example: if topic "t1" is stored at row
            // 7, the incoming entity gets row id 7 before the insert instead of keeping its own.
            TopicEntity stored = getById(topicId);
            if (stored != null) {
                topic.setRowId(stored.getRowId());
            }
            insertionAdapter.insert(topic);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateTopic(String topicId, TopicEntity topic) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // A topic with no stored row is not written at all, and the transaction still commits
            // with no change.
            TopicEntity stored = getById(topicId);
            if (stored != null) {
                topic.setRowId(stored.getRowId());
                // update opens its own transaction inside this one; Room nests it, and the outer
                // endTransaction settles both.
                update(topic);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** The stored topic with this id, or null. */
    public TopicEntity getById(String topicId) {
        // If several rows share the topicId, the first row the query returns is used.
        ArrayList<TopicEntity> topics = rawSelect(new SimpleSQLiteQuery("SELECT * FROM DeskCommunityTopic WHERE topicId = ?", new Object[]{topicId}));
        return topics.isEmpty() ? null : topics.get(0);
    }

    /** Writes the topic over the row that its row id names. */
    public void update(TopicEntity topic) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handle(topic);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private static TopicEntity readTopic(Cursor c) {
        TopicEntity topic = new TopicEntity();
        // Each column is looked up by name, and getColumnIndexOrThrow throws if the query did not
        // select that column. A raw query passed to rawSelect must therefore return all of these
        // columns, as SELECT * does.
        topic.setRowId(c.getInt(CursorUtil.getColumnIndexOrThrow(c, "id")));
        topic.setId(text(c, "topicId"));
        topic.setSubject(text(c, "subject"));
        topic.setContent(text(c, "content"));
        topic.setStatus(text(c, "status"));
        topic.setCreatedTime(text(c, "createdTime"));
        topic.setFollowing(flag(c, "isFollowing"));
        // Counts are read back as text because the setters take strings.
        topic.setFollowersCount(text(c, "followersCount"));
        topic.setVoted(flag(c, "isVoted"));
        topic.setCategoryId(text(c, "categoryId"));
        topic.setCommentCount(text(c, "commentCount"));
        topic.setLikeCount(text(c, "likeCount"));
        topic.setViewCount(text(c, "viewCount"));
        topic.setType(text(c, "type"));
        topic.setDraft(flag(c, "isDraft"));
        topic.setLocked(flag(c, "isLocked"));
        topic.setWebUrl(text(c, "webUrl"));
        topic.setLabel(text(c, "label"));
        topic.setLatestCommentTime(text(c, "latestCommentTime"));
        topic.setLastCommenter(JsonConverters.parseASAPUser(text(c, "lastCommenter")));
        topic.setBestCommentId(text(c, "bestCommentId"));
        // The tag, attachment and ticket columns hold JSON; ListTypeConverter gives null for a
        // NULL column.
        topic.setTag(ListTypeConverter.Companion.restoreTags(text(c, "tag")));
        topic.setAttachments(ListTypeConverter.Companion.restoreAttachments(text(c, "attachments")));
        topic.setNotifyMe(flag(c, "notifyMe"));
        topic.setCreator(JsonConverters.parseASAPUser(text(c, "creator")));
        topic.setDetailsFetched(flag(c, "isDetailsFetched"));
        topic.setSticky(flag(c, "isSticky"));
        topic.setTicket(ListTypeConverter.Companion.restoreTicket(text(c, "ticketMeta")));
        return topic;
    }

    private static String text(Cursor c, String column) {
        int index = CursorUtil.getColumnIndexOrThrow(c, column);
        // A NULL column becomes null instead of whatever getString would return for it.
        return c.isNull(index) ? null : c.getString(index);
    }

    private static boolean flag(Cursor c, String column) {
        // Any non-zero integer reads as true.
        return c.getInt(CursorUtil.getColumnIndexOrThrow(c, column)) != 0;
    }
}
