/*
 * Shows a bottom sheet of actions (pick up, move, assign, close or reopen) for one ticket row in a
 * list. A caller builds it through newInstance with an argument bundle and a click listener.
 * onViewCreated fills the sheet from the bundle and attaches that single listener to every action
 * row. Each row's tag holds the list position from "CurrentRecordPosition", so the listener can
 * tell which ticket was acted on. setAgentOrTeamImage picks which avatar views show from the team
 * and assignee arguments.
 */
package com.zoho.support.module.tickets.list

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zoho.support.R
import com.zoho.support.component.RoundedBorderedImageView
import com.zoho.support.util.AppUtil
import com.zoho.support.util.ImageUtility

class ListActionsBottomSheet: BottomSheetDialogFragment() {

    companion object {
        /**
         * The listener lives in the companion object, so all instances share it and each
         * newInstance call replaces it. onViewCreated reads it, so newInstance must run first or
         * the lateinit access throws.
         */
        private lateinit var onItemClickListener : View.OnClickListener

        /**
         * The bundle carries the keys read in onViewCreated: restrictStatusChange, status, teamId,
         * teamName, userId, agentId, agentName, ticketNumber, subject and CurrentRecordPosition.
         */
        fun newInstance(args: Bundle, onClickListener: View.OnClickListener): ListActionsBottomSheet {
            val fragment = ListActionsBottomSheet()
            fragment.arguments = args
            onItemClickListener = onClickListener
            return fragment
        }
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        // The sheet view is looked up only once the dialog is shown. STATE_EXPANDED opens it at
        // full height instead of the peek height.
        dialog.setOnShowListener {
            val bottomSheet: View = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            // The window flag changes apply only on Lollipop and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = dialog.window
                window?.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
        }

    }

    /**
     * Dismissing on pause means the sheet closes whenever the fragment pauses, for example when
     * the user leaves the screen.
     */
    override fun onPause() {
        dismiss()
        super.onPause()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.requestlistoption_popup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val closeOpenRecord = view.findViewById<RelativeLayout>(R.id.closeOpenRecord)
        when {
            // A missing bundle or key counts as false, so the close/reopen row is hidden only when
            // restrictStatusChange is explicitly true.
            arguments?.getBoolean("restrictStatusChange", false) ?: false -> {
                closeOpenRecord.visibility = View.GONE
            }
            else -> {
                val status = arguments?.getString("status")
                // Only "Closed" and "On Hold" turn the row into a reopen action; any other status,
                // including null, shows close.
                if (status != null && (status == "Closed" || status == "On Hold")) {
                    view.findViewById<TextView>(R.id.closeOpenRecordText).setText(R.string.tickets_options_open)
                    view.findViewById<ImageView>(R.id.close).setImageDrawable(resources.getDrawable(R.drawable.ic_ticket_open))
                } else {
                    view.findViewById<TextView>(R.id.closeOpenRecordText).setText(R.string.common_close)
                    view.findViewById<ImageView>(R.id.close).setImageDrawable(resources.getDrawable(R.drawable.ic_ticket_close))
                }
            }
        }

        // These reads use !!, so a fragment created without arguments throws here.
        val teamId = arguments!!.getString("teamId")
        val teamName = arguments!!.getString("teamName")
        val userId = arguments!!.getString("userId", "")
        val assigneeId = arguments!!.getString("agentId")
        val assigneeName = arguments!!.getString("agentName")

        setAgentOrTeamImage(assigneeId, assigneeName, teamName, view)

        // TicketsListUtil.showPickUpAction decides from team, user and assignee whether pick up is
        // offered. When it is, the user's image is loaded unless userId is null or the literal
        // text "null".
        if (!TicketsListUtil.showPickUpAction(teamId, userId, assigneeId))
            view.findViewById<RelativeLayout>(R.id.pickUpRecord).visibility = View.GONE
        else {
            if (userId != null && "null" != userId) {
                ImageUtility.loadOwnerImage(view.findViewById(R.id.pickup), userId)
            }
        }

        // For example, ticketNumber "1042" shows as "#1042", while a missing number formats as
        // "#null".
        view.findViewById<TextView>(R.id.ticket_number).text = String.format("#%s", arguments?.getString("ticketNumber"))
        view.findViewById<TextView>(R.id.ticket_subject).text = arguments?.getString("subject")

        view.findViewById<RelativeLayout>(R.id.pickUpRecord).setOnClickListener(onItemClickListener)
        view.findViewById<RelativeLayout>(R.id.moveRecord).setOnClickListener(onItemClickListener)
        view.findViewById<RelativeLayout>(R.id.assignRecord).setOnClickListener(onItemClickListener)
        closeOpenRecord.setOnClickListener(onItemClickListener)

        // getInt gives 0 when the key is absent, and a null bundle leaves the tag null.
        view.findViewById<RelativeLayout>(R.id.pickUpRecord).tag = arguments?.getInt("CurrentRecordPosition")
        view.findViewById<RelativeLayout>(R.id.moveRecord).tag = arguments?.getInt("CurrentRecordPosition")
        view.findViewById<RelativeLayout>(R.id.assignRecord).tag = arguments?.getInt("CurrentRecordPosition")
        closeOpenRecord.tag = arguments?.getInt("CurrentRecordPosition")
    }

