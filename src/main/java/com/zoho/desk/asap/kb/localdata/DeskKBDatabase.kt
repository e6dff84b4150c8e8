/*
 * Defines the encrypted Room database that caches knowledge-base categories, articles, attachments
 * and widget articles, along with the helpers that write server results into it and read them
 * back. Callers get one lazily built instance, opened through SQLCipher and migrated step by step
 * up to version 4. The sync helpers flatten category trees into rows, reconcile them with stored
 * rows by id, and delete articles whose categories disappeared. The read helpers wrap DAO results
 * in maps keyed "categoryList" and "solutionList", and leave out any key whose list is empty.
 */
package com.zoho.desk.asap.kb.localdata

import android.content.Context
import android.database.sqlite.SQLiteException
import android.text.TextUtils
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import com.google.gson.Gson
import com.zoho.desk.asap.api.response.KBCategory
import com.zoho.desk.asap.kb.entities.KBArticleAttachmentEntity
import com.zoho.desk.asap.kb.entities.KBArticleBaseEntity
import com.zoho.desk.asap.kb.entities.KBArticleEntity
import com.zoho.desk.asap.kb.entities.KBCategoryEntitiy
import com.zoho.desk.asap.kb.entities.KBWidgetsArticleEntity
import java.nio.charset.StandardCharsets
import java.util.concurrent.Callable
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory

/**
 * The version must equal the last target of the migration chain below, and exportSchema = false
 * means no schema JSON is written at build time.
 */
@Database(entities = [KBCategoryEntitiy::class, KBArticleBaseEntity::class, KBArticleAttachmentEntity::class, KBArticleEntity::class, KBWidgetsArticleEntity::class], version = 4, exportSchema = false)
internal abstract class DeskKBDatabase : RoomDatabase() {
    companion object {

        /**
         * Room applies these in sequence, so a version 1 file passes through 1→2, 2→3 and 3→4 when
         * opened; without a full path to version 4, Room throws instead of opening.
         */
        private val MIGRATION_1_2: Migration = Migration1To2()

        private val MIGRATION_2_3: Migration = Migration2To3()

        private val MIGRATION_3_4: Migration = Migration3To4()

        private const val PASS_PHRASE = "<db-passphrase>"
        /**
         * Set on the first call to the getter below, and every later caller gets this same handle.
         */
        private var instance: DeskKBDatabase? = null

        /**
         * Only the first call builds anything, and it uses the application context so the database
         * does not keep a shorter-lived context alive; on later calls the argument is ignored.
         */
        fun getInMemoryDatabaseDeskKBDatabase(context: Context): DeskKBDatabase {
            if (instance == null) {
                // The SQLCipher native library has to be loaded before its open helper factory
                // opens the file.
                System.loadLibrary("sqlcipher")
                instance = Room.databaseBuilder(
                    context.applicationContext,
                    DeskKBDatabase::class.java, DB_NAME
                )
                    .allowMainThreadQueries()
                    .addMigrations(MIGRATION_1_2)
                    .addMigrations(MIGRATION_2_3)
                    .addMigrations(MIGRATION_3_4)
                    .openHelperFactory(SupportOpenHelperFactory(PASS_PHRASE.toByteArray(StandardCharsets.UTF_8)))
                    .build()
            }
            return instance!!
        }

        private const val DB_NAME = "ASAPKB_Encrypted.db"
    }

    abstract fun deskKBDAO(): KBLocalDataSource
    abstract fun deskArticleAttachmentsDAO(): ArticleAttachmentsDAO
    abstract fun deskKBArticleDAO(): KBArticleDAO
    abstract fun deskWidgetArticleDAO(): ZDPWidgetArticleDAO

    /**
     * Used only by syncKBCategories to turn the parent KBCategory into an entity when the first
     * insert fails.
     */
    private val gsonObj = Gson()

