/*
 * Declares the snippet storage calls on top of the document repository: bulk insert and delete, a
 * suspending save, lookup by portal and type, and creator updates.
 */
package app.snippets.db

import ai.result.EntityBase
import app.data3.DocumentRepository
import app.model4.Snippet

/** The stored snippets (table Snippets); SnippetDao_Impl runs the queries. */
interface SnippetDao : DocumentRepository<Snippet> {
    fun insertSnippets(snippets: List<Snippet>)
    fun deleteSnippets(t: List<Snippet>)
    suspend fun saveSnippet(snippet: EntityBase)
    fun getSnippetsByType(portalId: Long, snippetType: String): List<Snippet>
    fun updateCreatorInfo(id: String, name: String, photoUrl: String)
}
