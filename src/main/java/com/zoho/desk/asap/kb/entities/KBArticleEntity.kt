package com.zoho.desk.asap.kb.entities

/**
 * A knowledge-base article as the local cache stores it (table SolutionDetails).
 */
class KBArticleEntity : KBArticleBaseEntity()
