/*
 * Opens one SQLCipher-encrypted Room database that holds community categories, topics, topic
 * comments and widget topics, and adds category helpers on top of its DAOs. getInMemoryDatabase
 * builds the instance once, and every later call returns the same object. Category reads use a
 * child query when a parent id is given and a top-level query when the id is null.
 * syncCommunityCategories narrows a server response to the allowed ids, flattens the category tree
 * and replaces the whole table in one transaction.
 */
package com.zoho.desk.asap.asap_community.localdata

import android.content.Context
import android.text.TextUtils
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.Room
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import com.google.gson.Gson
import com.zoho.desk.asap.api.response.CommunityCategory
import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity
import com.zoho.desk.asap.asap_community.entities.CommunityTopicCommentEntity
import com.zoho.desk.asap.asap_community.entities.TopicEntity
import com.zoho.desk.asap.asap_community.entities.WidgetTopicEntity
import java.nio.charset.StandardCharsets
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory

@Database(entities = arrayOf(CommunityCategoryEntity::class, TopicEntity::class, CommunityTopicCommentEntity::class, WidgetTopicEntity::class), version = 4, exportSchema = false)
@TypeConverters(JsonConverters::class)
abstract class DeskCommunityDatabase : RoomDatabase() {

    companion object {
        /**
         * Set on the first getInMemoryDatabase call and never cleared here, so the context passed
         * on later calls is ignored.
         */
        private var instance: DeskCommunityDatabase? = null
        private const val PASS_PHRASE = "DB_PASS_PHRASE_PLACEHOLDER"
        private const val DB_NAME = "ASAPCommunity_Encrypted.db"
        @JvmStatic
        fun getInMemoryDatabase(context: Context): DeskCommunityDatabase {

            if (instance == null) {
                // SQLCipher's native code must be loaded before its open helper factory opens the
                // file.
                System.loadLibrary("sqlcipher")
                val passPhrase: ByteArray = PASS_PHRASE.toByteArray(charset = StandardCharsets.UTF_8)
                // The factory makes Room open the file through SQLCipher, keyed with the UTF-8
                // bytes of PASS_PHRASE.
                val sqlCipherFactory = SupportOpenHelperFactory(passPhrase)
                // Each migration moves one version forward, so a file at version 1 runs 1→2, 2→3
                // and 3→4 in turn to reach version 4, and Room fails to open a file whose upgrade
                // path has a gap. allowMainThreadQueries lets the synchronous helpers below run on
                // the UI thread.
                instance = Room.databaseBuilder(context.applicationContext,
                    DeskCommunityDatabase::class.java, DB_NAME).allowMainThreadQueries()
                    .addMigrations(MIGRATION_1_2)
                    .addMigrations(MIGRATION_2_3)
                    .addMigrations(MIGRATION_3_4)
                    .openHelperFactory(sqlCipherFactory)
                    .build()
            }
            return instance!!
        }

        val MIGRATION_1_2: Migration = Migration1To2()

        private val MIGRATION_2_3: Migration = Migration2To3()

        private val MIGRATION_3_4: Migration = Migration3To4()
    }

    /**
     * Used only to copy response categories into entities through a JSON round trip; it plays no
     * part in Room's type converters.
     */
    private val gson: Gson = Gson()


    abstract fun deskCommunityCategoryDAO(): CommunityCategoryDao
    abstract fun deskTopicDAO(): DeskTopicDAO
    abstract fun deskWidgetTopicDAO(): ZDPWidgetTopicDAO

    fun getTopicCategory(categId: String?): CommunityCategoryEntity = deskCommunityCategoryDAO().getCommunityCategory(categId)
    /**
     * A null categoryId means the top level; otherwise the children of that category are returned.
     */
    fun getCommunityCategories(categoryId: String?) = categoryId?.let { deskCommunityCategoryDAO().getCommunityCategories(it) } ?: deskCommunityCategoryDAO().getTopLevelCategories()

