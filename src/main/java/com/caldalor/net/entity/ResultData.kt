/*
 * Generic envelope that holds a single optional payload in data.
 */
package com.caldalor.net.entity

data class ResultData<T>(
    var data: T? = null
)
