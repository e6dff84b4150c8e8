package com.zoho.im.sdk.ui.messages

import android.content.Intent
import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.headers.ChatUtils
import utils.PubSubModel

class MessageFragment {

    class InsertPubSubMessageLambda(private var fragment: MessageFragment, private var intent: Intent?) {
        suspend operator fun invoke(scope: CoroutineScope) {
            try {
                val msgViewModel = fragment.messageViewModel
                // A null intent, missing extras, a missing "bundle" or a wrong type all throw here
                // and land in the catch below.
                val event = (intent?.extras!!.get("bundle")!! as Bundle).getSerializable("pubSubObj") as PubSubModel
                msgViewModel.dispatchPubSubEvent(event)
            } catch (e: Throwable) {
                ChatUtils.logMessage(" exception in inserting message queue : ${e.message}")
                // Every failure, whatever its cause, clears the draining flag.
                fragment.messageViewModel.setDraining(false)
            }
        }
    }

    class LoadChatLambda(var fragment: MessageFragment) {
        suspend operator fun invoke(scope: CoroutineScope) {
            val msgViewModel = fragment.messageViewModel
            msgViewModel.loadMessages(fragment.messageViewModel.sessionId)
            // Runs on Main only after loadMessages has returned.
            withContext(Dispatchers.Main) {
                fragment.updateSessionStatus()
            }
        }
    }

    class SendMessageLambda(var fragment: MessageFragment, var text: String) {
        suspend operator fun invoke(scope: CoroutineScope) {
            val msgViewModel = fragment.messageViewModel
            msgViewModel.sendTextMessage(text, fragment.messageViewModel.getPendingLocalMessage())
        }
    }

    class ViewModelCallLauncher(var fragment: MessageFragment) {
        suspend operator fun invoke(scope: CoroutineScope) {
            // Runs handleSessionStatus on the IO dispatcher.
            withContext(Dispatchers.IO) {
                fragment.messageViewModel.handleSessionStatus()
            }
        }
    }

    class InitMessagesLambda(var fragment: MessageFragment) {
        suspend operator fun invoke(scope: CoroutineScope) {
            fragment.refreshToolbar()
            // Each MainScope() is a new scope, not the caller's, so these jobs outlive its
            // cancellation. The two launches have no ordering between them.
            MainScope().launch {
                fragment.fetchMessagesLaunchCoroutine()
            }
            MainScope().launch {
                withContext(Dispatchers.IO) {
                    fragment.reloadViewModelCoroutine()
                }
            }
        }
    }

}
