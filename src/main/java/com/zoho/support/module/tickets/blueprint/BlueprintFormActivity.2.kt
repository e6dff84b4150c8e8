package com.zoho.support.module.tickets.blueprint

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.RecyclerView
import app.review.ui.BaseActivity
import com.zoho.support.R
import com.zoho.support.component.ComponentCallbacks
import com.zoho.support.util.EntityUpdateUtil
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONObject
import forms.FormListener
import sheets.ApprovalListener
import sheets.MultiSelectionSheet
import fields.FieldConfigStore
import blueprint.BlueprintModel
import tickets.TicketInfo

/**
 * Form screen for a blueprint. It acts as the callback for the cursor loader, components,
 * approvals, multi-selection sheets and forms.
 */
class BlueprintFormActivity : BaseActivity(), LoaderManager.LoaderCallbacks<Cursor>, ComponentCallbacks.Callback,
    ApprovalListener.Callback, MultiSelectionSheet.Callback, FormListener.Callback {
        private var currentSelectedField : String?=null
    private var fieldAdapter: FieldConfigStore?=null
    private var formContainer: LinearLayout?=null
    private var toolbar: Toolbar?=null

    private var actionsArray: JSONArray?=null
    private var formJson: JSONObject= JSONObject()
    private var dependentFieldsMap :HashMap<*,*>?=null
    private var fieldUpdates : JSONObject = JSONObject()
    private var firstErrorView: View? = null
    private var actionBundles : Bundle = Bundle()
    private var actionsPerformed :Int=0
    private var actionType :Int=0
    private var fieldValues: Bundle = Bundle()
    private var loaderArgs: Bundle?= null
    private var moduleId:String?=null
    private var entityId:String?=null
    private var isContinuous : Boolean =false
    private var blueprintInfo : BlueprintModel?=null
    private var confirmDialog:androidx.appcompat.app.c_2?=null
    private var tags : ArrayList<Any?>?=null
    private var progressDialog: androidx.appcompat.app.c_2?=null
    private var isMandatory : Boolean=false
    private  var departmentId :String?=null
    private var isEditable =false
    private var emptyView : View?=null
    private var recyclerView : RecyclerView?=null
    private var hasSecondaryContacts: Boolean = false
    private var secondaryContacts : String?=null
    private var bottomSheet : TicketInfo ?=null
    private  var sharedDepartments: ArrayList<Any?> = ArrayList()
    private var isApprovalRequired : Boolean=false

    companion object{
        private var clearedTag="SELECTEDFIELD"

        private fun onMandatoryToggled(activity : BlueprintFormActivity,isChecked: Boolean, v : View){
            activity.openSharingEditor(activity.sharedDepartments, isChecked)
        }
        private fun onRetryClicked(activity : BlueprintFormActivity) {
            activity.bindApproval()
        }

        // Opens the edit screen, using the shared department when one was passed in.
        private fun openEditActivity(activity : BlueprintFormActivity,isChecked : Boolean, v: View?) {
            val intent = Intent(activity, BlueprintFormEditActivity::class.java)
            intent.putExtra("entityId", activity.entityId)
            // The edit screen receives moduleId under the key "orgId".
            intent.putExtra("orgId", activity.moduleId)
            // loaderArgs must be set before this runs, or the !! throws. A non-null
            // "sharedDepartmentId" always takes precedence over departmentId.
            if (activity.loaderArgs!!.getString("sharedDepartmentId")!=null){
                intent.putExtra("departmentid",activity.loaderArgs!!.getString("sharedDepartmentId"))
            }else{
                intent.putExtra("departmentid",activity.departmentId)
            }
            intent.putExtra("isMandatory", isChecked)
            // The approval extras are added last, so any key in that bundle that matches one put
            // above replaces its value.
            val approvalBundle = activity.actionBundles.getBundle("APPROVAL")
            if (approvalBundle != null)
                intent.putExtras(approvalBundle)

            // The result comes back through onActivityResult with request code 3, so the handler
            // must check for that same code.
            activity.startActivityForResult(intent, 3)
            // This must directly follow the start call, because it only applies to the transition
            // that was just started.
            activity.overridePendingTransition(
                R.anim.left_to_right_enter,
                R.anim.left_to_right_exit)
        }
        private fun sendEntityUpdate(activity : BlueprintFormActivity) {
            EntityUpdateUtil.notifyEntityUpdated(activity.moduleId, activity.entityId)
        }
        /**
         * This sends the same notification as sendEntityUpdate.
         */
        private fun sendEntityRefresh(activity : BlueprintFormActivity){
            EntityUpdateUtil.notifyEntityUpdated(activity.moduleId,activity.entityId)
        }
    }

}
