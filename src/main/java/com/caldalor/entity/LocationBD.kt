/*
 * A nullable list of items, each carrying one optional location string.
 */
package com.caldalor.entity

data class LocationBD(
    var data: List<LocationBDItem>? = null
)

data class LocationBDItem(
    var location: String? = null
)
