package com.zoho.desk.asap.asap_community.databinders

import android.content.Context

/** A community user's activity, the user page's tab: the topics that the user ("userId") posted, as the topic lists show them. */
class UserActivityBinder(c: Context) : TopicsListBinder(c)
