/*
 * Builds a plain RecyclerView in code, hands the fragment arguments to the view model as its
 * filter and locale, and redraws the list each time the view model's observed value changes. Only
 * the first creation asks for a refresh; a recreated fragment relies on the view model it keeps.
 */
package app.articles.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.RecyclerView
import app.article.data.ArticleVersionQuery
import app.article.data.PageQuery
import app.article.usecases.ArticleAttachmentUseCases
import app.articles2.ArticleAttachmentFilterViewModel
import app.knowledgebase.KnowledgeBaseProvider
import app.model5.RecordItem
import app.model5.RecordModel
import articles.BaseAttachmentFragment

/**
 * The attachments of one knowledge-base article's published version (arguments filter, locale):
 * each attachment's name and size, read through ArticleAttachmentFilterViewModel.
 */
class HistoryFilterFragment : BaseAttachmentFragment() {

    private val viewModel: ArticleAttachmentFilterViewModel by viewModels {
        viewModelFactory {
            initializer {
                // Both queries share the one database instance from KnowledgeBaseProvider.
                val repository = KnowledgeBaseProvider.getDatabase()
                ArticleAttachmentFilterViewModel(ArticleAttachmentUseCases(ArticleVersionQuery(repository), PageQuery(repository)))
            }
        }
    }
    private val attachments = Attachments()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = RecyclerView(inflater.context)
        applyLayoutMode()
        list.adapter = attachments
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = requireArguments()
        @Suppress("DEPRECATION")
        viewModel.updateFilter(arguments.getParcelable<RecordItem>("filter")!!, arguments.getString("locale").orEmpty())
        viewModel.lifecycleOwner.observe(viewLifecycleOwner) { items ->
            attachments.items = (items as List<*>).filterIsInstance<RecordModel>()
            attachments.notifyDataSetChanged()
        }
        // After recreation savedInstanceState is non-null, so no refresh is requested.
        if (savedInstanceState == null) viewModel.refresh(true, false, false)
    }

    private class Attachments : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<RecordModel> = emptyList()

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
        ) {}

        /**
         * Each row uses the platform two-line item, with the name in text1 and the size text in
         * text2.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = items[position].detailsName
            holder.itemView.findViewById<TextView>(android.R.id.text2).text = items[position].detailsSizeText
        }
    }
}
