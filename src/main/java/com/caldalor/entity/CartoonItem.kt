/*
 * A cartoon list entry with an optional id and title, each defaulting to null.
 */
package com.caldalor.entity

data class CartoonItem(
    var id: String? = null,
    var title: String? = null
)
