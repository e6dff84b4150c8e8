package app.protection

/** One user or team mentioned in protected content: its id (the zuid) and its display name. */
data class Mention(val id: String, val name: String)
