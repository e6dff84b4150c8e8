package com.zoho.desk.asap.asap_community.databinders

/**
 * Sets the WebView's top offset to the absolute value of the received offset.
 */
internal class TopicWebViewOffsetUpdater(
    private val binder: TopicDetailsBinder
) : (Any?) -> Unit {
    override fun invoke(offsetTop: Any?) {
        // Any Number is accepted and truncated before abs is applied. For example, -12.7 becomes
        // 12.
        binder.setWebViewOffsetTop(Math.abs((offsetTop as Number).toInt()))
    }
}
