package sdk

/** The instant-messaging SDK's entry point, under the name its message screens use. */
typealias ZohoIMSDK = app.im.ImManager
