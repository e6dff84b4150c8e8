package com.zoho.im.sdk.core.data.remote

/**
 * Where a fetch may read from. NETWORK_IF_NO_DB: from the network only when nothing is stored
 * locally (app.download.FileDownloadUseCase writes the file the avatar loader then reads).
 */
enum class GetRequestType {
    NETWORK_IF_NO_DB
}
