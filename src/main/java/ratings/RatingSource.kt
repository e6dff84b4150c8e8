package ratings

import ai.result.Result2

/** Ratings from the server: a page of an agent's, contact's or account's ratings, and the rating options of an org. */
interface RatingSource {
    suspend fun fetchRatings(orgId: Long, department: Long, agent: Long, entity: String, from: Int, limit: Int): Result2<Any?>

    suspend fun fetchRatingOptions(orgId: Long): Result2<Any?>

    companion object {
        /** The app's rating source: [RatingRepository] over the rating screens' remote source. */
        @JvmStatic
        fun getInstance(): RatingSource =
            RatingRepository.getOrCreate(ui.rating.RatingProvider.getRatingRemoteSource(), RatingParser())
    }
}
