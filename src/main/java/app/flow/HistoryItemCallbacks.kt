package app.flow

import androidx.recyclerview.widget.DiffUtil
import historyui.HistoryListModel

/**
 * Item callbacks of the remote and the local history lists: two rows are the same entry when
 * their time and title match, and unchanged when they are equal.
 */
open class HistoryClickListener : DiffUtil.ItemCallback<HistoryListModel>() {
    override fun areItemsTheSame(oldItem: HistoryListModel, newItem: HistoryListModel): Boolean =
        oldItem.eventTime == newItem.eventTime && oldItem.actionTitle == newItem.actionTitle

    override fun areContentsTheSame(oldItem: HistoryListModel, newItem: HistoryListModel): Boolean =
        oldItem == newItem
}

class HistoryCopyListener : HistoryClickListener()
