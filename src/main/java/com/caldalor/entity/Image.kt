/*
 * One page image; url holds its name or address and may be null.
 */
package com.caldalor.entity

data class Image(
    var url: String? = null
)
