/*
 * One user who interacted with an article, with name, photo, links, email and type, all non-null.
 */
package app.article2

data class ArticleInteractedUser( val id: Long,
                                  val firstName: String,
                                  val lastName: String,
                                  val photoURL: String,
                                  val webUrl: String,
                                  val emailId: String,
                                  val type: String)
