package com.zoho.desk.provider.tasks

import com.google.gson.annotations.SerializedName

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
