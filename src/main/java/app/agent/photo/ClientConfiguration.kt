package app.agent.photo

/** Headers the IM client adds to every request besides its own (HttpClientFactory.createClient). */
class ClientConfiguration(val headers: Map<String, String> = emptyMap())
