package app.tags.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tags.Tags
import app.tags2.TagListPresenter
import com.zoho.support.R
import loadmore.LoadMoreAdapter

/**
 * The tags of a record ([TagListPresenter] loads them): typing searches the portal's tags, a tapped
 * search result is added to the record, a tapped tag of the record is removed, and the typed text
 * is added as a new tag with the keyboard's done action.
 */
class TagsFragment : Fragment(), TagSearchAdapter.OnTagSelectedListener, LoadMoreAdapter.LoadMoreItemsListener {

    /** Holds the scope that the presenter's requests run in. */
    class TagsViewModel : ViewModel()

    private lateinit var presenter: TagListPresenter
    private lateinit var adapter: TagSearchAdapter
    private lateinit var input: EditText
    private var query = ""

    var viewModel: ViewModel? = null
        private set

    fun setPresenter(presenter: TagListPresenter) {
        this.presenter = presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[TagsViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        input = EditText(context).apply {
            id = R.id.ticket_tag_search
            setSingleLine()
            imeOptions = EditorInfo.IME_ACTION_DONE
        }
        val list = RecyclerView(context).apply { id = R.id.tag_list }
        val layoutManager = LinearLayoutManager(context)
        list.layoutManager = layoutManager
        adapter = TagSearchAdapter(list, layoutManager, this, this)
        list.adapter = adapter
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(input, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        input.doAfterTextChanged { text ->
            query = text?.toString()?.trim().orEmpty()
            if (query.isEmpty()) presenter.refreshTagList() else presenter.startSearch(query, 0)
        }
        input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE && query.isNotEmpty()) {
                presenter.addManualTag(query)
                input.text.clear()
                true
            } else false
        }
        presenter.refreshTagList()
    }

    fun enableLoadMore() {
        adapter.setLoadMoreEnabled(true)
    }

    /** The record's tags, shown while no search text is typed. */
    fun showSelectedTags(tags: List<Tags>) {
        if (query.isNotEmpty()) return
        adapter.setQuery("")
        adapter.setItems(tags)
    }

    /** A page of search results; the first page (startCount 0) replaces the list, later ones are appended. */
    fun showSearchResults(tags: List<Tags>, searchString: String, startCount: Int) {
        if (searchString != query) return
        adapter.setQuery(searchString)
        if (startCount == 0) adapter.setItems(tags) else adapter.addItems(tags)
    }

    override fun onTagSelected(tag: Tags) {
        if (query.isEmpty()) {
            presenter.removeTag(tag)
        } else {
            presenter.addManualTag(tag.tagName)
            input.text.clear()
        }
    }

    override fun onLoadMore(count: Int) {
        if (query.isNotEmpty()) presenter.startSearch(query, count)
    }
}
