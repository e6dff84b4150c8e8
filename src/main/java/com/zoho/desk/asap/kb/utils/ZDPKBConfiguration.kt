package com.zoho.desk.asap.kb.utils

/**
 * What the host app sets for the knowledge-base screens. A null preference shows related articles.
 */
class ZDPKBConfiguration(val relatedArticlePreference: RelatedArticleScope? = null)
