/*
 * Orders mass-update field items alphabetically by display name, upper-casing both with English
 * rules so letter case is ignored.
 */
package com.zoho.support.module.tickets

import app.layout.fielditems.MassUpdateFieldsItem
import java.util.Locale

public class DisplayNameComparator : Comparator<MassUpdateFieldsItem> {
    override fun compare(first: MassUpdateFieldsItem, second: MassUpdateFieldsItem): Int {
        return compareValues(first.displayName.uppercase(Locale.ENGLISH),second.displayName.uppercase(Locale.ENGLISH))
    }
}