    private fun setAgentOrTeamImage(assigneeId: String? , assigneeName: String? , teamName: String? , view: View){
        val largeAgentImage = view.findViewById<RoundedBorderedImageView>(R.id.agent)
        val largeTeamLogo = view.findViewById<ImageView>(R.id.team_image)
        val smallTeamLogo = view.findViewById<ImageView>(R.id.team_image_small)

        // A team counts as set when its name is non-empty and not "null" or "Unassigned". An
        // assignee counts as set when agentId is non-empty and agentName is not "null" or
        // "Unassigned". With both set, the agent image is large and the team appears as a small
        // badge. With only a team set, a large team letter image shows. With only an assignee set,
        // just the agent image shows. With neither set, only the unassigned avatar is visible.
        if(!TextUtils.isEmpty(teamName) && teamName!="null" && teamName!="Unassigned"  || (!TextUtils.isEmpty(assigneeId) && (assigneeName!="null" && assigneeName!="Unassigned"))){
            if (!TextUtils.isEmpty(teamName) && teamName!="null" && teamName!="Unassigned"){
                if (!TextUtils.isEmpty(assigneeId) && (assigneeName!="null" && assigneeName!="Unassigned")){
                    largeTeamLogo.visibility = View.GONE
                    largeAgentImage.visibility=View.VISIBLE
                    smallTeamLogo.visibility = View.VISIBLE
                    ImageUtility.loadOwnerImage(largeAgentImage, assigneeId)
                    // The badge draws its letters at 9sp, and the large team logo uses 12sp; both
                    // are drawn on a 33dp bitmap.
                    val teamSmall = AppUtil.convertSpToPixel(9f).toInt()
                    val teamBitmap = ImageUtility.getDefaultLetterTeamImage(teamName, teamName, AppUtil.convertDpToPixel(33f), teamSmall)
                    smallTeamLogo.setImageBitmap(teamBitmap)
                }else{
                    largeTeamLogo.visibility = View.VISIBLE
                    smallTeamLogo.visibility = View.GONE
                    largeAgentImage.visibility = View.GONE
                    val team = AppUtil.convertSpToPixel(12f).toInt()
                    val teamBitmap = ImageUtility.getDefaultLetterTeamImage(teamName, teamName, AppUtil.convertDpToPixel(33f), team)
                    largeTeamLogo.setImageBitmap(teamBitmap)
                }
            }else{
                largeTeamLogo.visibility = View.GONE
                smallTeamLogo.visibility = View.GONE
                largeAgentImage.visibility=View.VISIBLE
                ImageUtility.loadOwnerImage(largeAgentImage, assigneeId)
            }
        }else{
            largeTeamLogo.visibility = View.GONE
            smallTeamLogo.visibility = View.GONE
            largeAgentImage.visibility = View.GONE
            val unAssignedAvatar = view.findViewById<ImageView>(R.id.agent_unassign)
            unAssignedAvatar.visibility = View.VISIBLE
        }
    }
}
