package com.zoho.fenritra.entities

/**
 * Enum class used to specify the result status of each check point executed
 *
 * @property key Key of each state.
 */
enum class CheckpointStatus(var key: String) {
    /**
     * Checkpoint execution is success.
     */
    Success("success"),

    /**
     * Checkpoint not executed.
     */
    NotCompleted("not_completed"),

    /**
     * Checkpoint execution is failed.
     */
    Failure("failure"),

    /**
     * Checkpoint execution has some issue.
     */
    Warning("warning"),

    /**
     * Checkpoint execution not yet completed.
     */
    Loading("loading")
}
