/*
 * Two-valued tag telling apart the DB and NETWORK sources.
 */
package com.zoho.support.coroutinebase.domain.model

enum class From {
    DB, NETWORK
}
