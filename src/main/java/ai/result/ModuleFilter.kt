package ai.result

import android.os.Parcel
import android.os.Parcelable
import com.zoho.support.coroutinebase.domain.model.Module

class ModuleFilter @JvmOverloads constructor(
    var recordId: Long,
    var modifiedAt: Long,
    val ownerId: Long,
    val module: Module,
    var position: Long = 0L,
    var moduleName: String = "",
    var moduleNameField: String = "",
    var layoutId: String = "",
    private val fieldId: String = "",
    val customFieldName: String = "",
    var relatedModuleName: String = "",
    val relatedListName: String = "",
    var viewId: String = "",
    val fields: MutableList<Any> = ArrayList(),
    var ids: List<String> = ArrayList()
) : EntityBase(modifiedAt), Parcelable {

    /**
     * The form of the custom-module screens, by name: the org, the record (entity) id, the parent
     * module's id (as the owner), the parent record (as the position), the module's API name and
     * the other names into their fields.
     */
    constructor(
        oRGId: Long,
        id: Long,
        customModuleParentId: Long,
        module: Module,
        customModuleName: String,
        identifier: Long = 0L,
        moduleNameField: String = "",
        layoutName: String = "",
        moduleApi: String = "",
        relatedModuleName: String = "",
        relatedListName: String = "",
        viewId: String = "",
        selectedFields: List<Any?> = ArrayList(),
        ids: List<String> = ArrayList()
    ) : this(
        oRGId, id, customModuleParentId, module, identifier, customModuleName, moduleNameField,
        layoutName, moduleApi, "", relatedModuleName, relatedListName, viewId,
        selectedFields.filterNotNull().toMutableList(), ids
    )

    /** The agent's zuid, for lookups by zuid (0: none). */
    var zuid: Long = 0L

    /** The search term wrapped in LIKE wildcards (see getSearchTermPattern). */
    val searchPattern: String get() = getSearchTermPattern()

    var type: Int = 0
    var count = 0
    var sortOrder: Long = 0L
    var searchTerm = ""
    var description = ""
    var sortFields: List<Any> = emptyList()
    var searchField = ""
    var selectionMask = 0
    var alias = ""
    var templateId = 0L

    /** The organisation of the records: the first constructor value, read under its own name. */
    val orgId: Long get() = recordId

    /** The department (or team) that the records belong to: the third constructor value. */
    val departmentId: Long get() = ownerId

    /**
     * Wraps the term in LIKE wildcards: "abc" becomes "%abc%", and an empty term gives "%%".
     */
    fun getSearchTermPattern(): String {
        return "%${searchTerm}%"
    }

    /**
     * True when any bit of aFlag is set, not only when all are.
     */
    fun hasFlag(aFlag: Int): Boolean {
        return (selectionMask and aFlag) != 0
    }

    /**
     * Clears just the bits in mask: 0b0110 with mask 0b0010 leaves 0b0100.
     */
    fun clearFlags(mask: Int) {
        selectionMask = selectionMask and mask.inv()
    }

    fun addFlags(selectFlags: Int) {
        selectionMask = selectionMask or selectFlags
    }

    fun resetFlags() {
        selectionMask = 0
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcel constructor must read in exactly this order. Fields not written here, such as
     * position or viewId, come back as defaults.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(recordId)
        parcel.writeLong(modifiedAt)
        parcel.writeLong(ownerId)
        parcel.writeSerializable(module)
        parcel.writeInt(type)
        parcel.writeInt(count)
        parcel.writeInt(selectionMask)
        parcel.writeString(searchTerm)
        parcel.writeString(searchField)

        // Written on its own because the constructor sets entityId from modifiedAt.
        parcel.writeLong(entityId)
        parcel.writeString(moduleName)
        parcel.writeString(layoutId)
    }

    constructor(parcel: Parcel): this(
        recordId = parcel.readLong(),
        modifiedAt = parcel.readLong(),
        ownerId = parcel.readLong(),
        module = parcel.readSerializable() as Module
    ) {
        type = parcel.readInt()
        count = parcel.readInt()
        selectionMask = parcel.readInt()
        searchTerm = parcel.readString() ?: ""
        searchField = parcel.readString() ?: ""
        // Replaces the modifiedAt value the superclass constructor gave entityId.
        entityId = parcel.readLong()
        moduleName = parcel.readString() ?: ""
        layoutId = parcel.readString() ?: ""
    }


    companion object CREATOR : Parcelable.Creator<ModuleFilter> {
        override fun createFromParcel(parcel: Parcel): ModuleFilter {
            return ModuleFilter(parcel)
        }

        override fun newArray(size: Int): Array<ModuleFilter?> {
            return arrayOfNulls(size)
        }
    }

}
