package com.zoho.desk.asap.asap_tickets.entities

class DepartmentEntity {
    @qd.a_2
    @qd.c_2("description")
    var description: String? = null

    @qd.a_2
    @qd.c_2("id")
    var id: String? = null

    @qd.a_2
    @qd.c_2("name")
    var name: String? = null

    @qd.a_2
    @qd.c_2("nameInCustomerPortal")
    var nameInCustomerPortal: String? = null

    @qd.a_2
    @qd.c_2("photoURL")
    var photoURL: String? = null

    /**
     * Defaults to 1 when the field is absent, matching the NOT NULL layoutCount column.
     */
    @qd.c_2("layoutCount")
    @qd.a_2
    var layoutCount: Int = 1

    @qd.c_2("rowId")
    var rowId: Int = 0;
}