    /**
     * Replaces every stored attachment of one article: each entity is stamped with articleId
     * (mutating the caller's objects), then the delete and insert run in one transaction, so a
     * failed insert also rolls back the delete.
     */
    fun syncArticleAttachments(attachmentsList: ArrayList<KBArticleAttachmentEntity>, articleId: String?) {
        val entities = ArrayList<KBArticleAttachmentEntity>()
        for (entity in attachmentsList) {
            entity.articleId = articleId
            entities.add(entity)
        }
        runInTransaction(Runnable {
            deskArticleAttachmentsDAO().deleteByArticleId(articleId)
            deskArticleAttachmentsDAO().insertAll(entities)
        })

    }
    /**
     * Flattens the category tree and stores it; the result is the flattened list in every branch.
     * With skipSync the rows are only inserted. With an empty categId the top level is reconciled
     * by id, so stored rows missing from the response are deleted, matching ones updated and new
     * ones inserted. With a categId, every row under that root is replaced and articles of
     * vanished categories are deleted.
     */
    fun syncKBCategories(categId: String?, categoryNode: KBCategory?, categoryResponses: ArrayList<KBCategory>, skipSync: Boolean): ArrayList<KBCategoryEntitiy> {
        val position = 0
        val newList = addChildrenCategories(categId, categoryResponses, ArrayList(), position)

        if (skipSync) {
            deskKBDAO().insertAll(newList)
            return newList
        }
        // These are the stored rows as they were before any change below; the categId branch later
        // uses them to find which categories disappeared.
        val existingList = runInTransaction(
            Callable{ deskKBDAO().getRootCategoryList(categId) }
        )

        val categoryDetails = ArrayList<KBCategoryEntitiy>()

        /** Find the stored categories that are no longer in the new list */
        for (list in existingList) {
            var isAvailable = false
            for (i in newList.indices) {
                newList[i].rootCategId = categId
                // Rows with a null id never match and so are always treated as stale; for example,
                // stored ids {A, B} against new ids {B, C} leave categoryDetails = {A}.
                if (list.id != null && list.id == newList[i].id) {
                    isAvailable = true
                }
            }
            if (!isAvailable) {
                categoryDetails.add(list)
            }
        }


        if (TextUtils.isEmpty(categId)) {

            /** Segregate fresh and old entries entries */
            val deleteList = ArrayList<KBCategoryEntitiy>()
            val updateList = ArrayList<KBCategoryEntitiy>()
            for (eachCategoryDetail in newList) {
                var isAvailable = false
                var details: KBCategoryEntitiy? = null
                for (i in existingList.indices) {
                    // Continuing the example, B is matched and C is not, so B goes to updateList
                    // and C to the list that is inserted.
                    if (eachCategoryDetail.id != null && eachCategoryDetail.id == existingList[i].id) {
                        details = existingList[i]
                        isAvailable = true
                    }
                }
                if (isAvailable) {
                    // Copying the stored rowId makes updateAll overwrite the existing row instead
                    // of missing it.
                    eachCategoryDetail.rowId = details!!.rowId
                    updateList.add(eachCategoryDetail)
                } else {
                    // Entries collected here have no stored counterpart and are inserted below,
                    // not deleted.
                    deleteList.add(eachCategoryDetail)
                }
            }

            deskKBDAO().deleteAll(categoryDetails)
            deskKBDAO().insertAll(deleteList)
            deskKBDAO().updateAll(updateList)
        } else {

            /** Replace the entries under this root category; if that fails,
             * insert the category node itself first and retry */
            deskKBDAO().deleteByCategoryId(categId)
            try {
                deskKBDAO().insertAll(newList)
            } catch (e: Exception) {
                try {
                    if (categoryNode != null) {
                        // The node is copied into an entity through a Gson JSON tree, so only
                        // fields whose names match are carried over.
                        deskKBDAO().insertAll(
                            arrayListOf(
                                gsonObj.fromJson(gsonObj.toJsonTree(categoryNode), KBCategoryEntitiy::class.java)
                            )
                        )
                    }
                    // If this retry also throws, nothing is stored for this root, yet newList is
                    // still returned.
                    deskKBDAO().insertAll(newList)
                } catch (e: Exception) {
                 // Insertion failures are ignored
                }
            }
        }
        if (!TextUtils.isEmpty(categId)) {
            // Deletes the articles of categories that existed before this sync but are missing
            // from newList.
            dropDisabledCategoryArticles(existingList!!, newList)
        }
        return newList
    }

    /**
     * Appends categories in depth-first pre-order and stamps each with rootCatgId and a position.
     * The recursive call gets a copy of position, so children carry on numbering from their parent
     * while siblings do not. For [A(children X, Y), B] the positions are A 0, X 1, Y 2, B 1.
     */
    private fun addChildrenCategories(rootCatgId: String?, categoryResponses: List<KBCategory>, result: ArrayList<KBCategoryEntitiy>, position: Int): ArrayList<KBCategoryEntitiy> {
        var position = position
        val gson = Gson()
        for (category in categoryResponses) {
            var count = category.articlesCount
            // A numeric articlesCount of zero is swapped for allArticleCount: "0" takes
            // allArticleCount, while "5" or a non-numeric value is kept.
            if (TextUtils.isDigitsOnly(count)) {

                val number = count?.toInt()

                if (number != null) {
                    if (number == 0) {
                        count = category.allArticleCount
                    }
                }
            }
            // The Gson tree copy maps fields with matching names; rootCategId, position and the
            // adjusted count are then set explicitly.
            val details = gson.fromJson(gson.toJsonTree(category), KBCategoryEntitiy::class.java)
            details.rootCategId = rootCatgId
            details.position = position
            details.articlesCount = count
            result.add(details)
            position++
            if (category.child != null && category.child.isNotEmpty()) {
                addChildrenCategories(rootCatgId, category.child,result, position)
            }
        }
        return result
    }

    /**
     * Uses the same id-based difference as syncKBCategories, then deletes the articles of every
     * stored category with no match in newList.
     */
    private fun dropDisabledCategoryArticles(existingList: List<KBCategoryEntitiy>, newList: List<KBCategoryEntitiy>) {
        val categoryDetails = ArrayList<KBCategoryEntitiy>()
        for (list in existingList) {
            var isAvailable = false
            for (i in newList.indices) {
                if (list.id != null && list.id == newList[i].id) {
                    isAvailable = true
                }
            }
            if (!isAvailable) {
                categoryDetails.add(list)
            }
        }
        for (list in categoryDetails) {
            deskKBArticleDAO().deleteArticlesByCategory(list.id)
        }
    }

