/*
 * Two-valued tag for a request, either DB or NETWORK.
 */
package com.zoho.support.coroutinebase.domain.model

enum class RequestType {
    DB, NETWORK
}
