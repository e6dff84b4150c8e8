/*
 * Hosts the detail screen for one custom module record. onCreate restores the edit and delete
 * flags, builds the toolbar and its menu, asks the org permission cache for this org's
 * permissions, and places a detail fragment built from the intent extras. The permission callback
 * writes the flags back to the activity and toggles the edit and delete menu items on the UI
 * thread. For that reason the menu is inflated before the request starts. onSaveInstanceState
 * saves the two flags under the same keys that onCreate reads them from.
 */
package com.zoho.support.custommodule.view

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import agent.AgentInfo
import app.callbacks2.AbstractProgressCallback
import app.locale2.EdgeToEdgeUtils
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.util.OrgPermissionCache
import com.zoho.support.util.OrgLevelPreferences
import presenter.CustomModuleDetailFragment

/**
 * Detail view for a single custom module record.
 */
class CustomModuleDetailActivity : BaseToolbarActivity() {


	companion object {

		/**
		 * Goes through the back dispatcher, so any registered back callbacks run, whereas
		 * onNavigationClick calls finish directly.
		 */
		private fun dispatchBackPress(this_: CustomModuleDetailActivity, it: View) {
			this_.onBackPressedDispatcher.onBackPressed()
		}
	}

	lateinit var toolbar: Toolbar
	/**
	 * Both flags are false by default. They are set from saved state in onCreate and overwritten
	 * when RecordPermissionsCallback applies permissions.
	 */
	var canEditRecord = false
	var canDeleteRecord = false

	override fun onNavigationClick(view: View) {
		finish()
	}

	/**
	 * Applies the profile's edit/delete permissions for this module and
	 * updates the toolbar menu on the UI thread.
	 */
	class RecordPermissionsCallback(val businessName: String?, private val activity: CustomModuleDetailActivity) : AbstractProgressCallback() {

		companion object {

			/**
			 * findItem returns null if the menu lacks the item, and the safe call then skips it.
			 */
			private fun updateMenuVisibility(it: CustomModuleDetailActivity, canEdit: Boolean, canDelete: Boolean) {
				val activity = it
				activity.toolbar.menu.findItem(R.id.edit_custom_module)?.isVisible = canEdit
				activity.toolbar.menu.findItem(R.id.delete_custom_module)?.isVisible = canDelete
			}
		}

		override fun onResult(result: Any?) {
			applyPermissions(result as OrgLevelPreferences?)
		}

		fun applyPermissions(prefs: OrgLevelPreferences?) {
			// Returns early, changing nothing, when the preferences, their profile permissions or
			// the module name is null.
			val permissions = prefs?.profilePermissions ?: return
			if (businessName == null) return
			// Permissions are looked up by the moduleApiName extra that onCreate passes in.
			val canEdit = permissions.canEdit(businessName)
			val canDelete = permissions.canDelete(businessName)
			activity.canEditRecord = canEdit
			activity.canDeleteRecord = canDelete
			// The flags are set before the menu update is posted, so a save that runs in between
			// still keeps them.
			activity.runOnUiThread { updateMenuVisibility(activity, canEdit, canDelete) }
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// On a fresh start the flags stay false until the permission callback sets them.
		if (savedInstanceState != null) {
			canEditRecord = savedInstanceState.getBoolean("canEditRecord", false)
			canDeleteRecord = savedInstanceState.getBoolean("canDeleteRecord", false)
		}

		setContentView(R.layout.activity_custom_module_detail)

		toolbar = findViewById(R.id.common_toolbar)
		toolbar.setNavigationIcon(R.drawable.ic_menu_back_arrow)
		toolbar.setNavigationOnClickListener { dispatchBackPress(this, it) }
		toolbar.setNavigationContentDescription(getString(R.string.accessibility_content_nav_back_arrow))
		// The menu is inflated before permissions are requested because the callback looks up its
		// items.
		toolbar.inflateMenu(R.menu.custom_module_detail_menu)

		val fragmentId = R.id.custom_module_detail_frame
		EdgeToEdgeUtils.applyHorizontalPadding(findViewById<FrameLayout>(fragmentId))

		val module = intent.getStringExtra("module")
		// Falls back to "CM" when the extra is missing. The label serves both as the toolbar title
		// and as a fragment argument.
		val moduleLabel = intent.getStringExtra("moduleLabel") ?: "CM"
		val moduleApiName = intent.getStringExtra("moduleApiName")
		// Missing numeric extras default to 0, and orgId is then sent to the cache as "0".
		val entityId = intent.getLongExtra("entityId",0L)
		val orgId = intent.getLongExtra("orgId", 0L)
		val departmentId = intent.getLongExtra("departmentId", 0L)
		val agentInfo = intent.getSerializableExtra("agentInfo") as AgentInfo?
		val agentInfoId = intent.getLongExtra("ownerId", 0L)

		OrgPermissionCache.getOrgPermissions(
			orgId.toString(),
			CustomModuleDetailActivity.RecordPermissionsCallback(moduleApiName,  this)
		)

		showModuleFragment(orgId, departmentId, entityId, module, moduleLabel, moduleApiName, agentInfo, agentInfoId)
		toolbar.title = moduleLabel
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putBoolean("canEditRecord", canEditRecord)
		outState.putBoolean("canDeleteRecord", canDeleteRecord)
	}

	/**
	 * Uses replace, so running again on recreation swaps in a fresh fragment instead of stacking
	 * one. fromRelatedListData is fixed to false here, while isFromAppLink is copied straight from
	 * the intent.
	 */
	private fun showModuleFragment(orgId: Long, department: Long, entityId: Long, module: String?, moduleLabel: String, moduleApiName: String?, agentInfo: AgentInfo?, agentInfoId: Long) {
		val fragment = CustomModuleDetailFragment()

		fragment.arguments = Bundle().apply {
			putLong("orgId", orgId)
			putString("module", module)
			putString("moduleLabel", moduleLabel)
			putString("moduleApiName", moduleApiName)
			putLong("entityId", entityId)
			putLong("departmentId", department)
			putBoolean("fromRelatedListData", false)
			putBoolean("isFromAppLink", intent.getBooleanExtra("isFromAppLink", false))
			putSerializable("agentInfo", agentInfo)
			putLong("ownerId", agentInfoId)
		}

		supportFragmentManager.beginTransaction()
			.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
			.replace(R.id.custom_module_detail_frame, fragment)
			.commit()
	}

	/**
	 * Finds the toolbar by id, which is the same view held in the toolbar field after onCreate.
	 */
	fun setToolbarTitle(title: String) {
		val toolbar = findViewById<Toolbar>(R.id.common_toolbar)
		toolbar.title = title
	}
}
