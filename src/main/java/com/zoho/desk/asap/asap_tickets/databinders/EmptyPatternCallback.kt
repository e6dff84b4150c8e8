package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.asap_tickets.entities.DepartmentEntity
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

/** Success side of EmptyContentPatternCallback: once departments are loaded, the header gets empty data. */
class EmptyPatternCallback(private val callback : (ZPlatformContentPatternData) -> Unit):Function1<ArrayList<DepartmentEntity>,Unit>{
    override fun invoke(departments: ArrayList<DepartmentEntity>) {
        callback(ZPlatformContentPatternData("",""))
    }

}
