/*
 * Edition constants carrying no data beyond their names and declaration-order ordinals.
 */
package com.zoho.support.organizations

enum class Editions {
    FREE,
    NEW_FREE,
    PROFESSIONAL,
    ENTERPRISE,
    CRMPLUS,
    ZOHOONE,
    ZOHOONE_STANDARD,
    FREE_2019,
    STANDARD,
    PROFESSIONAL_2019,
    ENTERPRISE_2019,
    EXPRESS
}
