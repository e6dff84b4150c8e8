package com.zoho.displayfields.util.profile

/** Which of the profile and action elements lead a container's elements. */
enum class ProfilePossibility {
    PROFILE_AND_ACTION,
    PROFILE_OR_ACTION,
    NOTHING
}
