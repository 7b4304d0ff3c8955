/*
 * A category's optional id and name; both default to null.
 */
package com.caldalor.entity

data class Category(
    var id: String? = null,
    var name: String? = null
)
