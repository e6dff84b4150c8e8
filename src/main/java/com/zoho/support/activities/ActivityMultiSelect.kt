package com.zoho.support.activities

/** The actions of the activities list's multi-select action mode (its menu's update, assign and delete). */
enum class ActivityMultiSelect { UPDATE, ASSIGN, DELETE }
