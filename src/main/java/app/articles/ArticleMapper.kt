package app.articles

/** Gives the extra headers (the session's custom auth headers) that knowledge-base requests carry. */
interface ArticleMapper {
    suspend fun getCustomHeaders(): HashMap<String, String>
}
