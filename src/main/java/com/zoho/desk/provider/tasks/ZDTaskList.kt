package com.zoho.desk.provider.tasks

import serialization.SerializedName

/**
 * Object representing list of task
 */
open class ZDTaskList {
    /**
     * List of tasks
     */
    @SerializedName("data")
    var data: ArrayList<ZDTask> = ArrayList()
}
