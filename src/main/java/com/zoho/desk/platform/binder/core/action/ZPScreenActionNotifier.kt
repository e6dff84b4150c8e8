package com.zoho.desk.platform.binder.core.action

/**
 * Screen-level actions passed to ZPScreen.onScreenAction.
 */
sealed class ZPScreenActionNotifier
