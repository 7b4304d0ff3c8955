/*
 * Holds city and channel lists with vip and cpm flags, and answers channel membership, list
 * presence and whether cpm is enabled.
 */
package com.caldalor.entity

import android.text.TextUtils

data class Block(
    var city: List<String>? = null,
    var channel: List<String>? = null,
    var vip: Int? = 0,
    var cpm: Int? = 0
) {
    /**
     * A null or empty list gives false; TextUtils.equals matches the given id against each
     * element.
     */
    fun includeChannel(channelId: String): Boolean {
        if (channel == null || channel!!.isEmpty()) {
            return false
        }

        for (string in channel!!) {
            if (TextUtils.equals(string, channelId)) {
                return true
            }
        }
        return false
    }

    fun isValid(): Boolean {
        return !city.isNullOrEmpty() &&
                !channel.isNullOrEmpty()
    }

    fun isCpmEnable(): Boolean {
        return cpm == 1
    }
}
