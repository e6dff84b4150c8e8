package com.zoho.support.module.comments

/** What the comment screen is doing: adding, editing, viewing a comment, or commenting in a blueprint transition. */
enum class CommentViewMode {
    ADD,
    EDIT,
    VIEW,
    BLUEPRINT_COMMENT
}
