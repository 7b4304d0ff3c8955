/*
 * One entry of the cartoon index: an optional id and a display name.
 */
package com.caldalor.entity

data class CartoonIndexItem(
    var id: String? = null,
    var name: String? = null
)
