/*
 * Builds the SQLite schema for the knowledge-base store and exposes one query object per table,
 * all over a single SqlDriver. KbSchema.create runs a fixed series of CREATE TABLE statements
 * through the driver. Its migrate returns without touching the database, so the schema stays at
 * version 1. KbDatabaseImpl receives the driver and hands it to TransacterImpl for transaction
 * handling. It then passes that same driver to every query object, so the query objects and the
 * transactions all work against one database. Callers reach the schema and the constructor through
 * the extension members declared on ArticleDatabase's class object.
 */
package app.kb.db

import app.article.ArticleAttachmentQueries
import app.article.ArticleCommentAttachmentQueries
import app.article.ArticleCommentQueries
import app.article.ArticleDatabase
import app.article.ArticleFeedbackQueries
import app.article.ArticleHistoryQueries
import app.article.ArticleInsightsQueries
import app.article.ArticlePresenceQueries
import app.article.ArticleQueries
import app.article.ArticleTicketUsageQueries
import app.article.ArticleTranslationStateQueries
import app.article.ArticleVersionContentQueries
import app.article.CategoryQueries
import app.article.HelpCenterMappingQueries
import app.article.HelpCenterQueries
import app.article.InteractedUserQueries
import app.article.KBPreferenceQueries
import app.article.RootCategoryDepartmentMappingQueries
import app.article.RootCategoryQueries
import app.article.SuggestedTicketMappingQueries
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

/**
 * Implements ArticleDatabase by combining TransacterImpl, which supplies transaction support over
 * the driver, with the query properties below. The driver parameter is not kept as a field and is
 * used only while the object is constructed.
 */
