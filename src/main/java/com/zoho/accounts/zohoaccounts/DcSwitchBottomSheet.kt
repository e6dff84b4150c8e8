/*
 * Shows a bottom sheet that lists the registered auth endpoints so the user can pick a DC, and
 * reports the pick to a listener. newInstance stores the url type in the arguments bundle and puts
 * the dismissal flags and callback in fields. onCreate reads the url type back, onCreateView
 * builds the list, and DcSwitchAdapter turns row taps into onDcSelected. Every dismissal, whether
 * from a pick, a swipe or the fragment pausing, goes through onDismiss. That method may report a
 * cancellation and, unless keepActivity is set, finishes the hosting activity.
 */
package com.zoho.accounts.zohoaccounts

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class DcSwitchBottomSheet : BottomSheetDialogFragment() {

    /**
     * Set only in onDcSelected; onDismiss uses it to tell a pick from a cancel.
     */
    private var selectionMade = false
    /**
     * Stays -1 when no arguments were supplied; only the value 1 restricts the list to supported
     * endpoints.
     */
    private var urlFor = -1
    private var selectionListener: ((AuthEndpoint) -> Unit)? = null
    /**
     * Also passed to the adapter as its cancelable flag, so when true the current DC row stays
     * tappable and shows no check icon.
     */
    private var reportCancel: Boolean = false
    private var keepActivity: Boolean = false
    private var resultCallback: BaseTokenRequest? = null

    fun setSelectionListener(listener: (AuthEndpoint) -> Unit) {
        selectionListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)

        urlFor = arguments?.getInt("com.zoho.accounts.url_for") ?: -1
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dc_switch_bottomsheet, container, false)

        val rv = view.findViewById<RecyclerView>(R.id.recyclerViewItems)
        rv.layoutManager = LinearLayoutManager(requireContext())

        @Suppress("UNCHECKED_CAST")
        var list = AuthConfig.getInstance().registerEndpoints as List<AuthEndpoint>
        // url type 1 lists only the endpoints that support it
        if (1 == urlFor)
            list =  list.filter { it.isSupported() }
            
        rv.adapter = DcSwitchAdapter(list, urlFor, reportCancel) { endpoint ->
            onDcSelected(endpoint)
        }

        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A cancel is reported only when the caller asked for it and no row was picked; a pick
        // sets selectionMade before dismiss, so a pick never reports here.
        if (reportCancel && !selectionMade) {
            resultCallback?.onFailure(IAMErrorCodes.user_cancelled_dc_selection)
        }
        if (!keepActivity) {
            activity?.finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen closes the sheet, which runs onDismiss and may finish the activity;
        // the state-loss variant avoids an exception if state was already saved.
        dismissAllowingStateLoss()
    }

    private fun onDcSelected(endpoint: AuthEndpoint) {
        selectionMade = true
        // The listener runs before dismiss, so it sees the pick before onDismiss may finish the
        // activity; with no listener set, the pick is dropped but the sheet still closes.
        selectionListener?.invoke(endpoint)
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        val bottomSheet =
            dialog?.findViewById(com.google.android.material.R.id.design_bottom_sheet) as View?
        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // Skipping the collapsed state makes a downward drag hide the sheet outright instead
            // of stopping halfway.
            behavior.skipCollapsed = true
            behavior.isHideable = true
        }
    }

    companion object {
        fun newInstance(urlFor: Int, keepActivity: Boolean = false, reportCancel: Boolean = false, resultCallback: BaseTokenRequest? = null): DcSwitchBottomSheet {
            val dcSwitchBottomSheet = DcSwitchBottomSheet()
            val args = Bundle().apply {
                putInt("com.zoho.accounts.url_for", urlFor)
            }

            dcSwitchBottomSheet.arguments = args
            dcSwitchBottomSheet.keepActivity = keepActivity
            dcSwitchBottomSheet.reportCancel = reportCancel
            dcSwitchBottomSheet.resultCallback = resultCallback
            return dcSwitchBottomSheet
        }
    }

    class DcSwitchAdapter(
        private val items: List<AuthEndpoint>,
        private val urlFor: Int,
        private val cancelable: Boolean,
        private val onClick: (AuthEndpoint) -> Unit
    ) : RecyclerView.Adapter<DcSwitchAdapter.DcSwitchViewHolder>() {

        /**
         * Read once when the adapter is built; each row compares its endpoint's dc against it.
         */
        private val currentDc = AuthConfig.getInstance().registerEndpoint.dc

        class DcSwitchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleView: TextView = view.findViewById(R.id.textItem)
            val rootView: LinearLayout = view.findViewById(R.id.itemRoot)
            val selectionIcon: ImageView = view.findViewById(R.id.iv_selection)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DcSwitchViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.dc_switch_item, parent, false)
            return DcSwitchViewHolder(view)
        }

        override fun onBindViewHolder(holder: DcSwitchViewHolder, position: Int) {
            val item = items[position]
            holder.titleView.text = item.dc.getDisplayName(holder.itemView.context)
            // Example: with cancelable false and the current DC in the list, that row shows the
            // check icon and gets no click listener, so it cannot be picked again, while every
            // other row is tappable.
            if (!cancelable && item.dc == currentDc) {
                holder.selectionIcon.visibility = View.VISIBLE
            } else {
                holder.selectionIcon.visibility = View.GONE
                holder.rootView.setOnClickListener { onClick(item) }
            }
        }

        override fun getItemCount(): Int = items.size
    }
}
