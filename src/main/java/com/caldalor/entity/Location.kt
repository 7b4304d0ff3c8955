/*
 * Wraps an optional IpData whose three info fields are nullable strings.
 */
package com.caldalor.entity

data class Location(
    var ipdata: IpData? = null
)

data class IpData(
    var info1: String? = null,
    var info2: String? = null,
    var info3: String? = null
)
