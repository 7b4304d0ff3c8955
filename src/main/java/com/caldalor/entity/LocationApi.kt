/*
 * The country, city and region name of a location; each may be null.
 */
package com.caldalor.entity

data class LocationApi(
    var country: String? = null,
    var city: String? = null,
    var regionName: String? = null
)
