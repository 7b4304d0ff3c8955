/*
 * Decides when a list asks for more items. autoLoadMore calls the listener only while loading is
 * enabled and not already running, and only for positions up to preLoadNumber, so position 2 is
 * ignored at the default of 1.
 */
package com.caldalor.adapter.module

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener

open class BaseLoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>) {
    var loadMoreListener: OnLoadMoreListener? = null
    var isEnableLoadMore = false
    var isLoading = false
    var preLoadNumber = 1

    fun autoLoadMore(position: Int) {
        if (isEnableLoadMore && !isLoading && position <= preLoadNumber) {
            loadMoreListener?.onLoadMore()
        }
    }
}
