/*
 * Defines an immutable article record that can be passed between Android components through a
 * Parcel. writeToParcel lays the fields out in one fixed order, and CREATOR.createFromParcel reads
 * them back in exactly that order to rebuild an equal instance. Nested ArticleTranslation elements
 * and the optional SEOData are written and read by those types' own parcel code, placed inline in
 * the same stream. equals and hashCode cover every constructor property, so two instances with the
 * same articleId but any other differing value are not equal, and toString prints every property.
 */
package app.article3

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable

/**
 * The articleId is also handed to the EntityBase constructor. Because the class is not open, no
 * subclass can exist, which keeps the is-check in equals symmetric.
 */
class Article(
        val articleId: Long,
        val rootCategoryId: Long,
        val categoryId: Long,
        val departmentId: Long,
        val authorId: Long?,
        val translationState: String,
        val locale: String,
        val sourceLocale: String,
        val title: String,
        val summary: String,
        val answer: String?,
        val latestVersionStatus: String,
        val status: String,
        val permission: String,
        val latestVersion: String,
        val latestPublishedVersion: String?,
        val expiryDate: String?,
        val position: Int,
        val permalink: String,
        val portalUrl: String,
        val tags: List<String>,
        val myVote: String?,
        val viewCount: Int,
        val likeCount: Int,
        val dislikeCount: Int,
        val commentCount: Int,
        val attachmentCount: Int,
        val feedbackCount: Int,
        val usageCount: Int,
        val createdTime: String?,
        val creatorId: Long?,
        val creatorName: String?,
        val creatorPhotoUrl: String?,
        val modifiedTime: String?,
        val modifierId: Long?,
        val modifierName: String?,
        val modifierPhotoUrl: String?,
        val latestVersionModifierId: Long?,
        val latestVersionModifierName: String?,
        val latestVersionModifierPhotoUrl: String?,
        val reviewedTime: String?,
        val reviewerId: Long?,
        val reviewerName: String?,
        val reviewerPhotoUrl: String?,
        val availableLocaleTranslations: List<ArticleTranslation>,
        val seo: SEOData?,
        val isTrashed: Boolean,
        val categoryName: String,
        val isTemplate: Boolean,
        val isLocked: Boolean,
        val translationId: Long
) : EntityBase(articleId), Parcelable {


    // Returning 0 reports that no file descriptors or other special objects are written into the
    // parcel.
    override fun describeContents() = 0

    // Nullable values are preceded by a presence flag (0 = null, 1 = value follows)
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Every write here has a matching read at the same position in createFromParcel. Adding or
        // moving a property means changing writeToParcel, createFromParcel, the constructor call,
        // equals, hashCode and toString together; otherwise every later read is shifted.
        dest.writeLong(articleId)
        dest.writeLong(rootCategoryId)
        dest.writeLong(categoryId)
        dest.writeLong(departmentId)
        // authorId is a val, so Kotlin smart-casts it to Long in the else branch and writeLong
        // accepts it. Example: a null authorId writes only int 0, and 42 writes int 1 followed by
        // long 42.
        if (authorId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(authorId)
        }
        // writeString records a null itself, so nullable strings such as answer need no presence
        // flag. The non-null ones are read back with !! instead.
        dest.writeString(translationState)
        dest.writeString(locale)
        dest.writeString(sourceLocale)
        dest.writeString(title)
        dest.writeString(summary)
        dest.writeString(answer)
        dest.writeString(latestVersionStatus)
        dest.writeString(status)
        dest.writeString(permission)
        dest.writeString(latestVersion)
        dest.writeString(latestPublishedVersion)
        dest.writeString(expiryDate)
        // position and the counters below are plain Ints, so each takes one writeInt with no flag.
        dest.writeInt(position)
        dest.writeString(permalink)
        dest.writeString(portalUrl)
        // The list is read back with createStringArrayList, which always yields an ArrayList
        // regardless of the concrete List type written.
        dest.writeStringList(tags)
        dest.writeString(myVote)
        dest.writeInt(viewCount)
        dest.writeInt(likeCount)
        dest.writeInt(dislikeCount)
        dest.writeInt(commentCount)
        dest.writeInt(attachmentCount)
        dest.writeInt(feedbackCount)
        dest.writeInt(usageCount)
        dest.writeString(createdTime)
        if (creatorId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(creatorId)
        }
        dest.writeString(creatorName)
        dest.writeString(creatorPhotoUrl)
        dest.writeString(modifiedTime)
        if (modifierId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(modifierId)
        }
        dest.writeString(modifierName)
        dest.writeString(modifierPhotoUrl)
        if (latestVersionModifierId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(latestVersionModifierId)
        }
        dest.writeString(latestVersionModifierName)
        dest.writeString(latestVersionModifierPhotoUrl)
        dest.writeString(reviewedTime)
        if (reviewerId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(reviewerId)
        }
        dest.writeString(reviewerName)
        dest.writeString(reviewerPhotoUrl)
        // The element count goes first so the reader knows how many records follow. Example: two
        // translations write int 2 and then two inline records, while an empty list writes only
        // int 0.
        dest.writeInt(availableLocaleTranslations.size)
        for (e in availableLocaleTranslations) {
            // Each element writes only its own fields, with no class name. The reader therefore
            // has to call ArticleTranslation.CREATOR directly instead of a generic readParcelable.
            e.writeToParcel(dest, flags)
        }
        if (seo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // seo is written inline after its flag; the reader calls SEOData.CREATOR directly only
            // when the flag is non-zero.
            seo.writeToParcel(dest, flags)
        }
        // Booleans travel as ints, with 1 for true and 0 for false. The reader treats any non-zero
        // value as true.
        dest.writeInt(if (isTrashed) 1 else 0)
        dest.writeString(categoryName)
        dest.writeInt(if (isTemplate) 1 else 0)
        dest.writeInt(if (isLocked) 1 else 0)
        // translationId is the last value in the stream, so createFromParcel stops reading right
        // after it.
        dest.writeLong(translationId)
    }

    // @JvmField exposes CREATOR as a static field on Article. The Android Parcelable machinery
    // looks up a field with that name through reflection, which is why it is needed.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Article> = object : Parcelable.Creator<Article> {
            override fun createFromParcel(source: Parcel): Article {
                // The reads follow writeToParcel step for step. The Long, Int and String slots do
                // not carry their own type, so a misordered read returns wrong values instead of
                // failing at once.
                val articleId = source.readLong()
                val rootCategoryId = source.readLong()
                val categoryId = source.readLong()
                val departmentId = source.readLong()
                // A flag of 0 yields null and skips readLong, matching the writer, which writes no
                // long in that case.
                val authorId = if (source.readInt() == 0) null else source.readLong()
                // The writer only puts non-null strings in this slot and the other slots read with
                // !!. A null here therefore means the write and read orders have drifted apart,
                // and !! then throws NullPointerException.
                val translationState = source.readString()!!
                val locale = source.readString()!!
                val sourceLocale = source.readString()!!
                val title = source.readString()!!
                val summary = source.readString()!!
                // answer may legitimately be null, so it is read without !!. The same holds for
                // every nullable string below.
                val answer = source.readString()
                val latestVersionStatus = source.readString()!!
                val status = source.readString()!!
                val permission = source.readString()!!
                val latestVersion = source.readString()!!
                val latestPublishedVersion = source.readString()
                val expiryDate = source.readString()
                val position = source.readInt()
                val permalink = source.readString()!!
                val portalUrl = source.readString()!!
                // createStringArrayList returns a nullable ArrayList. The writer always supplies
                // the non-null tags list, so !! is expected to pass.
                val tags = source.createStringArrayList()!!
                val myVote = source.readString()
                val viewCount = source.readInt()
                val likeCount = source.readInt()
                val dislikeCount = source.readInt()
                val commentCount = source.readInt()
                val attachmentCount = source.readInt()
                val feedbackCount = source.readInt()
                val usageCount = source.readInt()
                val createdTime = source.readString()
                val creatorId = if (source.readInt() == 0) null else source.readLong()
                val creatorName = source.readString()
                val creatorPhotoUrl = source.readString()
                val modifiedTime = source.readString()
                val modifierId = if (source.readInt() == 0) null else source.readLong()
                val modifierName = source.readString()
                val modifierPhotoUrl = source.readString()
                val latestVersionModifierId = if (source.readInt() == 0) null else source.readLong()
                val latestVersionModifierName = source.readString()
                val latestVersionModifierPhotoUrl = source.readString()
                val reviewedTime = source.readString()
                val reviewerId = if (source.readInt() == 0) null else source.readLong()
                val reviewerName = source.readString()
                val reviewerPhotoUrl = source.readString()
                // The capacity is preset to the written count. When the count is 0, repeat does
                // not run and the result is an empty list.
                val availableLocaleTranslationsSize = source.readInt()
                val availableLocaleTranslations = ArrayList<ArticleTranslation>(availableLocaleTranslationsSize)
                repeat(availableLocaleTranslationsSize) {
                    // Each call consumes exactly one translation record from the stream, so the
                    // elements come back in the order they were written.
                    availableLocaleTranslations.add(ArticleTranslation.CREATOR.createFromParcel(source))
                }
                // When the flag is 0, the writer put no SEOData fields after it, so none are read
                // and the stream stays aligned for isTrashed.
                val seo = if (source.readInt() == 0) null else SEOData.CREATOR.createFromParcel(source)
                // This uses != 0 rather than == 1, so any non-zero int decodes as true.
                val isTrashed = source.readInt() != 0
                val categoryName = source.readString()!!
                val isTemplate = source.readInt() != 0
                val isLocked = source.readInt() != 0
                val translationId = source.readLong()

                // The arguments are positional and must follow the constructor's declaration
                // order. Many neighbours share a type, such as the four Long ids or the string
                // runs, so swapping two of them still compiles but silently mixes up fields.
                return Article(articleId, rootCategoryId, categoryId, departmentId, authorId, translationState, locale,
                        sourceLocale, title, summary, answer, latestVersionStatus, status, permission, latestVersion,
                        latestPublishedVersion, expiryDate, position, permalink, portalUrl, tags, myVote, viewCount,
                        likeCount, dislikeCount, commentCount, attachmentCount, feedbackCount, usageCount, createdTime,
                        creatorId, creatorName, creatorPhotoUrl, modifiedTime, modifierId, modifierName, modifierPhotoUrl,
                        latestVersionModifierId, latestVersionModifierName, latestVersionModifierPhotoUrl, reviewedTime,
                        reviewerId, reviewerName, reviewerPhotoUrl, availableLocaleTranslations, seo, isTrashed,
                        categoryName, isTemplate, isLocked, translationId)
            }

            // Android uses newArray to allocate typed arrays when reading Parcelable arrays. The
            // slots start as null and are filled in by the caller.
            override fun newArray(size: Int) = arrayOfNulls<Article>(size)
        }
    }

    // Every constructor property takes part in the comparison, and it returns false at the first
    // mismatch. Cheap id comparisons come first, before the longer strings and lists.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The is-check also smart-casts other to Article, so the comparisons below can read its
        // properties directly.
        if (other !is Article) return false

        if (articleId != other.articleId) return false
        if (rootCategoryId != other.rootCategoryId) return false
        if (categoryId != other.categoryId) return false
        if (departmentId != other.departmentId) return false
        // For nullable properties, != is null-safe: two nulls are equal, and a null against a
        // value is unequal.
        if (authorId != other.authorId) return false
        if (translationState != other.translationState) return false
        if (locale != other.locale) return false
        if (sourceLocale != other.sourceLocale) return false
        if (title != other.title) return false
        if (summary != other.summary) return false
        if (answer != other.answer) return false
        if (latestVersionStatus != other.latestVersionStatus) return false
        if (status != other.status) return false
        if (permission != other.permission) return false
        if (latestVersion != other.latestVersion) return false
        if (latestPublishedVersion != other.latestPublishedVersion) return false
        if (expiryDate != other.expiryDate) return false
        if (position != other.position) return false
        if (permalink != other.permalink) return false
        if (portalUrl != other.portalUrl) return false
        // List equality compares element by element and depends on order. For example, ["a","b"]
        // and ["b","a"] are unequal.
        if (tags != other.tags) return false
        if (myVote != other.myVote) return false
        if (viewCount != other.viewCount) return false
        if (likeCount != other.likeCount) return false
        if (dislikeCount != other.dislikeCount) return false
        if (commentCount != other.commentCount) return false
        if (attachmentCount != other.attachmentCount) return false
        if (feedbackCount != other.feedbackCount) return false
        if (usageCount != other.usageCount) return false
        if (createdTime != other.createdTime) return false
        if (creatorId != other.creatorId) return false
        if (creatorName != other.creatorName) return false
        if (creatorPhotoUrl != other.creatorPhotoUrl) return false
        if (modifiedTime != other.modifiedTime) return false
        if (modifierId != other.modifierId) return false
        if (modifierName != other.modifierName) return false
        if (modifierPhotoUrl != other.modifierPhotoUrl) return false
        if (latestVersionModifierId != other.latestVersionModifierId) return false
        if (latestVersionModifierName != other.latestVersionModifierName) return false
        if (latestVersionModifierPhotoUrl != other.latestVersionModifierPhotoUrl) return false
        if (reviewedTime != other.reviewedTime) return false
        if (reviewerId != other.reviewerId) return false
        if (reviewerName != other.reviewerName) return false
        if (reviewerPhotoUrl != other.reviewerPhotoUrl) return false
        // This compares the translations element by element, in order, using ArticleTranslation's
        // own equals.
        if (availableLocaleTranslations != other.availableLocaleTranslations) return false
        // seo relies on SEOData's equals when both values are non-null. Two null seo values count
        // as equal.
        if (seo != other.seo) return false
        if (isTrashed != other.isTrashed) return false
        if (categoryName != other.categoryName) return false
        if (isTemplate != other.isTemplate) return false
        if (isLocked != other.isLocked) return false
        if (translationId != other.translationId) return false

        return true
    }

    // The hash combines the same properties that equals compares, in the same order. This keeps
    // equal instances' hashes equal. Int overflow simply wraps around. Example: if only the first
    // two steps counted, articleId 1 and rootCategoryId 2 would give 31 * 1 + 2 = 33, since the
    // Long hash of 1 is 1.
    override fun hashCode(): Int {
        var result = articleId.hashCode()
        result = 31 * result + rootCategoryId.hashCode()
        result = 31 * result + categoryId.hashCode()
        result = 31 * result + departmentId.hashCode()
        // A null property contributes 0, so the multiply-and-add chain still runs for it.
        result = 31 * result + (authorId?.hashCode() ?: 0)
        result = 31 * result + translationState.hashCode()
        result = 31 * result + locale.hashCode()
        result = 31 * result + sourceLocale.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + summary.hashCode()
        result = 31 * result + (answer?.hashCode() ?: 0)
        result = 31 * result + latestVersionStatus.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + permission.hashCode()
        result = 31 * result + latestVersion.hashCode()
        result = 31 * result + (latestPublishedVersion?.hashCode() ?: 0)
        result = 31 * result + (expiryDate?.hashCode() ?: 0)
        result = 31 * result + position.hashCode()
        result = 31 * result + permalink.hashCode()
        result = 31 * result + portalUrl.hashCode()
        // The list hash depends on element order, in the same way that equals does.
        result = 31 * result + tags.hashCode()
        result = 31 * result + (myVote?.hashCode() ?: 0)
        result = 31 * result + viewCount.hashCode()
        result = 31 * result + likeCount.hashCode()
        result = 31 * result + dislikeCount.hashCode()
        result = 31 * result + commentCount.hashCode()
        result = 31 * result + attachmentCount.hashCode()
        result = 31 * result + feedbackCount.hashCode()
        result = 31 * result + usageCount.hashCode()
        result = 31 * result + (createdTime?.hashCode() ?: 0)
        result = 31 * result + (creatorId?.hashCode() ?: 0)
        result = 31 * result + (creatorName?.hashCode() ?: 0)
        result = 31 * result + (creatorPhotoUrl?.hashCode() ?: 0)
        result = 31 * result + (modifiedTime?.hashCode() ?: 0)
        result = 31 * result + (modifierId?.hashCode() ?: 0)
        result = 31 * result + (modifierName?.hashCode() ?: 0)
        result = 31 * result + (modifierPhotoUrl?.hashCode() ?: 0)
        result = 31 * result + (latestVersionModifierId?.hashCode() ?: 0)
        result = 31 * result + (latestVersionModifierName?.hashCode() ?: 0)
        result = 31 * result + (latestVersionModifierPhotoUrl?.hashCode() ?: 0)
        result = 31 * result + (reviewedTime?.hashCode() ?: 0)
        result = 31 * result + (reviewerId?.hashCode() ?: 0)
        result = 31 * result + (reviewerName?.hashCode() ?: 0)
        result = 31 * result + (reviewerPhotoUrl?.hashCode() ?: 0)
        // This delegates to each ArticleTranslation's hashCode. It stays consistent with equals
        // only as long as that type keeps its own equals and hashCode in agreement.
        result = 31 * result + availableLocaleTranslations.hashCode()
        result = 31 * result + (seo?.hashCode() ?: 0)
        // On the JVM, a Boolean hashes to 1231 for true and 1237 for false, so every flag changes
        // the result.
        result = 31 * result + isTrashed.hashCode()
        result = 31 * result + categoryName.hashCode()
        result = 31 * result + isTemplate.hashCode()
        result = 31 * result + isLocked.hashCode()
        result = 31 * result + translationId.hashCode()
        return result
    }

    // Every property is printed in declaration order, and a null value prints as the text null.
    // The full answer and summary text are included, so the output can be long. The nested list
    // and seo use their own toString.
    override fun toString(): String {
        return "Article(" +
                "articleId=$articleId, " +
                "rootCategoryId=$rootCategoryId, " +
                "categoryId=$categoryId, " +
                "departmentId=$departmentId, " +
                "authorId=$authorId, " +
                "translationState=$translationState, " +
                "locale=$locale, " +
                "sourceLocale=$sourceLocale, " +
                "title=$title, " +
                "summary=$summary, " +
                "answer=$answer, " +
                "latestVersionStatus=$latestVersionStatus, " +
                "status=$status, " +
                "permission=$permission, " +
                "latestVersion=$latestVersion, " +
                "latestPublishedVersion=$latestPublishedVersion, " +
                "expiryDate=$expiryDate, " +
                "position=$position, " +
                "permalink=$permalink, " +
                "portalUrl=$portalUrl, " +
                "tags=$tags, " +
                "myVote=$myVote, " +
                "viewCount=$viewCount, " +
                "likeCount=$likeCount, " +
                "dislikeCount=$dislikeCount, " +
                "commentCount=$commentCount, " +
                "attachmentCount=$attachmentCount, " +
                "feedbackCount=$feedbackCount, " +
                "usageCount=$usageCount, " +
                "createdTime=$createdTime, " +
                "creatorId=$creatorId, " +
                "creatorName=$creatorName, " +
                "creatorPhotoUrl=$creatorPhotoUrl, " +
                "modifiedTime=$modifiedTime, " +
                "modifierId=$modifierId, " +
                "modifierName=$modifierName, " +
                "modifierPhotoUrl=$modifierPhotoUrl, " +
                "latestVersionModifierId=$latestVersionModifierId, " +
                "latestVersionModifierName=$latestVersionModifierName, " +
                "latestVersionModifierPhotoUrl=$latestVersionModifierPhotoUrl, " +
                "reviewedTime=$reviewedTime, " +
                "reviewerId=$reviewerId, " +
                "reviewerName=$reviewerName, " +
                "reviewerPhotoUrl=$reviewerPhotoUrl, " +
                "availableLocaleTranslations=$availableLocaleTranslations, " +
                "seo=$seo, " +
                "isTrashed=$isTrashed, " +
                "categoryName=$categoryName, " +
                "isTemplate=$isTemplate, " +
                "isLocked=$isLocked, " +
                "translationId=$translationId" +
                ")"
    }

}
