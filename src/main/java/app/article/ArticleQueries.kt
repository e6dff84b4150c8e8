/*
 * Runs SQL against the Article table through a SqlDriver, with reads returned as lazy
 * ExecutableQuery objects and writes executed at once. Each of the three reads has a generic
 * overload that hands the row's columns, by position, to a caller lambda, and a convenience
 * overload that builds a GetAnArticle or Article from them. A private inner query class holds the
 * arguments, builds the SQL and binds the values when execute is called. Each write calls
 * driver.execute and then notifyQueries for the "Article" table, and returns the driver's
 * QueryResult<Long>. Statements with optional filters or id lists build their SQL text on every
 * call, so bind indexes must follow the order of the placeholders in that text.
 */
package app.article

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Extends TransacterImpl, which supplies the driver, createArguments, notifyQueries and
 * transaction support that every method here relies on; holds no state of its own beyond the
 * driver passed in.
 */
class ArticleQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Reads cursor columns 0 to 50 strictly by position, so this list must match the SELECT list in
   * GetAnArticleQuery. Columns read with !! throw NullPointerException if the database holds NULL
   * there. Column 11 is the joined content and is passed as null when no content row exists for
   * the requested version.
   */
  fun <T : Any> getAnArticle(
    version: String,
    orgId: Long,
    articleId: Long,
    locale: String,
    mapper: (
      articleId: Long,
      rootCategoryId: Long,
      categoryId: Long,
      departmentId: Long,
      authorId: Long?,
      translationId: Long,
      translationState: String,
      locale: String,
      sourceLocale: String,
      title: String,
      summary: String,
      articleContent: String?,
      latestVersionStatus: String,
      status: String,
      permission: String,
      latestVersion: String,
      latestPublishedVersion: String?,
      expiryDate: String?,
      position: Long,
      permalink: String,
      portalUrl: String,
      tags: String?,
      myVote: String?,
      viewCount: Long,
      likeCount: Long,
      dislikeCount: Long,
      commentCount: Long,
      attachmentCount: Long,
      feedbackCount: Long,
      usageCount: Long,
      createdTime: String?,
      creatorId: Long?,
      creatorName: String?,
      creatorPhotoUrl: String?,
      modifiedTime: String?,
      modifierId: Long?,
      modifierName: String?,
      modifierPhotoUrl: String?,
      latestVersionModifierId: Long?,
      latestVersionModifierName: String?,
      latestVersionModifierPhotoUrl: String?,
      reviewedTime: String?,
      reviewerId: Long?,
      reviewerName: String?,
      reviewerPhotoUrl: String?,
      seo: String?,
      isTrashed: Boolean,
      categoryName: String,
      isTemplate: Boolean,
      isLocked: Boolean,
      webUrl: String,
    ) -> T,
  ): ExecutableQuery<T> = GetAnArticleQuery(version, orgId, articleId, locale) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4),
      cursor.getLong(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10)!!,
      cursor.getString(11),
      cursor.getString(12)!!,
      cursor.getString(13)!!,
      cursor.getString(14)!!,
      cursor.getString(15)!!,
      cursor.getString(16),
      cursor.getString(17),
      cursor.getLong(18)!!,
      cursor.getString(19)!!,
      cursor.getString(20)!!,
      cursor.getString(21),
      cursor.getString(22),
      cursor.getLong(23)!!,
      cursor.getLong(24)!!,
      cursor.getLong(25)!!,
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getString(30),
      cursor.getLong(31),
      cursor.getString(32),
      cursor.getString(33),
      cursor.getString(34),
      cursor.getLong(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getString(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getLong(42),
      cursor.getString(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getBoolean(46)!!,
      cursor.getString(47)!!,
      cursor.getBoolean(48)!!,
      cursor.getBoolean(49)!!,
      cursor.getString(50)!!,
    )
  }

  /**
   * Passes every column straight into the GetAnArticle constructor in the same positional order.
   * The lambda name locale_ keeps the column value apart from this method's own locale parameter.
   */
  fun getAnArticle(
    version: String,
    orgId: Long,
    articleId: Long,
    locale: String,
  ): ExecutableQuery<GetAnArticle> = getAnArticle(version, orgId, articleId, locale) { id, rootCategoryId, categoryId, departmentId, authorId, translationId, translationState, locale_, sourceLocale, title, summary, answer, latestVersionStatus, status, permission, latestVersion, latestPublishedVersion, expiryDate, position, permalink, portalUrl, tags, myVote, viewCount, likeCount, dislikeCount, commentCount, attachmentCount, feedbackCount, usageCount, createdTime, creatorId, creatorName, creatorPhotoUrl, modifiedTime, modifierId, modifierName, modifierPhotoUrl, latestVersionModifierId, latestVersionModifierName, latestVersionModifierPhotoUrl, reviewedTime, reviewerId, reviewerName, reviewerPhotoUrl, seo, isTrashed, categoryName, isTemplate, isLocked, webUrl ->
    GetAnArticle(
      id,
      rootCategoryId,
      categoryId,
      departmentId,
      authorId,
      translationId,
      translationState,
      locale_,
      sourceLocale,
      title,
      summary,
      answer,
      latestVersionStatus,
      status,
      permission,
      latestVersion,
      latestPublishedVersion,
      expiryDate,
      position,
      permalink,
      portalUrl,
      tags,
      myVote,
      viewCount,
      likeCount,
      dislikeCount,
      commentCount,
      attachmentCount,
      feedbackCount,
      usageCount,
      createdTime,
      creatorId,
      creatorName,
      creatorPhotoUrl,
      modifiedTime,
      modifierId,
      modifierName,
      modifierPhotoUrl,
      latestVersionModifierId,
      latestVersionModifierName,
      latestVersionModifierPhotoUrl,
      reviewedTime,
      reviewerId,
      reviewerName,
      reviewerPhotoUrl,
      seo,
      isTrashed,
      categoryName,
      isTemplate,
      isLocked,
      webUrl,
    )
  }

  /**
   * Keeps the four arguments until execute runs, so the SQL is sent only when the caller executes
   * the query. As an inner class it uses the enclosing class's driver.
   */
  private inner class GetAnArticleQuery<out T : Any>(
    private val version: String,
    private val orgId: Long,
    private val articleId: Long,
    private val locale: String,
    mapper: (SqlCursor) -> T,
  ) : ExecutableQuery<T>(mapper) {
    /**
     * The SQL text never changes between calls, so a fixed identifier is passed to the driver. The
     * LEFT JOIN keeps the article row even when no content mapping matches org, article, locale
     * and the given version; the answer column is then NULL. The mapping table is matched on all
     * four values.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = -213984809,
      sql =
        """
            |SELECT
            |    a.articleId AS id,
            |    a.rootCategoryId,
            |    a.categoryId,
            |    a.departmentId,
            |    a.authorId,
            |    a.translationId,
            |    a.translationState,
            |    a.locale,
            |    a.sourceLocale,
            |    a.title,
            |    a.summary,
            |    avc.content AS answer,
            |    a.latestVersionStatus,
            |    a.status,
            |    a.permission,
            |    a.latestVersion,
            |    a.latestPublishedVersion,
            |    a.expiryDate,
            |    a.position,
            |    a.permalink,
            |    a.portalUrl,
            |    a.tags,
            |    a.myVote,
            |    a.viewCount,
            |    a.likeCount,
            |    a.dislikeCount,
            |    a.commentCount,
            |    a.attachmentCount,
            |    a.feedbackCount,
            |    a.usageCount,
            |    a.createdTime,
            |    a.creatorId,
            |    a.creatorName,
            |    a.creatorPhotoUrl,
            |    a.modifiedTime,
            |    a.modifierId,
            |    a.modifierName,
            |    a.modifierPhotoUrl,
            |    a.latestVersionModifierId,
            |    a.latestVersionModifierName,
            |    a.latestVersionModifierPhotoUrl,
            |    a.reviewedTime,
            |    a.reviewerId,
            |    a.reviewerName,
            |    a.reviewerPhotoUrl,
            |    a.seo,
            |    a.isTrashed,
            |    a.categoryName,
            |    a.isTemplate,
            |    a.isLocked,
            |    a.webUrl
            |FROM Article AS a
            |LEFT JOIN ArticleVersionContentMapping AS avc
            |    ON a.orgId = avc.orgId
            |    AND a.articleId = avc.articleId
            |    AND a.locale = avc.locale
            |    AND avc.version = ?
            |WHERE a.orgId = ? AND a.articleId = ? AND a.locale = ?
        """.trimMargin(),
      mapper = mapper,
      parameters = 4,
    ) {
      // Version binds to index 0 because its placeholder sits in the ON clause, which comes before
      // the three WHERE placeholders in the text. Moving it would compare the version against
      // orgId and shift every later value by one slot.
      bindString(0, version)
      bindLong(1, orgId)
      bindLong(2, articleId)
      bindString(3, locale)
    }

    /**
     * Returns a fixed label naming the query, with no argument values in it.
     */
    override fun toString(): String = "Article.sq:getAnArticle"
  }

  /**
   * Uses a different column order from getAnArticle: orgId first, the article id in slot 4 and no
   * joined content column. The 51 positions follow the explicit SELECT list in GetArticlesQuery,
   * which is the same order insertOrReplaceArticle binds.
   */
  fun <T : Any> getArticles(
    orgId: Long,
    categoryIds: Collection<Long>,
    locale: String?,
    authorId: Long?,
    status: String?,
    permission: String?,
    expiryFrom: String?,
    expiryTo: String?,
    translationState: String?,
    sortBy: String,
    limit: Long,
    offset: Long,
    mapper: (
      orgId: Long,
      departmentId: Long,
      rootCategoryId: Long,
      categoryId: Long,
      articleId: Long,
      locale: String,
      sourceLocale: String,
      title: String,
      summary: String,
      status: String,
      latestVersionStatus: String,
      permission: String,
      latestVersion: String,
      latestPublishedVersion: String?,
      expiryDate: String?,
      position: Long,
      permalink: String,
      portalUrl: String,
      tags: String?,
      myVote: String?,
      viewCount: Long,
      attachmentCount: Long,
      likeCount: Long,
      dislikeCount: Long,
      commentCount: Long,
      feedbackCount: Long,
      usageCount: Long,
      createdTime: String?,
      creatorId: Long?,
      creatorName: String?,
      authorId: Long?,
      translationId: Long,
      translationState: String,
      creatorPhotoUrl: String?,
      modifiedTime: String?,
      modifierId: Long?,
      modifierName: String?,
      modifierPhotoUrl: String?,
      latestVersionModifierId: Long?,
      latestVersionModifierName: String?,
      latestVersionModifierPhotoUrl: String?,
      reviewedTime: String?,
      reviewerId: Long?,
      reviewerName: String?,
      reviewerPhotoUrl: String?,
      seo: String?,
      isTrashed: Boolean,
      categoryName: String,
      isTemplate: Boolean,
      isLocked: Boolean,
      webUrl: String,
    ) -> T,
  ): ExecutableQuery<T> = GetArticlesQuery(orgId, categoryIds, locale, authorId, status, permission, expiryFrom, expiryTo, translationState, sortBy, limit, offset) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10)!!,
      cursor.getString(11)!!,
      cursor.getString(12)!!,
      cursor.getString(13),
      cursor.getString(14),
      cursor.getLong(15)!!,
      cursor.getString(16)!!,
      cursor.getString(17)!!,
      cursor.getString(18),
      cursor.getString(19),
      cursor.getLong(20)!!,
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23)!!,
      cursor.getLong(24)!!,
      cursor.getLong(25)!!,
      cursor.getLong(26)!!,
      cursor.getString(27),
      cursor.getLong(28),
      cursor.getString(29),
      cursor.getLong(30),
      cursor.getLong(31)!!,
      cursor.getString(32)!!,
      cursor.getString(33),
      cursor.getString(34),
      cursor.getLong(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getString(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getLong(42),
      cursor.getString(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getBoolean(46)!!,
      cursor.getString(47)!!,
      cursor.getBoolean(48)!!,
      cursor.getBoolean(49)!!,
      cursor.getString(50)!!,
    )
  }

  /**
   * Builds an Article from the columns in positional order. The trailing underscores on orgId_,
   * locale_, status_, permission_, authorId_ and translationState_ keep row values apart from this
   * method's filter parameters of the same names.
   */
  fun getArticles(
    orgId: Long,
    categoryIds: Collection<Long>,
    locale: String?,
    authorId: Long?,
    status: String?,
    permission: String?,
    expiryFrom: String?,
    expiryTo: String?,
    translationState: String?,
    sortBy: String,
    limit: Long,
    offset: Long,
  ): ExecutableQuery<Article> = getArticles(orgId, categoryIds, locale, authorId, status, permission, expiryFrom, expiryTo, translationState, sortBy, limit, offset) { orgId_, departmentId, rootCategoryId, categoryId, articleId, locale_, sourceLocale, title, summary, status_, latestVersionStatus, permission_, latestVersion, latestPublishedVersion, expiryDate, position, permalink, portalUrl, tags, myVote, viewCount, attachmentCount, likeCount, dislikeCount, commentCount, feedbackCount, usageCount, createdTime, creatorId, creatorName, authorId_, translationId, translationState_, creatorPhotoUrl, modifiedTime, modifierId, modifierName, modifierPhotoUrl, latestVersionModifierId, latestVersionModifierName, latestVersionModifierPhotoUrl, reviewedTime, reviewerId, reviewerName, reviewerPhotoUrl, seo, isTrashed, categoryName, isTemplate, isLocked, webUrl ->
    Article(
      orgId_,
      departmentId,
      rootCategoryId,
      categoryId,
      articleId,
      locale_,
      sourceLocale,
      title,
      summary,
      status_,
      latestVersionStatus,
      permission_,
      latestVersion,
      latestPublishedVersion,
      expiryDate,
      position,
      permalink,
      portalUrl,
      tags,
      myVote,
      viewCount,
      attachmentCount,
      likeCount,
      dislikeCount,
      commentCount,
      feedbackCount,
      usageCount,
      createdTime,
      creatorId,
      creatorName,
      authorId_,
      translationId,
      translationState_,
      creatorPhotoUrl,
      modifiedTime,
      modifierId,
      modifierName,
      modifierPhotoUrl,
      latestVersionModifierId,
      latestVersionModifierName,
      latestVersionModifierPhotoUrl,
      reviewedTime,
      reviewerId,
      reviewerName,
      reviewerPhotoUrl,
      seo,
      isTrashed,
      categoryName,
      isTemplate,
      isLocked,
      webUrl,
    )
  }

  /**
   * Captures the filter arguments. A null optional filter disables that condition, and the
   * nullness of each one also changes the SQL text.
   */
  private inner class GetArticlesQuery<out T : Any>(
    private val orgId: Long,
    private val categoryIds: Collection<Long>,
    private val locale: String?,
    private val authorId: Long?,
    private val status: String?,
    private val permission: String?,
    private val expiryFrom: String?,
    private val expiryTo: String?,
    private val translationState: String?,
    private val sortBy: String,
    private val limit: Long,
    private val offset: Long,
    mapper: (SqlCursor) -> T,
  ) : ExecutableQuery<T>(mapper) {
    /**
     * Builds new SQL on every execution, because both the size of the category list and the IS or
     * = choice for each nullable filter change the text.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // createArguments turns the id count into a parenthesised list of that many placeholders,
      // for example "(?,?,?)" for three ids.
      val categoryIdIndexes = createArguments(categoryIds.size)

      // Passes a null identifier because the SQL text varies from call to call. The parameter
      // count is 1 orgId + n category ids + 24 filter, sort and paging values; with 3 ids that is
      // 28 slots, indexed 0 to 27. Trashed rows (isTrashed = 0 filter) are always left out.
      return driver.executeQuery(
        identifier = null,
        sql =
          """
          |SELECT Article.orgId, Article.departmentId, Article.rootCategoryId, Article.categoryId, Article.articleId, Article.locale, Article.sourceLocale, Article.title, Article.summary, Article.status, Article.latestVersionStatus, Article.permission, Article.latestVersion, Article.latestPublishedVersion, Article.expiryDate, Article.position, Article.permalink, Article.portalUrl, Article.tags, Article.myVote, Article.viewCount, Article.attachmentCount, Article.likeCount, Article.dislikeCount, Article.commentCount, Article.feedbackCount, Article.usageCount, Article.createdTime, Article.creatorId, Article.creatorName, Article.authorId, Article.translationId, Article.translationState, Article.creatorPhotoUrl, Article.modifiedTime, Article.modifierId, Article.modifierName, Article.modifierPhotoUrl, Article.latestVersionModifierId, Article.latestVersionModifierName, Article.latestVersionModifierPhotoUrl, Article.reviewedTime, Article.reviewerId, Article.reviewerName, Article.reviewerPhotoUrl, Article.seo, Article.isTrashed, Article.categoryName, Article.isTemplate, Article.isLocked, Article.webUrl FROM Article
          |WHERE orgId = ?
          |AND (
          |      categoryId IN $categoryIdIndexes
          |  )
          |  AND (? IS NULL OR locale ${ if (locale == null) "IS" else "=" } ?)
          |  AND (? IS NULL OR authorId ${ if (authorId == null) "IS" else "=" } ?)
          |  AND (
          |        ? IS NULL
          |        OR CASE
          |              WHEN ? ${ if (status == null) "IS" else "=" } 'Draft' THEN latestVersionStatus
          |              WHEN ? ${ if (status == null) "IS" else "=" } 'Review' THEN latestVersionStatus
          |              ELSE status
          |            END ${ if (status == null) "IS" else "=" } ?
          |  )
          |  AND (? IS NULL OR permission ${ if (permission == null) "IS" else "=" } ?)
          |  AND (
          |      ? IS NULL
          |      OR ? IS NULL
          |      OR datetime(expiryDate) BETWEEN datetime(?) AND datetime(?)
          |  )
          |  AND (
          |      ? IS NULL
          |      OR (
          |          ? ${ if (translationState == null) "IS" else "=" } 'UNTRANSLATED'
          |          AND EXISTS (
          |              SELECT 1
          |              FROM HelpCenterMapping hcm
          |              WHERE hcm.orgId = Article.orgId
          |                AND hcm.departmentId = Article.departmentId
          |                AND NOT EXISTS (
          |                    SELECT 1
          |                    FROM Article a2
          |                    WHERE a2.orgId = Article.orgId
          |                      AND a2.articleId = Article.articleId
          |                      AND a2.locale = hcm.locale
          |                      AND a2.isTrashed = 0
          |                )
          |          )
          |      )
          |      OR translationState ${ if (translationState == null) "IS" else "=" } ?
          |      OR EXISTS (
          |          SELECT 1
          |          FROM ArticleTranslationState ats
          |          WHERE ats.orgId = Article.orgId
          |            AND ats.articleId = Article.articleId
          |            AND ats.translationState ${ if (translationState == null) "IS" else "=" } ?
          |            AND ats.isTrashed = 0
          |      )
          |  )
          |  AND isTrashed = 0
          |ORDER BY
          |    CASE WHEN ? = 'createdTime' THEN createdTime END ASC,
          |    CASE WHEN ? = '-createdTime' THEN createdTime END DESC,
          |    CASE WHEN ? = 'modifiedTime' THEN modifiedTime END ASC,
          |    CASE WHEN ? = '-modifiedTime' THEN modifiedTime END DESC
          |LIMIT ? OFFSET ?
          """.trimMargin(),
        mapper = mapper,
        parameters = categoryIds.size + 25,
      ) {
        // orgId fills slot 0, the first placeholder in the WHERE clause.
        bindLong(0, orgId)
        // Category ids fill slots 1 to n in iteration order. With n = 3 they take 1, 2 and 3, so
        // the locale values land at 4 and 5.
        for ((ordinal, arg) in categoryIds.withIndex()) bindLong(ordinal + 1, arg)
        // Locale fills both placeholders of "(? IS NULL OR locale = ?)". With "en", the first test
        // is false and rows need locale = 'en'. With null, the first test is true and every locale
        // passes; the text switches to IS in that case.
        bindString(categoryIds.size + 1, locale)
        bindString(categoryIds.size + 2, locale)
        // authorId follows the same two-slot pattern: null disables the author filter, and any
        // other value keeps only rows with that authorId.
        bindLong(categoryIds.size + 3, authorId)
        bindLong(categoryIds.size + 4, authorId)
        // Status fills four slots: the null test, the two WHEN tests and the final comparison. For
        // "Draft" or "Review" the CASE picks latestVersionStatus, so "Review" keeps rows whose
        // latestVersionStatus is 'Review'. Any other value, such as "Published", is compared
        // against the status column.
        bindString(categoryIds.size + 5, status)
        bindString(categoryIds.size + 6, status)
        bindString(categoryIds.size + 7, status)
        bindString(categoryIds.size + 8, status)
        // Permission fills two slots with the same pattern; null turns the filter off.
        bindString(categoryIds.size + 9, permission)
        bindString(categoryIds.size + 10, permission)
        // Expiry fills four slots: from, to, then from and to again for BETWEEN. The range applies
        // only when both ends are non-null; if either is null, the range test is skipped and rows
        // pass whatever their expiryDate is. BETWEEN includes both ends after datetime() parsing.
        bindString(categoryIds.size + 11, expiryFrom)
        bindString(categoryIds.size + 12, expiryTo)
        bindString(categoryIds.size + 13, expiryFrom)
        bindString(categoryIds.size + 14, expiryTo)
        // Translation state fills four slots. With "UNTRANSLATED", a row also matches when some
        // HelpCenterMapping for its org and department has a locale with no untrashed Article row
        // for the same articleId. For any non-null value, a row matches when its own
        // translationState equals the value or when an untrashed ArticleTranslationState row for
        // the article has that state.
        bindString(categoryIds.size + 15, translationState)
        bindString(categoryIds.size + 16, translationState)
        bindString(categoryIds.size + 17, translationState)
        bindString(categoryIds.size + 18, translationState)
        // sortBy fills all four ORDER BY slots. Each CASE yields NULL unless sortBy equals its
        // key, so one key orders the rows: "-modifiedTime", for example, sorts by modifiedTime
        // descending. Any other value leaves every key NULL and the order unspecified. Timestamps
        // are compared as stored text.
        bindString(categoryIds.size + 19, sortBy)
        bindString(categoryIds.size + 20, sortBy)
        bindString(categoryIds.size + 21, sortBy)
        bindString(categoryIds.size + 22, sortBy)
        // limit and offset are the last two slots, at n + 23 and n + 24. In SQLite a negative
        // LIMIT means no limit.
        bindLong(categoryIds.size + 23, limit)
        bindLong(categoryIds.size + 24, offset)
      }
    }

    /**
     * Returns a fixed label for this query.
     */
    override fun toString(): String = "Article.sq:getArticles"
  }

  /**
   * Reads the same 51 columns in the same positions as getArticles, since both select the Article
   * columns in the same explicit order. Slot 4 is the article id.
   */
  fun <T : Any> getSuggestedArticles(articleIds: Collection<Long>, mapper: (
    orgId: Long,
    departmentId: Long,
    rootCategoryId: Long,
    categoryId: Long,
    articleId: Long,
    locale: String,
    sourceLocale: String,
    title: String,
    summary: String,
    status: String,
    latestVersionStatus: String,
    permission: String,
    latestVersion: String,
    latestPublishedVersion: String?,
    expiryDate: String?,
    position: Long,
    permalink: String,
    portalUrl: String,
    tags: String?,
    myVote: String?,
    viewCount: Long,
    attachmentCount: Long,
    likeCount: Long,
    dislikeCount: Long,
    commentCount: Long,
    feedbackCount: Long,
    usageCount: Long,
    createdTime: String?,
    creatorId: Long?,
    creatorName: String?,
    authorId: Long?,
    translationId: Long,
    translationState: String,
    creatorPhotoUrl: String?,
    modifiedTime: String?,
    modifierId: Long?,
    modifierName: String?,
    modifierPhotoUrl: String?,
    latestVersionModifierId: Long?,
    latestVersionModifierName: String?,
    latestVersionModifierPhotoUrl: String?,
    reviewedTime: String?,
    reviewerId: Long?,
    reviewerName: String?,
    reviewerPhotoUrl: String?,
    seo: String?,
    isTrashed: Boolean,
    categoryName: String,
    isTemplate: Boolean,
    isLocked: Boolean,
    webUrl: String,
  ) -> T): ExecutableQuery<T> = GetSuggestedArticlesQuery(articleIds) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10)!!,
      cursor.getString(11)!!,
      cursor.getString(12)!!,
      cursor.getString(13),
      cursor.getString(14),
      cursor.getLong(15)!!,
      cursor.getString(16)!!,
      cursor.getString(17)!!,
      cursor.getString(18),
      cursor.getString(19),
      cursor.getLong(20)!!,
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23)!!,
      cursor.getLong(24)!!,
      cursor.getLong(25)!!,
      cursor.getLong(26)!!,
      cursor.getString(27),
      cursor.getLong(28),
      cursor.getString(29),
      cursor.getLong(30),
      cursor.getLong(31)!!,
      cursor.getString(32)!!,
      cursor.getString(33),
      cursor.getString(34),
      cursor.getLong(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getString(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getLong(42),
      cursor.getString(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getBoolean(46)!!,
      cursor.getString(47)!!,
      cursor.getBoolean(48)!!,
      cursor.getBoolean(49)!!,
      cursor.getString(50)!!,
    )
  }

  /**
   * Builds an Article from each row in positional order; no parameter names clash here, so no
   * underscores are needed.
   */
  fun getSuggestedArticles(articleIds: Collection<Long>): ExecutableQuery<Article> = getSuggestedArticles(articleIds) { orgId, departmentId, rootCategoryId, categoryId, articleId, locale, sourceLocale, title, summary, status, latestVersionStatus, permission, latestVersion, latestPublishedVersion, expiryDate, position, permalink, portalUrl, tags, myVote, viewCount, attachmentCount, likeCount, dislikeCount, commentCount, feedbackCount, usageCount, createdTime, creatorId, creatorName, authorId, translationId, translationState, creatorPhotoUrl, modifiedTime, modifierId, modifierName, modifierPhotoUrl, latestVersionModifierId, latestVersionModifierName, latestVersionModifierPhotoUrl, reviewedTime, reviewerId, reviewerName, reviewerPhotoUrl, seo, isTrashed, categoryName, isTemplate, isLocked, webUrl ->
    Article(
      orgId,
      departmentId,
      rootCategoryId,
      categoryId,
      articleId,
      locale,
      sourceLocale,
      title,
      summary,
      status,
      latestVersionStatus,
      permission,
      latestVersion,
      latestPublishedVersion,
      expiryDate,
      position,
      permalink,
      portalUrl,
      tags,
      myVote,
      viewCount,
      attachmentCount,
      likeCount,
      dislikeCount,
      commentCount,
      feedbackCount,
      usageCount,
      createdTime,
      creatorId,
      creatorName,
      authorId,
      translationId,
      translationState,
      creatorPhotoUrl,
      modifiedTime,
      modifierId,
      modifierName,
      modifierPhotoUrl,
      latestVersionModifierId,
      latestVersionModifierName,
      latestVersionModifierPhotoUrl,
      reviewedTime,
      reviewerId,
      reviewerName,
      reviewerPhotoUrl,
      seo,
      isTrashed,
      categoryName,
      isTemplate,
      isLocked,
      webUrl,
    )
  }

  /**
   * Holds only the id collection; the query has no org, locale or trash condition.
   */
  private inner class GetSuggestedArticlesQuery<out T : Any>(
    private val articleIds: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : ExecutableQuery<T>(mapper) {
    /**
     * Rebuilds the SQL on each execution so the IN list has one placeholder per id.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // With an empty collection no ids are bound.
      val articleIdIndexes = createArguments(articleIds.size)

      // Returns every Article row whose articleId is in the list, from any org or locale, with no
      // ORDER BY. Because the text depends on the list size, the identifier is null.
      return driver.executeQuery(
        identifier = null,
        sql =
          """
          |SELECT Article.orgId, Article.departmentId, Article.rootCategoryId, Article.categoryId, Article.articleId, Article.locale, Article.sourceLocale, Article.title, Article.summary, Article.status, Article.latestVersionStatus, Article.permission, Article.latestVersion, Article.latestPublishedVersion, Article.expiryDate, Article.position, Article.permalink, Article.portalUrl, Article.tags, Article.myVote, Article.viewCount, Article.attachmentCount, Article.likeCount, Article.dislikeCount, Article.commentCount, Article.feedbackCount, Article.usageCount, Article.createdTime, Article.creatorId, Article.creatorName, Article.authorId, Article.translationId, Article.translationState, Article.creatorPhotoUrl, Article.modifiedTime, Article.modifierId, Article.modifierName, Article.modifierPhotoUrl, Article.latestVersionModifierId, Article.latestVersionModifierName, Article.latestVersionModifierPhotoUrl, Article.reviewedTime, Article.reviewerId, Article.reviewerName, Article.reviewerPhotoUrl, Article.seo, Article.isTrashed, Article.categoryName, Article.isTemplate, Article.isLocked, Article.webUrl FROM Article WHERE articleId IN $articleIdIndexes
          """.trimMargin(),
        mapper = mapper,
        parameters = articleIds.size,
      ) {
        // Ids bind from slot 0 because the IN list holds the only placeholders in the statement.
        for ((ordinal, arg) in articleIds.withIndex()) bindLong(ordinal, arg)
      }
    }

    /**
     * Returns a fixed label for this query.
     */
    override fun toString(): String = "Article.sq:getSuggestedArticles"
  }

  /**
   * Matches on org and article only, with no locale condition, so every locale row of that article
   * gets the new status. latestVersionStatus is left unchanged.
   */
  fun unpublishArticle(
    orgId: Long,
    articleId: Long,
  ): QueryResult<Long> {
    // The status value is written into the SQL text itself, so only orgId and articleId are bound.
    val outcome = driver.execute(
      identifier = -667703633,
      sql =
        """
        |UPDATE Article
        |SET status = "Unpublished"
        |WHERE orgId = ? AND articleId = ?
        """.trimMargin(),
      parameters = 2,
    ) {
      bindLong(0, orgId)
      bindLong(1, articleId)
    }
    // Signals listeners registered on the Article table that rows may have changed. The first
    // argument is the statement's identifier.
    notifyQueries(-667703633, { emit -> emit("Article") })

    // Returns the driver's result for the UPDATE without inspecting it, so no matching row is not
    // treated as an error.
    return outcome
  }

  /**
   * Writes one full row, with the arguments in the table's column order. This is the same order
   * the SELECT lists in getArticles and getSuggestedArticles use.
   */
  fun insertOrReplaceArticle(
    orgId: Long,
    departmentId: Long,
    rootCategoryId: Long,
    categoryId: Long,
    articleId: Long,
    locale: String,
    sourceLocale: String,
    title: String,
    summary: String,
    status: String,
    latestVersionStatus: String,
    permission: String,
    latestVersion: String,
    latestPublishedVersion: String?,
    expiryDate: String?,
    position: Long,
    permalink: String,
    portalUrl: String,
    tags: String?,
    myVote: String?,
    viewCount: Long,
    attachmentCount: Long,
    likeCount: Long,
    dislikeCount: Long,
    commentCount: Long,
    feedbackCount: Long,
    usageCount: Long,
    createdTime: String?,
    creatorId: Long?,
    creatorName: String?,
    authorId: Long?,
    translationId: Long,
    translationState: String,
    creatorPhotoUrl: String?,
    modifiedTime: String?,
    modifierId: Long?,
    modifierName: String?,
    modifierPhotoUrl: String?,
    latestVersionModifierId: Long?,
    latestVersionModifierName: String?,
    latestVersionModifierPhotoUrl: String?,
    reviewedTime: String?,
    reviewerId: Long?,
    reviewerName: String?,
    reviewerPhotoUrl: String?,
    seo: String?,
    isTrashed: Boolean,
    categoryName: String,
    isTemplate: Boolean,
    isLocked: Boolean,
    webUrl: String,
  ): QueryResult<Long> {
    // VALUES with no column list binds by table column position, so the 51 placeholders must match
    // the table's columns in count and order. On a conflict, SQLite's OR REPLACE deletes the
    // existing row and inserts this one.
    val outcome = driver.execute(
      identifier = 2045267139,
      sql =
        """
        |INSERT OR REPLACE INTO Article VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)
        """.trimMargin(),
      parameters = 51,
    ) {
      // Slot numbers 0 to 50 follow the method's parameter order one for one. Nullable arguments
      // such as latestPublishedVersion or authorId are bound as SQL NULL.
      bindLong(0, orgId)
      bindLong(1, departmentId)
      bindLong(2, rootCategoryId)
      bindLong(3, categoryId)
      bindLong(4, articleId)
      bindString(5, locale)
      bindString(6, sourceLocale)
      bindString(7, title)
      bindString(8, summary)
      bindString(9, status)
      bindString(10, latestVersionStatus)
      bindString(11, permission)
      bindString(12, latestVersion)
      bindString(13, latestPublishedVersion)
      bindString(14, expiryDate)
      bindLong(15, position)
      bindString(16, permalink)
      bindString(17, portalUrl)
      bindString(18, tags)
      bindString(19, myVote)
      bindLong(20, viewCount)
      bindLong(21, attachmentCount)
      bindLong(22, likeCount)
      bindLong(23, dislikeCount)
      bindLong(24, commentCount)
      bindLong(25, feedbackCount)
      bindLong(26, usageCount)
      bindString(27, createdTime)
      bindLong(28, creatorId)
      bindString(29, creatorName)
      bindLong(30, authorId)
      bindLong(31, translationId)
      bindString(32, translationState)
      bindString(33, creatorPhotoUrl)
      bindString(34, modifiedTime)
      bindLong(35, modifierId)
      bindString(36, modifierName)
      bindString(37, modifierPhotoUrl)
      bindLong(38, latestVersionModifierId)
      bindString(39, latestVersionModifierName)
      bindString(40, latestVersionModifierPhotoUrl)
      bindString(41, reviewedTime)
      bindLong(42, reviewerId)
      bindString(43, reviewerName)
      bindString(44, reviewerPhotoUrl)
      bindString(45, seo)
      // Booleans go through bindBoolean, which matches the getBoolean reads in the mappers; the
      // list query tests isTrashed against 0.
      bindBoolean(46, isTrashed)
      bindString(47, categoryName)
      bindBoolean(48, isTemplate)
      bindBoolean(49, isLocked)
      bindString(50, webUrl)
    }
    // Notifies Article-table listeners after the write, whether it inserted or replaced a row.
    notifyQueries(2045267139, { emit -> emit("Article") })

    return outcome
  }

  /**
   * Deletes, within one org, every row whose articleId is listed, across all locales and whether
   * trashed or not.
   */
  fun deleteByArticleIds(orgId: Long, articleIds: Collection<Long>): QueryResult<Long> {
    // One placeholder per id; an empty collection binds no ids.
    val articleIdIndexes = createArguments(articleIds.size)

    // The identifier is null because the statement text depends on how many ids there are.
    val outcome = driver.execute(
      identifier = null,
      sql =
        """
        |DELETE FROM Article WHERE orgId = ? AND articleId IN $articleIdIndexes
        """.trimMargin(),
      parameters = 1 + articleIds.size,
    ) {
      // orgId takes slot 0, so the ids start at slot 1.
      bindLong(0, orgId)
      // With ids [7, 9], slot 1 gets 7 and slot 2 gets 9, for a total of 1 + 2 = 3 parameters.
      for ((ordinal, arg) in articleIds.withIndex()) bindLong(ordinal + 1, arg)
    }
    // This notification uses a fixed identifier, while the statement itself ran with a null one.
    notifyQueries(1365915499, { emit -> emit("Article") })

    return outcome
  }

  /**
   * Deletes, within one org, the rows whose translationId is listed. It uses the same placeholder
   * and binding layout as deleteByArticleIds, with orgId in slot 0 and ids from slot 1.
   */
  fun deleteByTranslationIds(orgId: Long, articleTranslationIds: Collection<Long>): QueryResult<Long> {
    val articleTranslationIdsIndexes = createArguments(articleTranslationIds.size)

    val outcome = driver.execute(
      identifier = null,
      sql =
        """
        |DELETE FROM Article WHERE orgId = ? AND translationId IN $articleTranslationIdsIndexes
        """.trimMargin(),
      parameters = 1 + articleTranslationIds.size,
    ) {
      bindLong(0, orgId)
      for ((ordinal, arg) in articleTranslationIds.withIndex()) bindLong(ordinal + 1, arg)
    }
    // Notifies Article-table listeners after the delete.
    notifyQueries(-28842994, { emit -> emit("Article") })

    return outcome
  }

  /**
   * Delete all articles matching the provided filters.
   */
  fun deleteByCategoryIds(
    orgId: Long,
    categoryIds: Collection<Long>,
    locale: String?,
    authorId: Long?,
    status: String?,
    permission: String?,
    expiryFrom: String?,
    expiryTo: String?,
    translationState: String?,
  ): QueryResult<Long> {
    // The IN list is sized to the category collection, so the SQL text varies from call to call.
    val categoryIdsIndexes = createArguments(categoryIds.size)

    // The filters follow the getArticles pattern, with three differences. The status CASE has only
    // a Draft branch, so "Review" is compared against the status column. The translation filter is
    // a plain column test. There is no isTrashed condition, so trashed rows that match are deleted
    // as well. The count is 1 + n + 15.
    val outcome = driver.execute(
      identifier = null,
      sql =
        """
        |DELETE FROM Article WHERE
        |orgId = ?
        |AND (
        |      categoryId IN $categoryIdsIndexes
        |  )
        |  AND (? IS NULL OR locale ${ if (locale == null) "IS" else "=" } ?)
        |  AND (? IS NULL OR authorId ${ if (authorId == null) "IS" else "=" } ?)
        |  AND (
        |        ? IS NULL
        |        OR CASE
        |              WHEN ? ${ if (status == null) "IS" else "=" } 'Draft' THEN latestVersionStatus
        |              ELSE status
        |            END ${ if (status == null) "IS" else "=" } ?
        |  )
        |  AND (? IS NULL OR permission ${ if (permission == null) "IS" else "=" } ?)
        |  AND (
        |      ? IS NULL
        |      OR ? IS NULL
        |      OR datetime(expiryDate) BETWEEN datetime(?) AND datetime(?)
        |  )
        |  AND (? IS NULL OR translationState ${ if (translationState == null) "IS" else "=" } ?)
        """.trimMargin(),
      parameters = categoryIds.size + 16,
    ) {
      // orgId takes slot 0 and categories take 1 to n. With n = 2, the locale values land at slots
      // 3 and 4.
      bindLong(0, orgId)
      for ((ordinal, arg) in categoryIds.withIndex()) bindLong(ordinal + 1, arg)
      bindString(categoryIds.size + 1, locale)
      bindString(categoryIds.size + 2, locale)
      bindLong(categoryIds.size + 3, authorId)
      bindLong(categoryIds.size + 4, authorId)
      // Status fills three slots here: the null test, the Draft test and the final comparison.
      // permission therefore starts at n + 8, not n + 9 as in getArticles.
      bindString(categoryIds.size + 5, status)
      bindString(categoryIds.size + 6, status)
      bindString(categoryIds.size + 7, status)
      bindString(categoryIds.size + 8, permission)
      bindString(categoryIds.size + 9, permission)
      // Expiry takes from, to, from, to at n + 10 to n + 13. As in the list query, the range
      // applies only when both ends are non-null.
      bindString(categoryIds.size + 10, expiryFrom)
      bindString(categoryIds.size + 11, expiryTo)
      bindString(categoryIds.size + 12, expiryFrom)
      bindString(categoryIds.size + 13, expiryTo)
      // Translation state fills the last two slots, n + 14 and n + 15. Null disables the filter.
      bindString(categoryIds.size + 14, translationState)
      bindString(categoryIds.size + 15, translationState)
    }
    // Notifies Article-table listeners after the bulk delete.
    notifyQueries(-2038793076, { emit -> emit("Article") })

    return outcome
  }

  /**
   * Adds one to commentCount on the single org, article and locale row. There is no upper bound,
   * and no row changes if the key does not exist.
   */
  fun incrementCommentCount(orgId: Long, articleId: Long, locale: String): QueryResult<Long> {
    val outcome = driver.execute(
      identifier = -763891973,
      sql =
        """
        |UPDATE Article
        |SET commentCount = commentCount + 1
        |WHERE orgId = ? AND articleId = ? AND locale = ?
        """.trimMargin(),
      parameters = 3,
    ) {
      bindLong(0, orgId)
      bindLong(1, articleId)
      bindString(2, locale)
    }
    notifyQueries(-763891973, { emit -> emit("Article") })

    return outcome
  }

  /**
   * Sets viewCount to zero for one org, article and locale; the other counters stay unchanged.
   */
  fun resetViewCount(orgId: Long, articleId: Long, locale: String): QueryResult<Long> {
    val outcome = driver.execute(
      identifier = -1700947841,
      sql =
        """
        |UPDATE Article
        |SET viewCount = 0
        |WHERE orgId = ? AND articleId = ? AND locale = ?
        """.trimMargin(),
      parameters = 3,
    ) {
      bindLong(0, orgId)
      bindLong(1, articleId)
      bindString(2, locale)
    }
    notifyQueries(-1700947841, { emit -> emit("Article") })

    return outcome
  }

  /**
   * Sets likeCount to zero for the keyed row; the matching increment and decrement methods adjust
   * the same column.
   */
  fun resetLikeCount(orgId: Long, articleId: Long, locale: String): QueryResult<Long> {
    val outcome = driver.execute(
      identifier = -291542323,
      sql =
        """
        |UPDATE Article
        |SET likeCount = 0
        |WHERE orgId = ? AND articleId = ? AND locale = ?
        """.trimMargin(),
      parameters = 3,
    ) {
      bindLong(0, orgId)
      bindLong(1, articleId)
      bindString(2, locale)
    }
    notifyQueries(-291542323, { emit -> emit("Article") })

    return outcome
  }

  /**
   * Sets dislikeCount to zero for the keyed row.
   */
  fun resetDislikeCount(orgId: Long, articleId: Long, locale: String): QueryResult<Long> {
    val outcome = driver.execute(
      identifier = -1236096075,
      sql =
        """
        |UPDATE Article
        |SET dislikeCount = 0
        |WHERE orgId = ? AND articleId = ? AND locale = ?
        """.trimMargin(),
      parameters = 3,
    ) {
      bindLong(0, orgId)
      bindLong(1, articleId)
      bindString(2, locale)
    }
    notifyQueries(-1236096075, { emit -> emit("Article") })

    return outcome
  }

  /**
   * Adds one to dislikeCount for the keyed row, with no upper bound.
   */
  fun incrementDislikeCount(orgId: Long, articleId: Long, locale: String): QueryResult<Long> {
    val outcome = driver.execute(
      identifier = 1769663477,
      sql =
        """
        |UPDATE Article
        |SET dislikeCount = dislikeCount + 1
        |WHERE orgId = ? AND articleId = ? AND locale = ?
        """.trimMargin(),
      parameters = 3,
    ) {
      bindLong(0, orgId)
      bindLong(1, articleId)
      bindString(2, locale)
    }
    notifyQueries(1769663477, { emit -> emit("Article") })

    return outcome
  }

  /**
   * Lowers dislikeCount by one but never below zero: 3 becomes 2, and 0 stays 0 instead of
   * becoming -1.
   */
  fun decrementDislikeCount(orgId: Long, articleId: Long, locale: String): QueryResult<Long> {
    val outcome = driver.execute(
      identifier = 97359641,
      sql =
        """
        |UPDATE Article
        |SET dislikeCount = CASE WHEN dislikeCount > 0 THEN dislikeCount - 1 ELSE 0 END
        |WHERE orgId = ? AND articleId = ? AND locale = ?
        """.trimMargin(),
      parameters = 3,
    ) {
      bindLong(0, orgId)
      bindLong(1, articleId)
      bindString(2, locale)
    }
    notifyQueries(97359641, { emit -> emit("Article") })

    return outcome
  }

  /**
   * Adds one to likeCount for the keyed row, with no upper bound.
   */
  fun incrementLikeCount(orgId: Long, articleId: Long, locale: String): QueryResult<Long> {
    val outcome = driver.execute(
      identifier = 1226379917,
      sql =
        """
        |UPDATE Article
        |SET likeCount = likeCount + 1
        |WHERE orgId = ? AND articleId = ? AND locale = ?
        """.trimMargin(),
      parameters = 3,
    ) {
      bindLong(0, orgId)
      bindLong(1, articleId)
      bindString(2, locale)
    }
    notifyQueries(1226379917, { emit -> emit("Article") })

    return outcome
  }

  /**
   * Lowers likeCount by one and clamps at zero, with the same CASE as the other decrements.
   */
  fun decrementLikeCount(orgId: Long, articleId: Long, locale: String): QueryResult<Long> {
    val outcome = driver.execute(
      identifier = -1673078295,
      sql =
        """
        |UPDATE Article
        |SET likeCount = CASE WHEN likeCount > 0 THEN likeCount - 1 ELSE 0 END
        |WHERE orgId = ? AND articleId = ? AND locale = ?
        """.trimMargin(),
      parameters = 3,
    ) {
      bindLong(0, orgId)
      bindLong(1, articleId)
      bindString(2, locale)
    }
    notifyQueries(-1673078295, { emit -> emit("Article") })

    return outcome
  }

  /**
   * Adds one to feedbackCount for the keyed row.
   */
  fun incrementFeedbackCount(orgId: Long, articleId: Long, locale: String): QueryResult<Long> {
    val outcome = driver.execute(
      identifier = 2024843487,
      sql =
        """
        |UPDATE Article
        |SET feedbackCount = feedbackCount + 1
        |WHERE orgId = ? AND articleId = ? AND locale = ?
        """.trimMargin(),
      parameters = 3,
    ) {
      bindLong(0, orgId)
      bindLong(1, articleId)
      bindString(2, locale)
    }
    notifyQueries(2024843487, { emit -> emit("Article") })

    return outcome
  }

  /**
   * Lowers feedbackCount by one, clamped at zero: 1 becomes 0, and 0 stays 0.
   */
  fun decrementFeedbackCount(orgId: Long, articleId: Long, locale: String): QueryResult<Long> {
    val outcome = driver.execute(
      identifier = 1723032123,
      sql =
        """
        |UPDATE Article
        |SET feedbackCount = CASE WHEN feedbackCount > 0 THEN feedbackCount - 1 ELSE 0 END
        |WHERE orgId = ? AND articleId = ? AND locale = ?
        """.trimMargin(),
      parameters = 3,
    ) {
      bindLong(0, orgId)
      bindLong(1, articleId)
      bindString(2, locale)
    }
    notifyQueries(1723032123, { emit -> emit("Article") })

    return outcome
  }

  /**
   * Lowers commentCount by one, clamped at zero; it pairs with incrementCommentCount.
   */
  fun decrementCommentCount(orgId: Long, articleId: Long, locale: String): QueryResult<Long> {
    val outcome = driver.execute(
      identifier = 1858771487,
      sql =
        """
        |UPDATE Article
        |SET commentCount = CASE WHEN commentCount > 0 THEN commentCount - 1 ELSE 0 END
        |WHERE orgId = ? AND articleId = ? AND locale = ?
        """.trimMargin(),
      parameters = 3,
    ) {
      bindLong(0, orgId)
      bindLong(1, articleId)
      bindString(2, locale)
    }
    notifyQueries(1858771487, { emit -> emit("Article") })

    return outcome
  }

  /**
   * Overwrites all seven counters of one row at once with the given values, with no clamping. The
   * parameters come in SQL placeholder order, counts first and key last, not in table column
   * order.
   */
  fun updateCounts(
    feedbackCount: Long,
    viewCount: Long,
    likeCount: Long,
    dislikeCount: Long,
    attachmentCount: Long,
    usageCount: Long,
    commentCount: Long,
    orgId: Long,
    articleId: Long,
    locale: String,
  ): QueryResult<Long> {
    // A single UPDATE writes the seven counters together, so a reader never sees some of them
    // changed and others not.
    val outcome = driver.execute(
      identifier = -977054133,
      sql =
        """
        |UPDATE Article
        |SET feedbackCount = ?, viewCount = ?, likeCount = ?, dislikeCount = ?, attachmentCount = ?, usageCount = ?, commentCount = ?
        |WHERE orgId = ? AND articleId = ? AND locale = ?
        """.trimMargin(),
      parameters = 10,
    ) {
      // Slots 0 to 6 follow the SET list: feedback, view, like, dislike, attachment, usage,
      // comment. Swapping two binds would store one counter in another's column.
      bindLong(0, feedbackCount)
      bindLong(1, viewCount)
      bindLong(2, likeCount)
      bindLong(3, dislikeCount)
      bindLong(4, attachmentCount)
      bindLong(5, usageCount)
      bindLong(6, commentCount)
      // The key takes slots 7 to 9, after every SET value.
      bindLong(7, orgId)
      bindLong(8, articleId)
      bindString(9, locale)
    }
    notifyQueries(-977054133, { emit -> emit("Article") })

    return outcome
  }

  /**
   * Lowers attachmentCount by one, clamped at zero. No method here increments it; only
   * updateCounts sets it upward.
   */
  fun decrementAttachmentCount(orgId: Long, articleId: Long, locale: String): QueryResult<Long> {
    val outcome = driver.execute(
      identifier = 1802641181,
      sql =
        """
        |UPDATE Article
        |SET attachmentCount = CASE WHEN attachmentCount > 0 THEN attachmentCount - 1 ELSE 0 END
        |WHERE orgId = ? AND articleId = ? AND locale = ?
        """.trimMargin(),
      parameters = 3,
    ) {
      bindLong(0, orgId)
      bindLong(1, articleId)
      bindString(2, locale)
    }
    notifyQueries(1802641181, { emit -> emit("Article") })

    return outcome
  }

  /**
   * Changes only the status column of one locale row; latestVersionStatus, which the Draft and
   * Review filters read, stays unchanged. Status binds first because its placeholder sits in the
   * SET clause.
   */
  fun updateStatus(
    status: String,
    orgId: Long,
    articleId: Long,
    locale: String,
  ): QueryResult<Long> {
    val outcome = driver.execute(
      identifier = -594692805,
      sql =
        """
        |UPDATE Article
        |SET status = ?
        |WHERE orgId = ? AND articleId = ? AND locale = ?
        """.trimMargin(),
      parameters = 4,
    ) {
      bindString(0, status)
      bindLong(1, orgId)
      bindLong(2, articleId)
      bindString(3, locale)
    }
    notifyQueries(-594692805, { emit -> emit("Article") })

    return outcome
  }

  /**
   * Deletes every Article row of the org, across all articles and locales, trashed or not.
   */
  fun deleteArticlesByOrg(orgId: Long): QueryResult<Long> {
    val outcome = driver.execute(
      identifier = -85345142,
      sql =
        """
        |DELETE FROM Article WHERE orgId = ?
        """.trimMargin(),
      parameters = 1,
    ) {
      bindLong(0, orgId)
    }
    notifyQueries(-85345142, { emit -> emit("Article") })

    return outcome
  }

  /**
   * Sets myVote for one locale row; passing null stores SQL NULL, which clears the vote. The like
   * and dislike counters are left unchanged.
   */
  fun updateMyVote(
    myVote: String?,
    orgId: Long,
    articleId: Long,
    locale: String,
  ): QueryResult<Long> {
    val outcome = driver.execute(
      identifier = -1451068061,
      sql =
        """
        |UPDATE Article
        |SET myVote = ?
        |WHERE orgId = ?
        |  AND articleId = ?
        |  AND locale = ?
        """.trimMargin(),
      parameters = 4,
    ) {
      // The vote binds first because its placeholder in SET comes before the three key
      // placeholders.
      bindString(0, myVote)
      bindLong(1, orgId)
      bindLong(2, articleId)
      bindString(3, locale)
    }
    notifyQueries(-1451068061, { emit -> emit("Article") })

    return outcome
  }

  /**
   * Deletes exactly the row keyed by org, article and locale; other locales of the same article
   * stay.
   */
  fun deleteArticle(
    orgId: Long,
    articleId: Long,
    locale: String,
  ): QueryResult<Long> {
    val outcome = driver.execute(
      identifier = 800873370,
      sql =
        """
        |DELETE FROM Article WHERE orgId = ? AND articleId = ? AND locale = ?
        """.trimMargin(),
      parameters = 3,
    ) {
      bindLong(0, orgId)
      bindLong(1, articleId)
      bindString(2, locale)
    }
    // Notifies Article-table listeners after the delete, even when no row matched.
    notifyQueries(800873370, { emit -> emit("Article") })

    return outcome
  }
}
