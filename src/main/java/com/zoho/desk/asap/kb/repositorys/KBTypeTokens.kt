package com.zoho.desk.asap.kb.repositorys

import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.kb.entities.KBArticleEntity

/*
 * The Gson types that the article handlers read API article lists back as: cached article entities.
 */

internal class KbArticleEntitiesTypeToken : TypeToken<ArrayList<KBArticleEntity>>()

internal class ArticlesWithSortByTypeToken : TypeToken<ArrayList<KBArticleEntity>>()

internal class ArticlesByTagsTypeToken : TypeToken<ArrayList<KBArticleEntity>>()

internal class PrevNextPreviousTypeToken : TypeToken<List<KBArticleEntity>>()

internal class PrevNextNextTypeToken : TypeToken<List<KBArticleEntity>>()
