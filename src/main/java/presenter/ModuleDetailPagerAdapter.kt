/*
 * Supplies the pages of a ViewPager2 for one record. Page zero is the field overview and each
 * later page shows one related list. The adapter keeps everything passed to its constructor and
 * forwards the relevant parts to the two fragments' newInstance factories.
 */
package presenter

import agent.AgentInfo
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.form.RecordLayout
import app.lookup2.LookupProp
import app.model2.CustomFieldValue
import app.model2.CustomModule
import app.model2.CustomModuleData
import app.model2.RelatedListItem

class ModuleDetailPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val recordId: Long,
    private val relatedId : Long,
    private val moduleId : Long,
    private val modules: List<CustomModule>,
    private val moduleName: String,
    private val moduleSingularName: String,
    private val moduleRecord: CustomModuleData,
    private val customFields: List<CustomFieldValue>,
    private val lookupPropertyMap: Map<String, LookupProp>,
    private val layout: RecordLayout,
    private val relatedListItems: List<RelatedListItem>,
    private val owner: AgentInfo?
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * A position above zero maps to relatedListItems at position minus one. For example, position
     * 3 shows the third related list.
     */
    override fun createFragment(position: Int): Fragment {
        // First page shows the record overview, the rest its related lists
        return if (position == 0) {
            ModuleDetailFragment.newInstance(
                modules,
                moduleName,
                moduleSingularName,
                moduleRecord,
                customFields,
                lookupPropertyMap,
                layout,
                owner
            )
        } else {
            RelatedListDataFragment.newInstance(
                recordId,
                modules,
                moduleName,
                relatedId,
                moduleId,
                relatedListItems[position - 1]
            )
        }
    }

    /**
     * There is one overview page plus one page per related list, so an empty related list gives a
     * single page.
     */
    override fun getItemCount(): Int {
        return 1 + relatedListItems.size
    }
}
