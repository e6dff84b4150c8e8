package listener

import app.model4.Snippet

/** What a snippet row reports: a tap on its arrow opens the snippet, a tap on the row shares (pastes) it. */
interface OnSnippetClickListener {
    fun onItemClick(snippet: Snippet)

    fun onShareClick(snippet: Snippet)
}
