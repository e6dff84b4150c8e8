package network

/** The name under which the payload-encryption code reaches NetworkManager. */
typealias ZsoidImpl = NetworkManager
