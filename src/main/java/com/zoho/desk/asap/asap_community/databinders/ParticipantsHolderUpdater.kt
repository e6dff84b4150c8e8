/*
 * When invoked, unhides the binder's participants holder and asks the UI handler to redraw that
 * header item; does nothing while that data is null.
 */
package com.zoho.desk.asap.asap_community.databinders

internal class ParticipantsHolderUpdater(private val binder: TopicDetailsBinder) : () -> Unit {
  override fun invoke() {
    binder.participantsHolderData?.let { viewData ->
      viewData.setHide(false)
      binder.uiHandler?.updateHeaderItemUI(viewData)
    }
  }
}
