package network2

import kotlinx.serialization.Serializable

/** The server's envelope around a single record: {"data": {...}} (NetworkResponse holds a list). */
@Serializable
data class NetworkResponse2<T>(val data: T)
