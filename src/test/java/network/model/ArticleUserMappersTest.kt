/*
 * Exercises the two extensions on ArticleUserMappers.Companion with one shared network user whose
 * firstName, photoURL and webUrl are null. toRequestBody turns the user plus its action into an
 * InteractedUser row tied to an article, locale, source and user type. toUserModel is then applied
 * both to the network user and to that row.
 */
package network.model

import app.article.InteractedUser
import com.zoho.desk.constants.ArticleActionSource
import com.zoho.desk.constants.UserType
import network.model.ArticleUserMappers.Companion.toRequestBody
import network.model.ArticleUserMappers.Companion.toUserModel
import org.junit.Assert.assertEquals
import org.junit.Test

/** The article-viewer mapping: network user -> stored row -> model that the screens show. */
class ArticleUserMappersTest {

    private val networkUser = NetworkInteractedUserWithAction(
        action = "LIKED",
        user = NetworkInteractedUser(
            id = 7L, firstName = null, lastName = "Rao", photoURL = null, webUrl = null,
            emailId = "rao@example.com", type = "AGENT"
        )
    )

    @Test
    fun storedRowCarriesTheRequestAndTheUser() {
        // The first argument, 1L, is not checked here; the two enums are stored by their names,
        // "HELPCENTER" and "AGENTS".
        val row = networkUser.toRequestBody(1L, 42L, "en", ArticleActionSource.HELPCENTER, UserType.AGENTS)
        assertEquals(42L, row.articleId)
        assertEquals("en", row.locale)
        assertEquals("LIKED", row.action)
        assertEquals("HELPCENTER", row.actionSource)
        assertEquals("AGENTS", row.userType)
        assertEquals(7L, row.userId)
        assertEquals(null, row.firstName)
        assertEquals("rao@example.com", row.email)
        // The row treats nulls unevenly: a null first name stays null, while a null webUrl becomes
        // "".
        assertEquals("", row.webUrl)
    }

    @Test
    fun modelsFillMissingNamesAndPhotosWithEmptyText() {
        val fromNetwork = networkUser.toUserModel()
        val fromRow: InteractedUser = networkUser.toRequestBody(1L, 42L, "en", ArticleActionSource.HELPCENTER, UserType.AGENTS)
        // Both paths must give the same model: a null firstName or photoURL becomes "" whether it
        // comes from the network user or from the stored row.
        for (model in listOf(fromNetwork, fromRow.toUserModel())) {
            assertEquals(7L, model.id)
            assertEquals("", model.firstName)
            assertEquals("", model.photoURL)
            assertEquals("rao@example.com", model.emailId)
            assertEquals("AGENT", model.type)
        }
    }
}
