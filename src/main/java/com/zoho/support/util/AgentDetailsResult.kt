package com.zoho.support.util

/** The org-level permissions of the signed-in agent (OrgPermissionCache's entry) under the name the agent screens use. */
typealias AgentDetailsResult = OrgLevelPreferences
