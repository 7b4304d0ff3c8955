/*
 * A book's detail record: an id and a title, each defaulting to null.
 */
package com.caldalor.entity

data class BookDetail(
    var id: String? = null,
    var title: String? = null
)
