/*
 * Builds a screen where the user picks approvers and enters a subject and description, then
 * returns them to the calling activity as a result. The candidate user list comes from the
 * fragment arguments, or from an async content-provider query when the arguments have none. The
 * picked users are kept in two lists that share the same objects: userInfo holds every candidate
 * with an isSelected flag, and approverInfo holds only the selected ones shown as removable chips.
 * A hash of the selected users, subject and description, taken when the view is first built and
 * kept across state saves, decides whether closing can skip the discard prompt.
 */
package com.zoho.support.module.tickets.blueprint

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import com.google.android.material.textfield.TextInputLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.android.flexbox.FlexboxLayoutManager
import com.zoho.support.R
import com.zoho.support.ZohoSupportBaseFragment
import com.zoho.support.base.OnBackPressListener
import com.zoho.support.model.UserInfo
import com.zoho.support.provider.ZohoSupportContract
import app.review.ui.BaseActivity
import com.zoho.support.util.ImageUtility
import com.zoho.support.util.Utilities
import com.zoho.support.util.EvvevelAlertDialogBuilder
import com.zoho.support.util.ZohoSupportAsyncQueryHandler
import com.zoho.support.view.VEditText

import java.io.Serializable

/**
 * Also receives the user-picker result, the discard dialog's buttons and the async query's rows
 * through the listener interfaces it implements.
 */
