package product

/** The product (service) that a pub-sub connection, subscription or message belongs to, e.g. "IM". */
class LogSource(val prd: String)
