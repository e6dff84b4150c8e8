/*
 * Holds the display data for ModuleDetailFragment so it survives configuration changes. Every
 * lateinit field throws if read before setup assigns it, so callers must call setup before
 * reading.
 */
package presenter

import agent.AgentInfo
import androidx.lifecycle.ViewModel
import app.form.RecordLayout
import app.lookup2.LookupProp
import app.model2.CustomFieldValue
import app.model2.CustomModule
import app.model2.CustomModuleData

class ModuleDetailViewModel : ViewModel() {

    lateinit var modules: List<CustomModule>
    lateinit var moduleName: String
    lateinit var moduleSingularName: String
    lateinit var moduleRecord: CustomModuleData
    lateinit var customFields: List<CustomFieldValue>
    lateinit var lookupPropertyMap: Map<String, LookupProp>
    lateinit var layout: RecordLayout
    var owner: AgentInfo? = null
        private set

    /**
     * Only modules is checked, which works because setup assigns every field in one call.
     */
    val isInitialized: Boolean
        get() = ::modules.isInitialized

    /**
     * Overwrites all fields on each call. A null owner makes the fragment fall back to the
     * record's own owner name.
     */
    fun setup(
        modules: List<CustomModule>,
        moduleName: String,
        moduleSingularName: String,
        moduleRecord: CustomModuleData,
        customFields: List<CustomFieldValue>,
        lookupPropertyMap: Map<String, LookupProp>,
        layout: RecordLayout,
        owner: AgentInfo?
    ) {
        this.modules = modules
        this.moduleName = moduleName
        this.moduleSingularName = moduleSingularName
        this.moduleRecord = moduleRecord
        this.customFields = customFields
        this.lookupPropertyMap = lookupPropertyMap
        this.layout = layout
        this.owner = owner
    }
}