internal class KbDatabaseImpl(
    driver: SqlDriver,
) : TransacterImpl(driver),
    ArticleDatabase {
    /**
     * Uses the value-typed QueryResult, so create and migrate finish synchronously instead of
     * returning a deferred result. A SQLDelight driver setup reads version to decide whether to
     * call create on a new database or migrate on an older one.
     */
    object KbSchema : SqlSchema<QueryResult.Value<Unit>> {
        /**
         * Because this stays at 1 and migrate does nothing, changing a CREATE statement below
         * without raising this number affects only databases created afresh; a database already at
         * version 1 keeps the tables it has.
         */
        override val version = 1L

        /**
         * Creates every table and then reports a completed unit result to the driver.
         */
        override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
            driver.createTables()
            return QueryResult.Unit
        }

        /**
         * Each execute passes a null identifier, so the driver keeps no cached prepared statement
         * for these one-off statements. It passes 0 as the parameter count because the SQL has no
         * placeholders. Each SQL line starts with '|', and trimMargin strips the leading
         * whitespace up to and including that mark, so '    |    orgId INTEGER NOT NULL,' becomes
         * '    orgId INTEGER NOT NULL,'.
         */
        private fun SqlDriver.createTables() {
            // Article holds one row per article per locale inside its org, department and category
            // path. With this six-column key, article 7 in "en" and in "fr" are two separate rows.
            // The two lines starting with -- are SQL comments, so this table declares no foreign
            // key. The counter columns are NOT NULL with no default, so an insert must supply each
            // of them, while the isTrashed, isTemplate and isLocked flags fall back to 0.
            execute(
                null,
                """
                |CREATE TABLE Article (
                |    orgId INTEGER NOT NULL,
                |    departmentId INTEGER NOT NULL,
                |    rootCategoryId INTEGER NOT NULL,
                |    categoryId INTEGER NOT NULL,
                |    articleId INTEGER NOT NULL,
                |    locale TEXT NOT NULL,
                |    sourceLocale TEXT NOT NULL,
                |    title TEXT NOT NULL,
                |    summary TEXT NOT NULL,
                |    status TEXT NOT NULL,
                |    latestVersionStatus TEXT NOT NULL,
                |    permission TEXT NOT NULL,
                |    latestVersion TEXT NOT NULL,
                |    latestPublishedVersion TEXT,
                |    expiryDate TEXT,
                |    position INTEGER NOT NULL,
                |    permalink TEXT NOT NULL,
                |    portalUrl TEXT NOT NULL,
                |    tags TEXT,
                |    myVote TEXT,
                |    viewCount INTEGER NOT NULL ,
                |    attachmentCount INTEGER NOT NULL,
                |    likeCount INTEGER NOT NULL ,
                |    dislikeCount INTEGER NOT NULL ,
                |    commentCount INTEGER NOT NULL ,
                |    feedbackCount INTEGER NOT NULL ,
                |    usageCount INTEGER NOT NULL ,
                |    createdTime TEXT,
                |    creatorId INTEGER,
                |    creatorName TEXT,
                |    authorId INTEGER ,
                |    translationId INTEGER NOT NULL,
                |    translationState TEXT NOT NULL,
                |    creatorPhotoUrl TEXT ,
                |    modifiedTime TEXT ,
                |    modifierId INTEGER ,
                |    modifierName TEXT ,
                |    modifierPhotoUrl TEXT ,
                |    latestVersionModifierId INTEGER ,
                |    latestVersionModifierName TEXT ,
                |    latestVersionModifierPhotoUrl TEXT ,
                |    reviewedTime TEXT ,
                |    reviewerId INTEGER ,
                |    reviewerName TEXT ,
                |    reviewerPhotoUrl TEXT ,
                |    seo TEXT,
                |    isTrashed INTEGER DEFAULT 0 NOT NULL,
                |    categoryName TEXT NOT NULL,
                |    isTemplate INTEGER DEFAULT 0 NOT NULL,
                |    isLocked INTEGER DEFAULT 0 NOT NULL ,
                |    webUrl TEXT NOT NULL,
                |    PRIMARY KEY (orgId, departmentId, rootCategoryId, categoryId, articleId, locale)
                |--     FOREIGN KEY (categoryId) REFERENCES Category(categoryId)
                |--                 ON DELETE CASCADE
                |)
                """.trimMargin(),
                0,
            )

            // Attachments are keyed by article, locale and the text resourceId, so the same
            // resource can appear once under each locale of an article.
            execute(
                null,
                """
                |CREATE TABLE ArticleAttachment (
                |    orgId INTEGER NOT NULL,
                |    articleId INTEGER NOT NULL,
                |    locale TEXT NOT NULL,
                |    resourceId TEXT NOT NULL,
                |    name TEXT NOT NULL,
                |    extension TEXT NOT NULL,
                |    viewUrl TEXT,
                |    downloadUrl TEXT,
                |    size INTEGER NOT NULL,
                |    createdTime TEXT,
                |    PRIMARY KEY (orgId, articleId, locale, resourceId)
                |)
                """.trimMargin(),
                0,
            )

            // Comments are keyed by commentId within an article locale, and isPublic defaults to
            // 0. Every other column except ticket is NOT NULL, so an insert must give mentions and
            // hashtags a value, even if it is an empty string.
            execute(
                null,
                """
                |CREATE TABLE ArticleComment (
                |    orgId INTEGER NOT NULL,
                |    articleId INTEGER NOT NULL,
                |    locale TEXT NOT NULL,
                |    commentId INTEGER NOT NULL,
                |    content TEXT NOT NULL,
                |    contentType TEXT NOT NULL,
                |    encodedContent TEXT NOT NULL,
                |    status TEXT NOT NULL,
                |    commentedTime TEXT NOT NULL,
                |    modifiedTime TEXT NOT NULL,
                |    isPublic INTEGER DEFAULT 0 NOT NULL,
                |    commenterId INTEGER NOT NULL,
                |    commenterName TEXT NOT NULL,
                |    commenter TEXT NOT NULL,
                |    mentions TEXT NOT NULL,
                |    hashtags TEXT NOT NULL,
                |    ticket TEXT,
                |    PRIMARY KEY (orgId, articleId, locale, commentId)
                |)
                """.trimMargin(),
                0,
            )

            // Comment attachments extend the comment key with attachmentId, so each row belongs to
            // one comment of one article locale. No foreign key is declared, so the schema itself
            // does not remove these rows when a comment is deleted.
            execute(
                null,
                """
                |CREATE TABLE ArticleCommentAttachment (
                |        orgId INTEGER NOT NULL,
                |        articleId INTEGER NOT NULL,
                |        locale TEXT NOT NULL,
                |        commentId INTEGER NOT NULL,
                |        attachmentId INTEGER NOT NULL,
                |        name TEXT NOT NULL,
                |        size INTEGER NOT NULL,
                |        previewurl TEXT,
                |        href TEXT NOT NULL,
                |        PRIMARY KEY (orgId, articleId, locale, commentId, attachmentId)
                |)
                """.trimMargin(),
                0,
            )

            // Ticket and contact columns are nullable, so feedback with no linked ticket or
            // contact stores NULLs there. isTicketDeleted has DEFAULT 0 but no NOT NULL, so it
            // becomes 0 only when an insert omits it and can still hold NULL if given explicitly.
            execute(
                null,
                """
                |CREATE TABLE ArticleFeedback (
                |    orgId INTEGER NOT NULL,
                |    articleId INTEGER NOT NULL,
                |    locale TEXT NOT NULL,
                |    feedbackId INTEGER NOT NULL,
                |    content TEXT NOT NULL,
                |    status TEXT,
                |    createdTime TEXT NOT NULL,
                |    ticketId INTEGER,
                |    ticketNumber TEXT,
                |    ticketWebUrl TEXT,
                |    isTicketDeleted INTEGER DEFAULT 0,
                |    resolution TEXT,
                |    contactId INTEGER,
                |    contactName TEXT,
                |    contactType TEXT,
                |    contactPhotoUrl TEXT,
                |    contactWebUrl TEXT,
                |    PRIMARY KEY (orgId, articleId, locale, feedbackId)
                |)
                """.trimMargin(),
                0,
            )

            // History has no id column; the key combines event and eventTime. Two entries with the
            // same event for the same article, locale and timestamp therefore share a key, and
            // only one of them can be stored.
            execute(
                null,
                """
                |CREATE TABLE ArticleHistory (
                |    orgId INTEGER NOT NULL,
                |    articleId INTEGER NOT NULL,
                |    locale TEXT NOT NULL,
                |    event TEXT NOT NULL,
                |    eventTime TEXT NOT NULL,
                |    oldValue TEXT,
                |    newValue TEXT,
                |    userId INTEGER NOT NULL,
                |    userName TEXT NOT NULL,
                |    userPhotoUrl TEXT,
                |    PRIMARY KEY (orgId, articleId, locale, event, eventTime)
                |)
                """.trimMargin(),
                0,
            )

            // Insights keep one aggregate row per action, actionSource and userType for an article
            // locale. Both counters default to 0 when an insert omits them.
            execute(
                null,
                """
                |CREATE TABLE ArticleInsights (
                |    orgId INTEGER NOT NULL,
                |    articleId INTEGER NOT NULL,
                |    locale TEXT NOT NULL,
                |    action TEXT NOT NULL,
                |    actionSource TEXT NOT NULL,
                |    userType TEXT NOT NULL,
                |    actionCount INTEGER DEFAULT 0 NOT NULL,
                |    interactedUsersCount INTEGER DEFAULT 0 NOT NULL,
                |    PRIMARY KEY (orgId, articleId, locale, action, actionSource, userType)
                |)
                """.trimMargin(),
                0,
            )

            // Presence rows hold two flags per category, locale and viewName, each defaulting to
            // 0. The foreign key names Category, which this method creates later. SQLite accepts a
            // reference to a table that does not exist yet and checks it only when rows change. It
            // applies ON DELETE CASCADE only while foreign key enforcement is switched on for the
            // connection.
            execute(
                null,
                """
                |CREATE TABLE ArticlePresenceStatus(
                |    orgId INTEGER NOT NULL,
                |    categoryId INTEGER NOT NULL,
                |    locale TEXT NOT NULL ,
                |    viewName TEXT NOT NULL,
                |    isArticlePresent INTEGER NOT NULL DEFAULT 0,
                |    isPresent INTEGER NOT NULL DEFAULT 0,
                |
                |    PRIMARY KEY (orgId, categoryId, locale, viewName),
                |    FOREIGN KEY (categoryId) REFERENCES Category(categoryId)
                |                ON DELETE CASCADE
                |)
                """.trimMargin(),
                0,
            )

            // Ticket usage links an article locale to tickets, one row per ticketId. mappedTime
            // and ticketNumber are required, ticketSubject and ticketWebUrl may be NULL, and
            // isTicketAccessible defaults to 0.
            execute(
                null,
                """
                |CREATE TABLE ArticleTicketUsage (
                |    orgId INTEGER NOT NULL,
                |    articleId INTEGER NOT NULL,
                |    locale TEXT NOT NULL,
                |    ticketId INTEGER NOT NULL,
                |    createdTime TEXT NOT NULL,
                |    mappedTime TEXT NOT NULL,
                |    ticketNumber TEXT NOT NULL,
                |    ticketSubject TEXT,
                |    ticketWebUrl TEXT,
                |    isTicketAccessible INTEGER DEFAULT 0 NOT NULL,
                |    PRIMARY KEY (orgId, articleId, locale, ticketId)
                |)
                """.trimMargin(),
                0,
            )

            // Translation state holds one row per article and locale, with no department or
            // category columns, so a row is identified by orgId, articleId and locale alone. It
            // repeats the status, version and flag columns also found in Article.
            execute(
                null,
                """
                |CREATE TABLE ArticleTranslationState (
                |    orgId INTEGER NOT NULL,
                |    articleId INTEGER NOT NULL,
                |    locale TEXT NOT NULL,
                |    translationId INTEGER NOT NULL,
                |    authorId INTEGER NOT NULL,
                |    status TEXT NOT NULL,
                |    latestVersionStatus TEXT NOT NULL,
                |    latestVersion TEXT NOT NULL,
                |    latestPublishedVersion TEXT,
                |    translationState TEXT  NOT NULL,
                |    isTrashed INTEGER DEFAULT 0 NOT NULL,
                |    isLocked INTEGER DEFAULT 0 NOT NULL,
                |    href TEXT NOT NULL,
                |    PRIMARY KEY (orgId, articleId, locale)
                |)
                """.trimMargin(),
                0,
            )

            // The department and category lines are SQL comments, so version content is keyed by
            // orgId, articleId, locale and version only. content may be NULL while the version row
            // still exists.
            execute(
                null,
                """
                |CREATE TABLE ArticleVersionContentMapping (
                |    orgId INTEGER NOT NULL,
                |--     departmentId INTEGER NOT NULL,
                |--     rootCategoryId INTEGER NOT NULL,
                |--     categoryId INTEGER NOT NULL,
                |    articleId INTEGER NOT NULL,
                |    locale TEXT NOT NULL,
                |    version TEXT NOT NULL,
                |    content TEXT,
                |    PRIMARY KEY (orgId, articleId, locale, version)
                |)
                """.trimMargin(),
                0,
            )

            // The nullable parentId is part of this key, alongside level and categoryOrder, which
            // defaults to 0. The foreign key points at RootCategory(categoryid), a table created
            // further down. SQLite matches column names without regard to case, so categoryid here
            // refers to the same column declared there.
            execute(
                null,
                """
                |CREATE TABLE Category (
                |    orgId INTEGER NOT NULL,
                |    rootCategoryId INTEGER NOT NULL,
                |    parentId INTEGER,
                |    categoryId INTEGER NOT NULL,
                |    name TEXT NOT NULL,
                |    description TEXT,
                |    level INTEGER NOT NULL,
                |    categoryOrder INTEGER NOT NULL DEFAULT 0,
                |    allArticlesCount INTEGER NOT NULL,
                |    publicArticlesCount INTEGER NOT NULL,
                |    locale TEXT,
                |    translations TEXT,
                |    PRIMARY KEY (orgId, rootCategoryId, parentId, categoryId),
                |    FOREIGN KEY (rootCategoryId) REFERENCES RootCategory(categoryid)
                |                ON DELETE CASCADE
                |)
                """.trimMargin(),
                0,
            )


            // Help centers are keyed per org by helpCenterId. isDefault defaults to 0 but may be
            // NULL, while isMultilingualEnabled is NOT NULL with a default of 0.
            execute(
                null,
                """
                |CREATE TABLE HelpCenter (
                |    orgId INTEGER NOT NULL,
                |    helpCenterId INTEGER NOT NULL,
                |    name TEXT NOT NULL,
                |    logoUrl TEXT NOT NULL,
                |    primaryLocale TEXT NOT NULL,
                |    status TEXT NOT NULL,
                |    isDefault INTEGER DEFAULT 0,
                |    isMultilingualEnabled INTEGER DEFAULT 0 NOT NULL,
                |    url TEXT  NOT NULL,
                |   PRIMARY KEY (orgId, helpCenterId)
                |)
                """.trimMargin(),
                0,
            )

            // Maps each help center to department and locale pairs. The isPrimaryLocale line is an
            // SQL comment, not a column. The cascade from HelpCenter applies only while SQLite
            // foreign key enforcement is on.
            execute(
                null,
                """
                |CREATE TABLE HelpCenterMapping (
                |    orgId INTEGER NOT NULL,
                |    helpCenterId INTEGER NOT NULL,
                |    departmentId INTEGER NOT NULL,
                |    locale TEXT NOT NULL,
                |--     isPrimaryLocale INTEGER AS Boolean DEFAULT 0,
                |    PRIMARY KEY (orgId, helpCenterId, departmentId, locale),
                |    FOREIGN KEY (helpCenterId) REFERENCES HelpCenter(helpCenterId)
                |            ON DELETE CASCADE
                |)
                """.trimMargin(),
                0,
            )

            // Interacted users extend the ArticleInsights key with userId, so each user appears at
            // most once per action, source and user type for an article locale. Name, photo and
            // email may be NULL, while type and webUrl are required.
            execute(
                null,
                """
                |CREATE TABLE InteractedUser (
                |    orgId INTEGER NOT NULL,
                |    articleId INTEGER NOT NULL,
                |    locale TEXT NOT NULL,
                |    action TEXT NOT NULL,
                |    actionSource TEXT NOT NULL,
                |    userType TEXT NOT NULL,
                |    userId INTEGER NOT NULL,
                |    firstName TEXT,
                |    lastName TEXT,
                |    photoURL TEXT,
                |    email TEXT,
                |    type TEXT NOT NULL,
                |    webUrl TEXT NOT NULL,
                |    PRIMARY KEY (orgId, articleId, locale, action, actionSource, userType, userId)
                |)
                """.trimMargin(),
                0,
            )

            // Only this statement carries IF NOT EXISTS, so it is skipped when KBPreference
            // already exists. Each other CREATE TABLE in this method is rejected by SQLite if its
            // table is already present. Values are stored as key and value per org, so a second
            // row for the same org and key conflicts with the primary key.
            execute(
                null,
                """
                |CREATE TABLE IF NOT EXISTS KBPreference (
                |    orgId INTEGER NOT NULL,
                |    preferenceKey TEXT NOT NULL,
                |    preferenceValue TEXT NOT NULL,
                |   PRIMARY KEY (orgId, preferenceKey)
                |)
                """.trimMargin(),
                0,
            )

            // Root categories are keyed by org, primary department and categoryid.
            // associatedDepartmentIds keeps the associated departments in one required TEXT value,
            // while RootCategoryDepartmentMapping below stores department links as separate rows.
            // The review and moderation flags and isTrashed default to 0.
            execute(
                null,
                """
                |CREATE TABLE RootCategory (
                |    orgId INTEGER NOT NULL,
                |    primaryDepartmentId INTEGER NOT NULL,
                |    categoryid INTEGER NOT NULL,
                |    name TEXT NOT NULL,
                |    description TEXT,
                |    categoryOrder INTEGER NOT NULL DEFAULT 0,
                |    associatedDepartmentIds TEXT NOT NULL,
                |    sectionCount INTEGER NOT NULL,
                |    allArticlesCount INTEGER NOT NULL,
                |    publicArticlesCount INTEGER NOT NULL,
                |    canCurrentUserReview INTEGER DEFAULT 0 NOT NULL,
                |    canCurrentUserModerate INTEGER DEFAULT 0 NOT NULL,
                |    isReviewEnabled INTEGER DEFAULT 0 NOT NULL,
                |    isTrashed INTEGER DEFAULT 0 NOT NULL,
                |    translations TEXT,
                |    feedbackTicketConversionPreference TEXT,
                |    PRIMARY KEY (orgId, primaryDepartmentId, categoryid)
                |)
                """.trimMargin(),
                0,
            )

            // Holds one row per department and root category pair within an org; a second row
            // repeating the same three values violates the key.
            execute(
                null,
                """
                |CREATE TABLE RootCategoryDepartmentMapping (
                |   orgId INTEGER NOT NULL,
                |   departmentId INTEGER NOT NULL,
                |   rootCategoryId INTEGER NOT NULL,
                |   PRIMARY KEY (orgId, departmentId, rootCategoryId)
                |)
                """.trimMargin(),
                0,
            )

            // Holds one row per ticket and suggested article. departmentId is nullable and outside
            // the key, so the same ticket and article pair cannot be stored twice under different
            // departments.
            execute(
                null,
                """
                |CREATE TABLE SuggestedArticleTicketMapping (
                |    orgId INTEGER NOT NULL,
                |    ticketId INTEGER NOT NULL,
                |    departmentId INTEGER,
                |    articleId INTEGER NOT NULL,
                |    PRIMARY KEY (orgId, ticketId, articleId)
                |)
                """.trimMargin(),
                0,
            )
        }

        /**
         * The suppression covers the ignored arguments. This body runs no SQL, so an upgrade
         * request from any version finishes with no table change, and the callbacks are never
         * invoked.
         */
        @Suppress("UNUSED_PARAMETER")
        override fun migrate(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: AfterVersion,
        ): QueryResult.Value<Unit> = QueryResult.Unit
    }

    /**
     * Each query object is built once, eagerly, when the database is constructed, all from the
     * same driver the transacter uses. Being vals, these properties return the same instance on
     * every access.
     */
    override val articleQueries = ArticleQueries(driver)
    override val articleAttachmentQueries = ArticleAttachmentQueries(driver)
    override val articleCommentQueries = ArticleCommentQueries(driver)
    override val articleCommentAttachmentQueries = ArticleCommentAttachmentQueries(driver)
    override val articleFeedbackQueries = ArticleFeedbackQueries(driver)
    override val articleHistoryQueries = ArticleHistoryQueries(driver)
    override val articleInsightsQueries = ArticleInsightsQueries(driver)
    override val articlePresenceQueries = ArticlePresenceQueries(driver)
    override val articleTicketUsageQueries = ArticleTicketUsageQueries(driver)
    override val articleTranslationStateQueries = ArticleTranslationStateQueries(driver)
    override val articleVersionContentQueries = ArticleVersionContentQueries(driver)
    override val categoryQueries = CategoryQueries(driver)
    override val helpCenterQueries = HelpCenterQueries(driver)
    override val helpCenterMappingQueries = HelpCenterMappingQueries(driver)
    override val interactedUserQueries = InteractedUserQueries(driver)
    override val kbPreferenceQueries = KBPreferenceQueries(driver)
    override val rootCategoryQueries = RootCategoryQueries(driver)
    override val rootCategoryDepartmentMappingQueries = RootCategoryDepartmentMappingQueries(driver)
    override val suggestedTicketMappingQueries = SuggestedTicketMappingQueries(driver)
}
