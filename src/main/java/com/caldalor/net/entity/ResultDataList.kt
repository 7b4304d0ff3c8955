/*
 * Generic envelope that holds an optional mutable list payload in list.
 */
package com.caldalor.net.entity

data class ResultDataList<T>(
    var list: MutableList<T>? = null
)
