package com.caldalor.entity

/**
 * Forced-ad settings (asset "strong"): on or off, the channels it runs in, the delay before it
 * starts and how many videos it plays in a row.
 */
data class Strong(
    var enable: Boolean = false,
    var channel: List<String>? = null,
    var delaySecond: Int = 0,
    var count: Int = 0
)
