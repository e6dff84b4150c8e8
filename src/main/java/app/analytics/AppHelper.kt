/*
 * Groups app-wide helpers behind one object: messages and dialogs, unit and color conversion, a
 * date codec, keyboard hiding, and builders for the intents and fragments that open the lookup,
 * related-list, ticket-form and ticket-queue screens. Almost every method forwards to a shared
 * utility or factory, so callers pass plain ids, filters and enums and get back a ready Intent,
 * Fragment or value. The builders convert string ids into Long or String extras, and they map the
 * Module and TicketStatusType enums to the numeric codes and filter names the target screens
 * receive. The object holds no fields and keeps no state between calls.
 */
package app.analytics

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.customer.CustomerListModel
import app.customer.CustomerModel
import app.customer2.CustomerDetailsFilter
import app.fields.FieldUtils
import androidx.core.graphics.ColorUtils
import app.locale2.ThemeHelper
import app.model2.RelatedListItem
import app.provider.TaskExecutor
import app.request.AppLinkRouter
import app.ticket2.MultiTicketListFilter
import com.google.android.material.snackbar.Snackbar
import com.zoho.support.R
import com.zoho.support.activities.view.ActivityDetailView
import com.zoho.support.component.OptionDialogFragment
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.customers.view.ticketList.TicketStatusType
import com.zoho.support.custommodule.view.RelatedListDataActivity
import com.zoho.support.lookup.view.LookupFormActivity
import com.zoho.support.module.tickets.details.TicketDetailsFragment2
import com.zoho.support.module.tickets.queueview.TicketsListFragment
import com.zoho.support.tickets.view.TicketFormActivity
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentPreviewFragment
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.ImageUtility
import com.zoho.support.util.TicketUiUtils
import com.zoho.support.view.CustomViewActivity
import com.zoho.support.model.AccountsInfo
import com.zoho.support.model.ContactsInfo
import com.zoho.support.model.TicketsListItemDimension
import model.TicketDetails
import com.zoho.support.model.TicketIds
import org.json.JSONObject

object AppHelper {

    /**
     * Schedules the lambda on TaskExecutor after delay (500 by default) by wrapping it in a
     * Runnable that calls runRunnable.
     */
    fun postDelayed(delay: Long = 500, runnable: () -> Unit) {
        TaskExecutor.postDelayed(Runnable { runRunnable(runnable) }, delay)
    }

    private fun runRunnable(runnable: () -> Unit) {
        runnable.invoke()
    }

    /**
     * Shows the shared no-network string through the same message path that showToast uses.
     */
    fun showNoNetworkToast(context: Context) {
        AppUtils.showMessage(context, context.getString(R.string.common_no_network_connection))
    }

    /**
     * Anchors the ePHI onboarding tip to the label, reads the message text from the activity's
     * resources and uses toolTipLayout as the tip view.
     */
    fun showEphiLabelTooltip(label: TextView, activity: FragmentActivity, toolTipLayout: View) {
        AppUtils.showOnboardingTip(activity.resources.getString(R.string.ePHI_label_message), label, activity, toolTipLayout, false)
    }

    /**
     * Casts context to FragmentActivity, so any other Context throws ClassCastException; the
     * dialog title is passed as empty.
     */
    fun showAlert(context: Context, message: String) = AppUtils.showAlertDialog("", message, context as FragmentActivity)

    /**
     * Returns the dialog from TicketUiUtils.showProgressDialog, so the caller holds the reference
     * it needs to dismiss it.
     */
    fun createAlertDialog(context: Context, message: String): AlertDialog {
        return TicketUiUtils.showProgressDialog(context, message)
    }

    fun showLongSnackbar(rootView: View, message: String) {
        AppUtils.showSnackbar(rootView, message, Snackbar.LENGTH_LONG)
    }

    fun showShortSnackbar(rootView: View, message: String) {
        AppUtils.showSnackbar(rootView, message, Snackbar.LENGTH_SHORT)
    }

    fun showToast(context: Context, message: String) {
        AppUtils.showMessage(context, message)
    }

    /**
     * Multiplies dp by the dp1 dimension, which is read as whole pixels, and truncates the result;
     * for example, 2.5 dp on a 3 px per dp screen gives 7.5, which becomes 7 px.
     */
    fun dpToPx(dp: Float): Int {
        return (dp * AppConstants.instance.resources.getDimensionPixelSize(R.dimen.dp1)).toInt()
    }

    /**
     * Treats the value as sp through AppUtils.spToPx and truncates the result to Int.
     */
    fun convertDimension(dp: Int): Int {
        return AppUtils.spToPx(dp).toInt()
    }

