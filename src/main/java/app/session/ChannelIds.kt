package app.session

/** The legacy tracking state that [TrackingStateManager.getLegacyState] names; it never has one. */
class ChannelIds
