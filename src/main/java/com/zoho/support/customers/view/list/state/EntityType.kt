/*
 * Enumerates entity kinds, with NONE as an explicit empty choice.
 */
package com.zoho.support.customers.view.list.state

enum class EntityType { VIEWS, CONTACTS, ACCOUNTS, NONE }
