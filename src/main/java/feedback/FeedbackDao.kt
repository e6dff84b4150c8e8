package feedback

/** The analytics core's stored feedback rows; a reset of the core deletes them all. */
interface FeedbackDao {
    suspend fun deleteAll()
}
