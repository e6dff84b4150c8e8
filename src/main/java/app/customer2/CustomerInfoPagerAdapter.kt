/*
 * Supplies one fragment per tab to a ViewPager2, in tabList order. The contact and account tabs
 * both get a CustomerDetailsFragment with the same field list and differ only in the Module
 * passed. The CRM tab gets a CrmInformationFragment built from crmInfo.
 */
package app.customer2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.customers.view.detail.CustomerInfoTab
import app.customer.CustomerCrmDataModel
import app.customer.CustomerField

class CustomerInfoPagerAdapter(
    private val tabList: List<CustomerInfoTab>,
    private val orgId: Long,
    private val fields: List<CustomerField>,
    private val crmInfo: CustomerCrmDataModel?,
    fragmentManager: FragmentManager, lifecycle: Lifecycle
): FragmentStateAdapter(fragmentManager, lifecycle) {
    override fun getItemCount(): Int {
        return tabList.size
    }

    override fun createFragment(position: Int): Fragment {
        // The when has no else, so it compiles only while these branches cover every
        // CustomerInfoTab value.
        return when (tabList[position]) {
            CustomerInfoTab.CONTACT_INFO -> CustomerDetailsFragment.newInstance(fields, orgId, Module.CONTACTS)
            CustomerInfoTab.ACCOUNT_INFO -> CustomerDetailsFragment.newInstance(fields, orgId, Module.ACCOUNTS)
            // crmInfo must be non-null whenever tabList contains CRM_INFO, or the !! throws when
            // that page is created.
            CustomerInfoTab.CRM_INFO -> CrmInformationFragment.newInstance(crmInfo!!)
        }
    }
}
