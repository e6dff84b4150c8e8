/*
 * Lists the two lookup field kinds, DEPARTMENT and LAYOUT.
 */
package com.zoho.support.departments.view

enum class LookupField(){
    DEPARTMENT,
    LAYOUT
}
