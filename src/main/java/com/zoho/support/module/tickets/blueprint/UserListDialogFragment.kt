/*
 * A bottom sheet shows a checkable list of users passed in through the fragment arguments and
 * hands that list back to a listener when the sheet is dismissed. newInstance stores the list in
 * the arguments, and onViewCreated reads it into userList. The adapter shares that same ArrayList
 * and changes each entry's isSelected to 1 or 0 in place. Each toggle recounts the selected
 * entries to update the done button and count text, and recolors the select-all circle. Select-all
 * and the done button both dismiss the sheet, and onDismiss then passes userList to the listener
 * resolved in onAttach.
 */
package com.zoho.support.module.tickets.blueprint

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.core.content.ContextCompat
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zoho.support.R
import com.zoho.support.component.RoundedBorderedImageView
import com.zoho.support.model.UserInfo
import com.zoho.support.module.settings.ThemeUtil
import com.zoho.support.util.ImageUtility

class UserListDialogFragment : BottomSheetDialogFragment() {

    /**
     * Assigned in onViewCreated and handed to the adapter as the same instance, so row toggles
     * made there are what onDismiss reports.
     */
    private lateinit var userList: ArrayList<UserInfo>
    /**
     * Set in onAttach and cleared in onDetach, so a dismissal after detach notifies nobody.
     */
    private var mListener: Listener? = null

    private lateinit var doneButton: Button
    private lateinit var numberOfAssigneeTextView: TextView
    private lateinit var filesChosenView: View
    private lateinit var selectAllIvBackground: RoundedBorderedImageView

    /**
     * Receives the list with each entry's isSelected flag showing the final choice, 1 for chosen.
     */
    interface Listener {
        fun onDismiss(userList: ArrayList<UserInfo>)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view : View = inflater.inflate(R.layout.fragment_userinfo_list_dialog, container, false)
        doneButton = view.findViewById(R.id.done_button)
        numberOfAssigneeTextView = view.findViewById(R.id.no_of_assignees_chosen)
        filesChosenView = view.findViewById(R.id.files_chosen_layout)