class ApprovalFragment : ZohoSupportBaseFragment(),Toolbar.OnMenuItemClickListener, OnBackPressListener,
        UserListDialogFragment.Listener, EvvevelAlertDialogBuilder.OnDialogOptionClickListener, ZohoSupportAsyncQueryHandler.AsyncQueryListener {

    lateinit var subjectTextInputLayout : TextInputLayout
    lateinit var approverLayout : View
    private lateinit var subjectEditText : VEditText
    private lateinit var descEditText : VEditText
    lateinit var toolbar : Toolbar
    /**
     * Every candidate approver; selection is the isSelected flag, where 1 means picked.
     */
    private var userInfo: ArrayList<UserInfo>? = arrayListOf()
    var onBackPressListener : OnBackPressListener? = null
    lateinit var adapter : ApprovalListAdapter
    /**
     * Holds the same UserInfo objects as userInfo, filtered to the selected ones, so a flag
     * changed through one list shows in the other.
     */
    var approverInfo : ArrayList<UserInfo> = arrayListOf()
    lateinit var recyclerView : RecyclerView
    /**
     * Hash of the selected users, subject and description taken when the view is built; onClose
     * compares against it to detect edits.
     */
    private var initialHash        = 0
    lateinit var subject            : String
    lateinit var description        : String

    lateinit var portalId : String
    lateinit var departmentId : String
    lateinit var caseId : String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The three ids use !!, so a missing key throws here; an absent user list falls back to
        // empty so later !! uses cannot fail.
        arguments?.let {
            caseId =it.getString("caseid")!!
            portalId =it.getString("portalid")!!
            departmentId =it.getString("departmentid")!!
            userInfo = it.getParcelableArrayList("userInfo")
            if(userInfo == null)
                userInfo = arrayListOf()
            subject = it.getString("Subject","")
            description = it.getString("Description","")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val context = activity?:return
        // Queries only when the arguments supplied no users; rows arrive later in onQueryComplete
        // under token 1.
        if(userInfo!!.isEmpty()){
            val usersQueryHandler = ZohoSupportAsyncQueryHandler(context.contentResolver, this)
                usersQueryHandler.startQuery(1,
                        ZohoSupportContract.SupportUsersListDataEntity.CONTENT_URI,
                        null,
                        "PORTALID = ? AND DEPARTMENTID = ? AND STATUS = ? AND IS_CONFIRMED = ? AND ROLE_PERMISSION_TYPE != ? ",
                        arrayOf(portalId, departmentId, "ACTIVE", "1", "Light"), null)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.approval_fragment,null)
        // Saved state wins over the arguments, so edits made before a configuration change are
        // kept.
        if(savedInstanceState!=null){
            userInfo = savedInstanceState.getParcelableArrayList("userInfo")
            subject = savedInstanceState.getString("Subject","")
            description = savedInstanceState.getString("Description","")
        }
        toolbar  =  view.findViewById(R.id.app_bar)
        initToolbar(toolbar, resources.getString(R.string.common_blueprint_list_submitforapproval),
                R.drawable.ic_close_white, R.menu.add_resolution_menu)
        toolbar.setOnMenuItemClickListener(this)
        subjectTextInputLayout = view.findViewById(R.id.subject_til)
        subjectEditText = view.findViewById(R.id.subject_et)
        approverLayout = view.findViewById(R.id.approver_layout)
        approverLayout.setOnClickListener{
            showUserList()
        }
        subjectEditText.setText(subject)
        subjectEditText.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Shows or clears the subject error on every edit, so it updates live while
                // typing.
                if(s.isNotEmpty()){
                    subjectTextInputLayout.isErrorEnabled = false
                    subjectTextInputLayout.error = null
                }else{
                    subjectTextInputLayout.isErrorEnabled = true
                    subjectTextInputLayout.error = getString(R.string.common_cannot_be_empty,getString(R.string.common_subject))
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
            override fun afterTextChanged(s: Editable) { }

        })
        descEditText = view.findViewById(R.id.description_et)
        descEditText.setText(description)
        // The filter keeps references, so approverInfo entries are the same objects as in
        // userInfo.
        approverInfo = userInfo!!.filter { it.isSelected==1 } as ArrayList<UserInfo>
        // Taken from the restored subject and description, then replaced by the saved hash below,
        // so edits made before a recreation still count as changes.
        initialHash = Utilities.hash(approverInfo,subject,description)
        recyclerView = approverLayout.findViewById(R.id.approval_list)
        val layoutManager = FlexboxLayoutManager(view.context)
        layoutManager.flexWrap = 1
        layoutManager.flexDirection = 0
        layoutManager.alignItems = 4
        recyclerView.layoutManager = layoutManager
        adapter = ApprovalListAdapter()
        recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
        // Hides the chip row when no approver is selected; the same check is repeated after every
        // change to approverInfo.
        if(adapter.itemCount == 0)
            recyclerView.visibility = View.GONE
        else
            recyclerView.visibility = View.VISIBLE
        // Must run after the hash above so the value saved before recreation takes its place.
        if(savedInstanceState!=null){
            initialHash = savedInstanceState.getInt("initialHash")
        }
        return view

    }

    private fun showUserList() {
        val imageView = approverLayout.findViewById<ImageView>(R.id.imageView)
        // Rotation 360 is the resting state left by onDismiss; any other value is reset to 0, so
        // the arrow always ends 180 degrees past its start, for example 360 to 540 or 0 to 180.
        when (imageView.rotation) {
            360f -> {
            }
            else -> {
                imageView.rotation = 0f
            }
        }
        imageView.animate().rotationBy(180f).start()
        // The dialog receives the full candidate list with its current flags and hands an updated
        // list back through onDismiss.
        val dialogFragment = UserListDialogFragment.newInstance(userInfo!!)
        dialogFragment.show(childFragmentManager, "dialog")
    }

    override fun onDismiss(userList: ArrayList<UserInfo>) {
        val imageView = approverLayout.findViewById<ImageView>(R.id.imageView)
        // Mirror of showUserList: any rotation other than 180 is set to 180 before the turn, so
        // the arrow finishes at 360, for example 540 becomes 180 and then 360.
        when (imageView.rotation) {
            180f -> {
            }
            else -> {
                imageView.rotation = 180f
            }
        }
        imageView.animate().rotationBy(180f).start()
        // Replaces the candidate list with the dialog's result and refills approverInfo in place,
        // so the adapter's backing list object stays the same.
        userInfo = userList
        approverInfo.clear()
        approverInfo.addAll(userInfo!!.filter { it.isSelected==1 } as ArrayList<UserInfo>)
        adapter.notifyDataSetChanged()
        if(adapter.itemCount == 0)
            recyclerView.visibility = View.GONE
        else
            recyclerView.visibility = View.VISIBLE
    }

    /**
     * Only the add_resolution menu item is handled; it is the submit action on this screen.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.add_resolution->{
                submitForApproval()
                return true
            }
        }
        return false
    }

    private fun submitForApproval() {
        // Both checks run before returning, so a missing approver and an empty subject are
        // reported together.
        var isValid = true
        val subjectText = subjectEditText.text.toString().trim()
        val users = userInfo!!.filter { it.isSelected==1 } as ArrayList<UserInfo>
        if(users.isEmpty()){
            Utilities.toast(getString(R.string.blueprint_select_atleast_one_approver_error))
            isValid = false
        }
        if (subjectText.isEmpty()) {
            subjectTextInputLayout.isErrorEnabled = true
            subjectTextInputLayout.error = getString(R.string.common_field_cannot_be_empty,getString(R.string.common_subject))
            isValid = false
        }
        if (isValid) {
            subject = subjectText
            val desc = descEditText.text.toString()
            // The trimmed text is stored in the fields as well as sent, so a later
            // onSaveInstanceState saves the submitted values.
            description = desc.trim()
            // The result carries the selected approvers, the full candidate list with its flags,
            // and the trimmed subject and description.
            var intent = Intent()
                    .putExtra("approverInfo", users as Serializable)
                    .putExtra("userInfo",userInfo as Serializable?)
                    .putExtra("Subject",subject)
                    .putExtra("Description",description)
            val activity = activity
            if (activity != null) {
                if (activity is BaseActivity) {
                    // putActiveTime returns the intent to send, which is why intent is a var.
                    intent = activity.putActiveTime(intent)
                }
                activity.setResult(Activity.RESULT_OK, intent)
                closeActivity()

            }
        }
    }
    /**
     * The transition is set right after finish so it applies to this activity's exit.
     */
    private fun closeActivity() {
        activity?.let{
            it.finish()
            it.overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit)
        }

    }

    /**
     * Runs for both the toolbar close icon and navigation up.
     */
    private fun onClose() {
        subject = subjectEditText.text.toString().trim()
        description = descEditText.text.toString().trim()
        val users = userInfo!!.filter { it.isSelected==1 } as ArrayList<UserInfo>
        // Close directly when nothing changed since the screen was opened, otherwise ask to discard
        val textChangeHash = Utilities.hash(users,subject,description)
        if (textChangeHash == initialHash) {
            val activity = activity
            if (activity is BaseActivity) {
                // The canceled result is set only when the host is a BaseActivity, since it comes
                // from that class's createActiveTimeIntent.
                activity.setResult(Activity.RESULT_CANCELED, activity.createActiveTimeIntent())
            }
            closeActivity()
        } else {
            showDropCommentDialog(R.string.common_discard)
        }
    }

    private fun showDropCommentDialog(buttonText: Int) {
        val message = getString(R.string.compose_draft_discard_content)
        // Uses request code 0; the positive choice ends up in onPositiveOptionSelected.
        Utilities.showAlertDialog(childFragmentManager, message, getString(R.string.common_discard),getString(R.string.common_cancel),this,0)
    }

    /**
     * Keys match those read back in onCreateView, including the initial hash used for change
     * detection.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelableArrayList("userInfo", userInfo)
        outState.putString("Subject",subject)
        outState.putString("Description",description)
        outState.putInt("initialHash", initialHash)
        super.onSaveInstanceState(outState)
    }

    inner class ApprovalListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Each chip shows an approver's name and avatar with a close icon that removes that
         * approver.
         */
        private inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.approvers_list_item, parent, false)) {
            val text            = itemView.findViewById<TextView>(R.id.approver_name_text)
            val image           = itemView.findViewById<ImageView>(R.id.approver_name_image)
            val removeImage     = itemView.findViewById<ImageView>(R.id.approver_remove_image)
            init {
                text.isClickable = false
                text.isFocusable = false
                removeImage.setImageResource(R.drawable.ic_close_white)
                // Clears the flag on the chip's UserInfo, finds the same object in userInfo by
                // indexOf and clears it there, then removes the chip; the removal must come last
                // because both earlier steps read approverInfo at adapterPosition.
                removeImage.setOnClickListener {
                    approverInfo[adapterPosition].isSelected = 0
                    userInfo!![userInfo!!.indexOf(approverInfo[adapterPosition])].isSelected = 0
                    approverInfo.removeAt(adapterPosition)

                    // getItemCount reads approverInfo.size, so it already reflects the removal
                    // before the list is refreshed.
                    if(adapter.itemCount == 0)
                        recyclerView.visibility = View.GONE
                    else
                        recyclerView.visibility = View.VISIBLE
                    notifyDataSetChanged()
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

            val inflater = LayoutInflater.from(parent.context)
            return ViewHolder(inflater, parent)
        }

        /**
         * Chips mirror approverInfo directly, so any change to that list needs a notify call to
         * show.
         */
        override fun getItemCount(): Int = approverInfo.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val userInfoHolder = holder as ViewHolder
            userInfoHolder.text.text = approverInfo[position].agentName
            ImageUtility.loadOwnerImage(userInfoHolder.image,approverInfo[position].agentId)
        }

    }

    override fun onNavigationUp() {
        onClose()
    }

    override fun onNegativeOptionSelected(resultCode: Int) { }

    /**
     * Confirms discarding the edits; closing is passed to whatever onBackPressListener was set
     * from outside this fragment.
     */
    override fun onPositiveOptionSelected(resultCode: Int) {
        onBackPressListener?.onNavigationUp()
    }

    override fun onNeutralOptionSelected(resultCode: Int) { }


    override fun onNavigationIconClick(view: View) {
        onClose()
    }

    /**
     * Adds each row as an unselected candidate to userInfo; the cursor is closed once every row
     * has been read.
     */
    override fun onQueryComplete(token: Int, cookie: Any?, cursor: Cursor?) {
        cursor?.let{
            while (it.moveToNext()){
                val id = it.getString(it.getColumnIndex("USER_ID"))
                val name = it.getString(it.getColumnIndex("FULL_NAME"))
                userInfo!!.add(UserInfo(id, name,0))
            }
            it.close()
        }

    }

    /**
     * Attaches this fragment as listener whenever an alert dialog child attaches, including one
     * recreated after a configuration change, so its button callbacks reach this fragment.
     */
    override fun onAttachFragment(fragment: Fragment) {
        if (fragment is EvvevelAlertDialogBuilder) {
            (fragment as EvvevelAlertDialogBuilder).setDialogListener(this)
        }
        super.onAttachFragment(fragment)
    }
}