    /**
     * Unparseable input such as "abc" is formatted as 0.0 instead of throwing.
     */
    fun formatCurrency(value: String): String {
        return FieldUtils.formatCurrency(value.toDoubleOrNull() ?: 0.0)
    }

    fun getContactLetterImage2(data: String, key: String, size: Int, type: Int): Bitmap {
        return ImageUtility.getContactLetterImage(data, key, size, type)
    }

    fun getDefaultColorResId(): Int {
        return ThemeHelper.accentColor
    }

    /**
     * Keeps the accent color's RGB and replaces its alpha with the argument, so 128 gives a
     * half-transparent accent; ColorUtils throws for values outside 0 to 255.
     */
    fun getTintedColor(color: Int): Int {
        return ColorUtils.setAlphaComponent(ThemeHelper.accentColor, color)
    }

    // Converts server timestamps into the display date pattern
    class DefaultDateFormatter internal constructor() : TextCodec {
        /**
         * Uses a 12-hour clock with an AM/PM marker.
         */
        fun getDisplayPattern(): String {
            return "dd MMM yyyy hh:mm a"
        }

        /**
         * Converts from the ISO pattern to the display pattern with both patterns written inline;
         * decode performs the same conversion, so both directions of this codec go from ISO to
         * display.
         */
        override fun encode(input: String): String {
            return DateTimeUtil.convertDate(input, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy hh:mm a")
        }

        /**
         * Matches timestamps that have milliseconds and a trailing Z; the Z is quoted, so it is
         * matched as literal text rather than parsed as a time zone.
         */
        fun getIsoPattern(): String {
            return "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        }

        override fun decode(input: String): String {
            return DateTimeUtil.convertDate(input, getIsoPattern(), getDisplayPattern())
        }
    }

    /**
     * Puts orgId and departmentid as strings, plus a separate departmentId extra fixed at "0"; the
     * module is converted by name into the base-domain Module enum, and valueOf throws if that
     * enum has no constant with the same name.
     */
    fun createLookupFormIntent(activity: Activity, orgId: Long, departmentId: Long, module: Module): Intent {
        val intent = Intent(activity, LookupFormActivity::class.java)
        intent.putExtra("orgId", orgId.toString())
        intent.putExtra("departmentId", "0")
        intent.putExtra("departmentid", departmentId.toString())
        intent.putExtra("module", com.zoho.support.base.domain.model.Module.valueOf(module.name));
        return intent
    }

    /**
     * Parses the three string ids with toLong, so a non-numeric id throws NumberFormatException
     * before any extra is set; relatedListItem and modulePermission go through the Parcelable or
     * Serializable putExtra overloads.
     */
    fun createCommentIntent(context: Context, mPortalId: String, mDeptId: String, caseId: String, relatedListItem: RelatedListItem, module: String, modulePermission: ActivityDetailView.ModulePermission, isSpam: Boolean): Intent {
        val intent = Intent(context, RelatedListDataActivity::class.java)
        intent.putExtra("orgId", mPortalId.toLong())
        intent.putExtra("departmentId", mDeptId.toLong())
        intent.putExtra("entityId", caseId.toLong())
        intent.putExtra("isSpam", isSpam)
        intent.putExtra("relatedListItem", relatedListItem)
        intent.putExtra("permission", modulePermission)
        intent.putExtra("module", module)
        return intent
    }

    /**
     * Pre-fills the ticket form with the customer as its lookup; customerData JSON is added only
     * when the filter module is contacts or accounts, and any other module gets no customerData.
     */
    fun createTicketFormIntent(context: Context, filter: CustomerDetailsFilter, customer: CustomerModel): Intent {
        val intent = Intent(context, TicketFormActivity::class.java)
        intent.putExtra("orgId", filter.orgId.toString())
        intent.putExtra("from", "MultiTicketsListActivity")
        intent.putExtra("module", when (filter.module) {
            Module.ACCOUNTS -> 3
            else -> 1
        })
        intent.putExtra("lookupId", filter.customerId.toString())
        intent.putExtra("lookupName", customer.name)
        if (filter.module == Module.CONTACTS) {
            val customerData = JSONObject().apply {
                put("email", customer.primaryEmailId)
                // Takes the phone from the first field named phone; when there is none, put
                // receives null, and JSONObject then drops the key.
                put("phone", customer.fields.firstOrNull { it.name == "phone" }?.description)
                val accountField = customer.fields.firstOrNull { it.name == "accountId" }
                // The account field holds a JSON object with the account's id and name
                val accountJson = accountField?.description
                // A missing or blank field gives an empty object, so accountId falls back to "0"
                // and accountName to optString's empty default; malformed text makes the
                // JSONObject constructor throw JSONException.
                val accountIdObj = if (!accountJson.isNullOrBlank()) JSONObject(accountJson) else JSONObject()
                val accountId = accountIdObj.optString("id", "0")
                put("accountId", accountId)
                put("accountName", accountIdObj.optString("name"))
            }
            intent.putExtra("customerData", customerData.toString())
        } else if (filter.module == Module.ACCOUNTS) {
            val customerData = JSONObject().apply {
                put("email", customer.primaryEmailId)
                // For accounts the customer itself is the account, so its own id and name fill the
                // account keys.
                put("phone", customer.fields.firstOrNull { it.name == "phone" }?.description ?: null)
                put("accountId", customer.customerId.toString())
                put("accountName", customer.name)
            }
            intent.putExtra("customerData", customerData.toString())
        }
        return intent
    }

    /**
     * Parses the ids the same way as createCommentIntent; layoutId is added only when it is
     * non-null, and no isSpam or permission extras are set.
     */
    fun createRelatedListIntent(context: Context, mPortalId: String, mDeptId: String, caseId: String, relatedListItem: RelatedListItem, module: String, layoutId: Long?): Intent {
        val intent = Intent(context, RelatedListDataActivity::class.java)
        intent.putExtra("orgId", mPortalId.toLong())
        intent.putExtra("departmentId", mDeptId.toLong())
        intent.putExtra("entityId", caseId.toLong())
        layoutId?.let { intent.putExtra("layoutId", it) }
        intent.putExtra("relatedListItem", relatedListItem)
        intent.putExtra("module", module)
        return intent
    }

    fun createPlayStoreIntent(appId: String): Intent {
        return AppUtils.getPlayStoreDeepLinkIntent(appId)
    }

    /**
     * Maps each status to the filter name passed to the ticket list; every status not listed here
     * becomes "Overdue".
     */
    fun getStatusFilterName(statusType: TicketStatusType): String {
        return when(statusType) {
            TicketStatusType.ALL -> "allTickets"
            TicketStatusType.OPEN -> "Open"
            TicketStatusType.ON_HOLD -> "On Hold"
            TicketStatusType.SPAM -> "spam"
            else -> "Overdue"
        }
    }

    fun getSwipeRefreshColors(): IntArray {
        return AppUtils.getSwipeRefreshLayoutColors()
    }

    /**
     * Repeats the status mapping of getStatusFilterName inline and passes every other argument to
     * TicketDetailsFragment2 unchanged.
     */
    fun createQueueViewFragment(
        queue: TicketIds?,
        position: Int,
        queueSettings: TicketsListItemDimension?,
        ticketDetails: TicketDetails?,
        viewId: String?,
        viewname: String?,
        selectedPosition: Int,
        ticketList: ArrayList<String>?,
        statusType: TicketStatusType,
        module: Module
    ): TicketDetailsFragment2 {
        // Every status not listed maps to "Overdue" here. Module code is 1 for contacts and 3 for
        // any other module.
        return TicketDetailsFragment2.newFilteredQueueInstance(queue,
            position, queueSettings, ticketDetails, viewId, viewname, selectedPosition, ticketList,
            when(statusType) {
                TicketStatusType.ALL -> "allTickets"
                TicketStatusType.OPEN -> "Open"
                TicketStatusType.ON_HOLD -> "On Hold"
                TicketStatusType.SPAM -> "spam"
                else -> "Overdue"
            }, if (module == Module.CONTACTS) 1 else 3)
    }

    /**
     * Builds a ticket list scoped to one customer. A contact gets contact info plus, optionally,
     * an account taken from associatedCustomer. An account gets account info only, and
     * associatedCustomer is ignored. Any other customer module leaves both null. The page size of
     * 20 and the false flag match createQueueView.
     */
    fun createQueueViewWithCustomer(filter: MultiTicketListFilter, customer: CustomerListModel, associatedCustomer: CustomerListModel?, statusType: TicketStatusType, query: String?): TicketsListFragment {
        var contactDetails: ContactsInfo? = null
        var accountDetails: AccountsInfo? = null
        if (customer.module == Module.CONTACTS) {
            val contactDetail = ContactsInfo()
            contactDetail.contactId = customer.customerId.toString()
            contactDetail.contactName = customer.name
            contactDetail.email = customer.primaryEmailId
            contactDetail.phone = customer.contactNumber
            // Normalizes the contact type label, "_NONE_" when there is none
            contactDetail.type = when {
                "paid user".equals(customer.type, true) -> "paid user"
                "prospect".equals(customer.type, true) -> "Prospect"
                else -> customer.type ?: "_NONE_"
            }
            contactDetails = contactDetail
            // A null associatedCustomer leaves accountDetails null for a contact.
            accountDetails = associatedCustomer?.let { associatCustomer ->
                val accountDetail = AccountsInfo()
                accountDetail.accountId = associatCustomer.customerId.toString()
                accountDetail.accountName = associatCustomer.name
                accountDetail
            }
        }
        if (customer.module == Module.ACCOUNTS) {
            accountDetails = AccountsInfo()
            accountDetails.accountId = customer.customerId.toString()
            accountDetails.accountName = customer.name
        }
        // Module code: 3 for accounts, 5 for agents, 1 otherwise
        return TicketsListFragment.newInstanceWithContacts(filter.orgId.toString(),
            filter.departmentId.toString(),
            if (filter.module == Module.ACCOUNTS) 3 else if (filter.module == Module.AGENTS) 5 else 1,
            filter.entityId.toString(), contactDetails, accountDetails,
            getStatusFilterName(statusType), 20, false, query)
    }

    /**
     * Always passes module code 5, the same code createQueueViewWithCustomer uses for agents,
     * whatever filter.module holds; no customer details or query are passed.
     */
    fun createQueueView(filter: MultiTicketListFilter, statusType: TicketStatusType): TicketsListFragment {
        return TicketsListFragment.newInstance(filter.orgId.toString(),
            filter.departmentId.toString(),
            5,
            filter.entityId.toString(),
            getStatusFilterName(statusType), 20, false)
    }

    /**
     * Does nothing when no view has focus or when the focused view has no window token.
     */
    fun hideKeyboard(activity: Activity) {
        val currentFocusView = activity.currentFocus
        currentFocusView?.windowToken?.let {
            val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(it, 0)
        }
    }

    /**
     * Copies the given intent's extras into the new intent, then finishes the calling activity.
     * CLEAR_TOP with SINGLE_TOP reuses an existing CustomViewActivity in the task instead of
     * stacking a new one, and NO_ANIMATION suppresses the transition.
     */
    fun startCustomViewActivity(context: Activity, extras: Intent) {
        val intent = Intent(context, CustomViewActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION
        intent.putExtras(extras)
        context.startActivity(intent)
        context.finish()
    }

    /**
     * Passes the record id to AppLinkRouter as a string, together with the module and the extra
     * data.
     */
    fun openModuleRecord(context: Context, recordId: Long, module: Module, dataObj: JSONObject) {
        AppLinkRouter.openRecord(context, recordId.toString(), module, dataObj)
    }

    /**
     * Returns a new formatter on each call; the formatter holds no state.
     */
    fun getDateFormatter(): TextCodec {
        return DefaultDateFormatter()
    }

    fun showConfirmationDialog(fragmentManager: FragmentManager, title: String? = null, message: String, positiveButtonTitle: String, negativeButtonTitle: String, buttonClickListener: AttachmentPreviewFragment.ConfirmDialogListener, dialogFrom: Int) {
        AttachmentUtils.showOptionDialog(fragmentManager, title, message, positiveButtonTitle, negativeButtonTitle, buttonClickListener, dialogFrom);
    }

    /**
     * Packs the texts into a Bundle under fixed keys and adds the positive and negative labels
     * only when they are given. It then shows the dialog as cancelable under a fixed tag and
     * returns it so the caller can dismiss it.
     */
    fun showCheckableAlertDialog(fragmentManager: FragmentManager, title: String? = null, message: String, checkableMessage: String?, bulletInfoMessage: String, positiveContent: String? = null, negativeContent: String? = null,
                                 dialogOptionClickListener: OptionDialogFragment.OptionClickListener, cancelListener: OptionDialogFragment.CancelListener?, dialogFrom: Int): OptionDialogFragment {
        val bundle = Bundle()
        bundle.putString("dialog_builder_title", title)
        bundle.putString("titleMsg", message)
        bundle.putString("checkableMsg", checkableMessage)
        bundle.putString("BulletInfoMsg", bulletInfoMessage)
        positiveContent?.let { bundle.putString("positive_content", it) }
        negativeContent?.let { bundle.putString("negative_content", it) }
        bundle.putInt("dialog_from", dialogFrom)
        val alertDialogFragment = OptionDialogFragment.newInstance(bundle)
        alertDialogFragment.isCancelable = true
        alertDialogFragment.setOnOptionClickListener(dialogOptionClickListener)
        alertDialogFragment.setOnCancelListener(cancelListener)
        alertDialogFragment.show(fragmentManager, "CHECKABLE_ALERT_DIALOG_BUILDER")
        return alertDialogFragment
    }
}
