package com.zoho.im.core.base.domain.repository

/** Where an IM result came from: the local store or the server. */
enum class ZIMDataSourceType {
    LOCAL,
    REMOTE
}
