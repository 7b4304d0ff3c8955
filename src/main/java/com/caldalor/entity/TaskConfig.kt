package com.caldalor.entity

/**
 * The task (asset "task"): due on every interval-th played video; text is what the intercept
 * dialog shows.
 */
data class TaskConfig(
    var interval: Int? = null,
    var text: String? = null
)
