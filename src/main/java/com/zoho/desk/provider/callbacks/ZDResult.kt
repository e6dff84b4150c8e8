package com.zoho.desk.provider.callbacks

import retrofit2.Response

/**
 * result of API response as success
 */
class ZDResult< T >(val data: T?, var response: Response<*>)
