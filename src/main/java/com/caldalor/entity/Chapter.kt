/*
 * A chapter's optional id and title; both default to null.
 */
package com.caldalor.entity

data class Chapter(
    var id: String? = null,
    var title: String? = null
)
