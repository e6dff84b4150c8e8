/*
 * Email template item kinds, where FOLDER is the only constant.
 */
package com.zoho.support.module.tickets.tableview.editlist.model.emailtemplate

enum class EmailTemplateType {
     FOLDER
}