    fun getCreateTopicCommunityList(cId: String?) = getCommunityCategories(cId).filterTo(ArrayList()) {
        // Two count queries run for each category. Example: a parent with childCount 3 and
        // publicChildCount 0 is dropped, while a leaf with childCount 0 stays when it is unlocked
        // and its permissions are null or include POST.
        val childCount = deskCommunityCategoryDAO().getChildCount(it.id)
        val publicChildCount = deskCommunityCategoryDAO().getPublicChildCount(it.id)
        // keep unlocked categories that allow posting; a parent needs at least one unlocked child with POST permission
        (publicChildCount > 0 || childCount <= 0) && !it.isLocked && (it.permissions?.contains("POST") ?: true)
    }

    fun getViewableCommunityCategoriesFlowable(categoryId: String?)= categoryId?.let { deskCommunityCategoryDAO().getViewableCommunityCategoriesFlowable(it) } ?: deskCommunityCategoryDAO().getTopLevelCategoriesFlow()
    /**
     * Read-modify-write: the stored category is loaded, its flag is changed, and the entity is
     * written back through insert.
     */
    fun updateCommunityCategoryIsFollowing(categoryId: String?,newStatus:Boolean) {
        val category = deskCommunityCategoryDAO().getCommunityCategory(categoryId)
        category.isFollowing = newStatus
        deskCommunityCategoryDAO().insert(category)
    }

    fun getViewableCommunityCategories(categoryId: String?) = categoryId?.let { deskCommunityCategoryDAO().getViewableCommunityCategories(it) } ?: deskCommunityCategoryDAO().getViewableTopLevelCategories()

    fun syncCommunityCategories(categoriesList: List<CommunityCategory>, categoryIds : Set<String>?, deptId: String?) {
        // A positive numeric deptId with no allowed ids makes the call return and leaves the
        // stored categories as they are. Example: deptId "12" with categoryIds null returns here,
        // while deptId null or "0" goes on to sync the full list.
        if(!TextUtils.isEmpty(deptId) && (deptId?.toLong() ?: 0L) > 0 && (categoryIds?.isEmpty() == true || categoryIds == null))
        {
            return
        }

        if(categoryIds != null && categoryIds.isNotEmpty()) {
            val categoriesResponseList = ArrayList<CommunityCategory>()

            // Only top-level entries are matched against categoryIds; the children of a kept
            // category are synced with it whatever their ids.
            categoriesList.forEach { category ->
                if (categoryIds.contains(category.id)) {
                    categoriesResponseList.add(category)
                }
            }
            if (categoriesResponseList.isEmpty()){
                // No response entry matched, so every stored category is removed.
                deskCommunityCategoryDAO().deleteAll()
            }
            else {
                syncCommunityCategories(categoriesResponseList)
            }
        }
        else syncCommunityCategories(categoriesList)
    }


    /**
     * Walks depth-first and adds each parent before its children to result; subForumCount counts
     * direct children only. Example: A with children B and C, where B has child D, gives A(2),
     * B(1), D(0), C(0).
     */
    private fun addCommunityChildrenCategories(categoryResponses: List<CommunityCategory>, result: ArrayList<CommunityCategoryEntity>): ArrayList<CommunityCategoryEntity> {
        categoryResponses.forEach { category ->
            val categoryEntity: CommunityCategoryEntity = gson.fromJson(gson.toJson(category), CommunityCategoryEntity::class.java)
            categoryEntity.subForumCount = category.child?.count() ?: 0
            result.add(categoryEntity)
            if (category?.child?.isNotEmpty() == true) {
                addCommunityChildrenCategories(category.child, result)

            }
        }
        return result
    }

    private fun syncCommunityCategories(categoryResponses: List<CommunityCategory>) {
        val categoryEntityList =  addCommunityChildrenCategories(categoryResponses, arrayListOf())
        // Delete and insert share one transaction, so a failure rolls back to the old rows and
        // other readers see either the old set or the new one.
        runInTransaction {
            deskCommunityCategoryDAO().deleteAll()
            deskCommunityCategoryDAO().insertAll(categoryEntityList)
        }
    }

    /**
     * Returns false when no category is found or its isLocked is null.
     */
    fun isCategLocked(categId: String?):Boolean= deskCommunityCategoryDAO().getCommunityCategory(categId)?.isLocked?:false

    /**
     * Ignores categId and always returns true.
     */
    fun canShowFollow(categId: String?):Boolean = true

}