    /**
     * Turns each term into a LIKE pattern %term% with single quotes removed, writing back into the
     * caller's array, then picks the query by term count. Five or more terms use only the first
     * five. For example, ["kb", "o'neil"] becomes ["%kb%", "%oneil%"] and goes to
     * getSectionArticles. A null or empty array, or no matches, returns an empty map.
     */
    fun getRelatedArticles(searchString: Array<String>?, articleId: String?, locale: String?): HashMap<*, *> {
        val solutionDetails = HashMap<Any?, Any?>()
        var solutionList: Collection<KBArticleBaseEntity?> = ArrayList()
        if (searchString != null && searchString.isNotEmpty()) {

            for (i in searchString.indices) {
                searchString[i] = "%" + searchString[i].replace("'", "") + "%"
            }

            solutionList = when (searchString.size) {
                1 -> {
                    deskKBArticleDAO().getCategoryArticles(articleId, searchString[0], locale)
                }
                2 -> {
                    deskKBArticleDAO().getSectionArticles(
                        articleId,
                        searchString[0],
                        searchString[1],
                        locale
                    )
                }
                3 -> {
                    deskKBArticleDAO().getScopedArticles(
                        articleId,
                        searchString[0],
                        searchString[1],
                        searchString[2],
                        locale
                    )
                }
                4 -> {
                    deskKBArticleDAO().getLocaleArticles(
                        articleId,
                        searchString[0],
                        searchString[1],
                        searchString[2],
                        searchString[3],
                        locale
                    )
                }
                else -> {
                    deskKBArticleDAO().getFilteredArticles(
                        articleId,
                        searchString[0],
                        searchString[1],
                        searchString[2],
                        searchString[3],
                        searchString[4],
                        locale
                    )
                }
            }
        }
        if (solutionList.isNotEmpty()) {
            solutionDetails["solutionList"] = solutionList
        }
        return solutionDetails
    }

    fun getCategoryAndSolutionList(categoryId: String?, locale: String?): HashMap<*, *> {
        val solutionDetails = HashMap<Any?, Any?>()
        // Both queries always run; a key is added to the map only when its list is non-empty.
        val categories = deskKBDAO().getCategoryList(categoryId, locale)
        val solutions = deskKBArticleDAO().getSolutionsForLocale(categoryId, locale)
        if (categories.size > 0) {
            solutionDetails["categoryList"] = categories
        }
        if (solutions.size > 0) {
            solutionDetails["solutionList"] = solutions
        }
        return solutionDetails
    }

    /**
     * Works as an upsert keyed by id and locale. When a row exists, its rowId is copied over and
     * the number of updated rows is returned. Otherwise the article is inserted and 0 is returned.
     */
    fun updateKBArticle(updatedArticle: KBArticleEntity, locale: String?
    ): Int {
        val existingArticle: KBArticleBaseEntity? = deskKBArticleDAO().getArticle(updatedArticle.id, locale)
        if (existingArticle != null) {
            updatedArticle.rowId = existingArticle.rowId
            return deskKBArticleDAO().update(updatedArticle)
        } else {
            deskKBArticleDAO().insert(updatedArticle)
        }
        return 0
    }

    /**
     * Returns the looked-up value, or id itself when the lookup gives null or an empty string.
     */
    fun getParentCategId(id: String) : String{
        val pId = deskKBDAO().getCategoryName(id)
        return if (TextUtils.isEmpty(pId)) {
            id
        } else {
            pId!!
        }
    }
    /**
     * Reads categoryResponses[0], so the list must be non-empty, and its rootCategoryId is used as
     * the root for every flattened row.
     */
    fun insertKBCategoriesByPermaLink(categoryResponses: ArrayList<KBCategory>) {

        val position = 0
        val newList = addChildrenCategories(categoryResponses[0].rootCategoryId,categoryResponses, ArrayList(), position)

        try {
            deskKBDAO().insertAll(newList)
        } catch (e: SQLiteException) {
            val entity = newList[0]
            entity.parentCategoryId = null // trying to drop the parent to avoid the constraint.
            // This second insert is not caught, so a repeated SQLiteException reaches the caller.
            deskKBDAO().insertAll(newList)
        }
    }

    /**
     * Reads the article for this id and locale, adds one to the chosen counter, records the vote
     * kind and writes the row back.
     */
    fun updateArticleVoteCount(articleId: String?, like: Boolean, locale: String?) {
        val article = deskKBArticleDAO().getArticle(articleId, locale)
        // likeOrDislike: 1 = liked, 2 = disliked
        if (like) {
            article.likeCount = (article.likeCount + 1)
            article.likeOrDislike = 1
        } else {
            article.dislikeCount = (article.dislikeCount + 1)
            article.likeOrDislike = 2
        }
        deskKBArticleDAO().update(article)
    }
}
