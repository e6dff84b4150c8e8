package com.zoho.desk.asap.kb.utils

/**
 * How the related articles of an article detail are offered; HIDDEN leaves them out.
 */
enum class RelatedArticleScope {
    HIDDEN
}