        doneButton.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view : View){
                // Only closes the sheet; the listener is notified through onDismiss.
                this@UserListDialogFragment?.dismiss()
            }
        })
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.list)
        val selectAllImageView = view.findViewById<ImageView>(R.id.selectAllImage)
        val selectAllView = view.findViewById<LinearLayout>(R.id.selectAllView)
        selectAllIvBackground = view.findViewById(R.id.selectAllImageBackground)
        selectAllView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // Rows are not rebound here because the sheet closes right after and only the
                // flags matter to the listener.
                for (info in userList){
                    info.isSelected = 1
                }
                dismiss()
            }
        })
        selectAllImageView.setImageResource(R.drawable.ic_done)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // With no argument the list is empty, so no rows show and changeSelectAllBgColor finds no
        // unselected entry and paints the theme color.
        userList = arguments?.getParcelableArrayList(USER_LIST) ?: arrayListOf()
        recyclerView.adapter = UserInfoAdapter(userList)
        // Sets the initial select-all background from the flags passed in.
        changeSelectAllBgColor()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        // Read once here; for example, a 1920-pixel-high display gives the sheet a peek height of
        // 960.
        val metrics = resources.displayMetrics
        dialog.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(dialogInterface: DialogInterface?) {
                val bottomSheetDialog = dialog
                val parent : View = bottomSheetDialog.findViewById(R.id.design_bottom_sheet)
                val behaviour: BottomSheetBehavior<View> = BottomSheetBehavior.from(parent)
                // Sheet opens at half the screen height
                behaviour.peekHeight = metrics.heightPixels/2
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from API 21, hence the version
                // check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val window = dialog.window!!
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                }
            }
        })
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment wins when present, otherwise the host context is used; the cast
        // throws ClassCastException if the chosen one does not implement Listener.
        val parentFragmentListener = parentFragment
        mListener = if (parentFragmentListener != null) {
            parentFragmentListener as Listener
        }else{
            context as Listener
        }
    }

    override fun onDetach() {
        mListener = null
        super.onDetach()
    }

    /**
     * Inner so that init can reach the fragment's context for the check mark drawable.
     */
    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
            RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_userinfo_list_dialog_item, parent, false)) {
        val text: TextView = itemView.findViewById(R.id.text)
        val image : ImageView = itemView.findViewById(R.id.image)
        val checkedTextView : CheckedTextView = itemView.findViewById(R.id.checkedTextView)

        init {
            // If the fragment has no context, check is null and the row gets no check mark
            // drawable.
            var check = context?.let { ContextCompat.getDrawable(it,R.drawable.checkbox_selector) }
            check?.setColorFilter(ThemeUtil.toolbarColor, PorterDuff.Mode.SRC_ATOP)
            checkedTextView.checkMarkDrawable = check
        }
    }

    /**
     * For flags [1, 1, 0] the loop stops at the third entry and paints gray; for [1, 1, 1] it
     * paints the theme color.
     */
    fun changeSelectAllBgColor(){
        var drawable = GradientDrawable()
        drawable.shape = GradientDrawable.OVAL
        var bool = true
        for (info in userList){
            if (info.isSelected != 1){
                bool = false
                break
            }
        }
        if (bool){
            drawable.setColor(ThemeUtil.getThemeColor())
        }else{
            drawable.setColor(Color.parseColor("#E8EAEB"))
        }
        selectAllIvBackground.background = drawable
    }

    override fun onDismiss(dialog : DialogInterface) {
        super.onDismiss(dialog)
        // Reports the same list instance that the rows and select-all changed.
        mListener?.onDismiss(userList)
    }

    inner class UserInfoAdapter(
            private val userList: ArrayList<UserInfo>
    ) : RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
        ): ViewHolder =
                ViewHolder(LayoutInflater.from(parent.context), parent)

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val userId = userList[position].agentId
            // Recounting on every bind keeps the header text in line with the flags, at the cost
            // of a full pass over the list per row.
            countAssignees()
            holder.text.text = userList[position].agentName
            // The checked state is restored from the flag only when the layout yields an
            // AppCompatCheckedTextView.
            if (holder.checkedTextView is AppCompatCheckedTextView) {
                (holder.checkedTextView).isChecked = (userList.get(position).isSelected == 1)
            }
            holder.text.tag = userList[position].agentId
            // The listener captures the position at bind time and is replaced on each rebind of
            // this holder.
            holder.itemView.setOnClickListener(object: View.OnClickListener{
                override fun onClick(view : View){
                    holder.checkedTextView.isChecked = !holder.checkedTextView.isChecked
                    // The flag follows the new check state, so tapping a row twice restores its
                    // original value.
                    userList[position].isSelected = if (holder.checkedTextView.isChecked) 1 else 0
                    countAssignees()
                    changeSelectAllBgColor()
                }
            })
            ImageUtility.loadOwnerImage(holder.image, userId)
        }

        override fun getItemCount(): Int {
            return userList.size
        }

        /**
         * With two entries selected the text becomes "2 " plus the plural for 2; with none, the
         * button turns gray and the error text shows.
         */
        fun countAssignees(){
            var count: Int = 0
            for (info in userList){
                if (info.isSelected == 1){
                    ++count
                }
            }
            if (count == 0){
                doneButton.setTextColor(Color.parseColor("#757575"))
                numberOfAssigneeTextView.text = getString(R.string.blueprint_select_atleast_one_approver_error)
            }else{
                doneButton.setTextColor(ThemeUtil.toolbarColor)
                numberOfAssigneeTextView.text = String.format("%s %s",count.toString(),resources.getQuantityString(R.plurals.blueprint_approvers_selected,count))
            }
        }
    }

    companion object {

        private const val USER_LIST = "userList"

        /**
         * The list travels in the arguments bundle, so UserInfo must be Parcelable, and
         * onViewCreated reads it back under the same key.
         */
        fun newInstance(userList: ArrayList<UserInfo>): UserListDialogFragment =
                UserListDialogFragment().apply {
                    arguments = Bundle().apply {
                        putParcelableArrayList(USER_LIST, userList)
                    }
                }
    }
}
