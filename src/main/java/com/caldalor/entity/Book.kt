/*
 * A book's id and title; both are nullable and default to null.
 */
package com.caldalor.entity

data class Book(
    var id: String? = null,
    var title: String? = null
)
