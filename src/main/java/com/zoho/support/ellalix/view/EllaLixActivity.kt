/*
 * Reads portal, case and department ids from the intent and shows a ShareDepartmentFragment in the
 * share_ticket_frame container. It then hands that fragment to a SharedDepartmentPresenter, along
 * with the ids and two use cases. The presenter is created and started on every onCreate, while
 * the fragment is added only when none with the same tag exists yet.
 */
package com.zoho.support.ellalix.view

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import app.provider.AppProviders
import app.provider.TaskRunner
import app.ellalix.SharedDepartmentPresenter
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import contract.ShareDepartmentView
import ellalix.departments.ShareDepartmentFragment

class EllaLixActivity:BaseToolbarActivity(){


    override fun onNavigationClick(view: View) {
    }

    lateinit var mPresenter:SharedDepartmentPresenter

     override fun finish() {
         super.finish()
        // The transition is set after super.finish() so that it applies to this activity's closing
        // animation.
        overridePendingTransition(R.anim.right_to_left_enter,R.anim.right_to_left_exit)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

   override fun onCreate(savedInstanceState: Bundle?) {
     super.onCreate(savedInstanceState)
     setContentView(R.layout.share_ticket_activity)
     val portalId:Long
     // Each id arrives as a String extra and is parsed with toLong, so a missing extra becomes 0
     // and "42" becomes 42L, while a non-numeric string throws NumberFormatException.
     portalId = if(intent.getStringExtra(
             "portalid")==null) 0 else
         intent.getStringExtra("portalid").toLong()
     val caseId:Long
     caseId= if(intent.getStringExtra(
        "caseid")==null ) 0 else
         intent.getStringExtra("caseid").toLong()
     val departmentId:Long
     departmentId = if(intent.getStringExtra(
            "departmentid")==null ) 0 else
     intent.getStringExtra("departmentid").toLong()
     var shareDepartmentFragment : Fragment? = null
     // The lookup by tag reuses the fragment that the FragmentManager restores after recreation,
     // so a second copy is not stacked into the frame.
     shareDepartmentFragment= supportFragmentManager.findFragmentByTag("ellaLixFragment")
     if (null == shareDepartmentFragment) {
         shareDepartmentFragment = ShareDepartmentFragment()
         val arguments = intent.extras
         shareDepartmentFragment.arguments = arguments
         val ft = supportFragmentManager.beginTransaction()
         ft.add(R.id.share_ticket_frame,shareDepartmentFragment,"ellaLixFragment")
         ft.commit()
     }
     // The fragment must implement ShareDepartmentView or this cast throws, and the parsed ids are
     // passed back as strings, so an absent extra reaches the presenter as "0".
     mPresenter = SharedDepartmentPresenter(shareDepartmentFragment as ShareDepartmentView,
     portalId.toString(),caseId.toString(),departmentId.toString(),
     TaskRunner.getInstance(),
     AppProviders.UseCaseProvider.provideGetSharedDepartmentForTicket(),
     AppProviders.UseCaseProvider.provideSaveSharedDepartmentDetails(),false
     )
     mPresenter.start()
 }

}
