/*
 * Shows a RecyclerView list of accounts in which each row holds a name, an image that AgentCache
 * loads from that name, and an email line that appears only when an email exists.
 * onCreateViewHolder inflates the row layout and attaches a click listener that reports the row's
 * current position to onItemClick. onBindViewHolder passes the position through bindAccount to the
 * inner holder's bindData, which reads the adapter's accounts list directly. Any exception raised
 * while reading an entry's metadata is caught, and the row shows empty values.
 */
package presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.lookup2.ParcelableJsonModel
import com.zoho.support.R
import com.zoho.support.util.isNullOrEmpty
import media.AgentCache

class AccountListAdapter(
    private var accounts: List<ParcelableJsonModel?>,
    private val onItemClick: ((Int) -> Unit)?
) : RecyclerView.Adapter<AccountListAdapter.AccountViewHolder>() {
    override fun getItemCount() = accounts.size

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        bindAccount(holder, position)
    }

    fun bindAccount(
        holder: AccountViewHolder,
        position: Int
    ) { with(holder) { bindData(position) } }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AccountViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.related_list_data_account_module, parent, false
        )
        val accountViewHolder = AccountViewHolder(view)
        view.setOnClickListener {
            // The position is read when the click happens, not when the holder is created, so a
            // recycled holder reports the row it currently shows. It can be
            // RecyclerView.NO_POSITION (-1) while the item is being removed, and that value is
            // passed to onItemClick unchanged.
            onItemClick?.invoke(accountViewHolder.absoluteAdapterPosition)
        }
        return accountViewHolder
    }

    /**
     * The class is inner so that bindData can index the adapter's accounts list without being
     * handed the entry.
     */
    inner class AccountViewHolder(private val rootView: View) :
        RecyclerView.ViewHolder(rootView) {
        private val profileImageView = rootView.findViewById<AppCompatImageView>(
            R.id.account_related_list_data_icon)
        private val accountName = rootView.findViewById<TextView>(
            R.id.account_related_list_data_name)
        private val emailAddress = rootView.findViewById<TextView>(
            R.id.account_related_list_data_email)

        fun bindData(position: Int) {
            var email = ""
            var accountName: String? = ""
            try {
                // A null entry throws here and leaves the name as "". A null metadata object gives
                // a null name without throwing, because of the safe call.
                accountName = accounts[position]!!.metadata?.getString("accountName")
            } catch (e: Exception) {
            }
            // The qualifier is needed because the local accountName shadows the TextView property
            // of the same name.
            this.accountName.text = accountName
            AgentCache.loadImage(
                rootView.context,
                accountName,
                "",
                profileImageView,
                false
            )

            try {
                // Unlike the name lookup, null metadata throws here through the !! operator, which
                // leaves email as "".
                email = accounts[position]!!.metadata!!.getString("email")
            } catch (e: Exception) {
            }
            // The GONE branch is needed because holders are recycled: without it, a row with no
            // email would keep the previous row's email visible.
            if (!isNullOrEmpty(email)) {
                emailAddress.text = email
                emailAddress.visibility = View.VISIBLE
            } else emailAddress.visibility = View.GONE

        }
    }
}
