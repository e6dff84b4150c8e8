package app.article

import sqlquery.j_2
import app.result2.b_2
import app.result2.d_2

public class ArticleVersionContentQueries(
  driver: d_2,
) : j_2(driver) {
  public fun deleteByOrg(orgId: Long): b_2 {
    val outcome = x().s(
      638952902,
      "DELETE FROM ArticleVersionContentMapping WHERE orgId = ?",
      1
    ) {
      e(0, orgId)
    }
    y(638952902) { emit ->
      emit("ArticleVersionContentMapping")
    }
    return outcome
  }

  /**
   * Removes the content of one version only; other versions of the same article and locale stay.
   */
  public fun deleteByArticleVersion(
    orgId: Long,
    articleId: Long,
    locale: String,
    version: String,
  ): b_2 {
    val outcome = x().s(
      1386272396,
      "DELETE FROM ArticleVersionContentMapping WHERE orgId = ? AND articleId = ? AND locale = ? AND version = ?",
      4
    ) {
      e(0, orgId)
      e(1, articleId)
      d(2, locale)
      d(3, version)
    }
    y(1386272396) { emit ->
      emit("ArticleVersionContentMapping")
    }
    return outcome
  }

  /**
   * Five positional values in table column order; only content may be null. OR REPLACE overwrites
   * a row that clashes on a unique key.
   */
  public fun insertOrReplace(
    orgId: Long,
    articleId: Long,
    locale: String,
    version: String,
    content: String?,
  ): b_2 {
    val outcome = x().s(
      412459400,
      "INSERT OR REPLACE INTO ArticleVersionContentMapping VALUES (?,?,?,?,?)",
      5
    ) {
      e(0, orgId)
      e(1, articleId)
      d(2, locale)
      d(3, version)
      d(4, content)
    }
    y(412459400) { emit ->
      emit("ArticleVersionContentMapping")
    }
    return outcome
  }
}
