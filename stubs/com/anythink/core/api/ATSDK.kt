// Stand-in for the AnyThink ad SDK, which no registry serves: it keeps what the app hands it.
// ATRewardVideoAutoAd plays its videos.
package com.anythink.core.api

import android.content.Context

object ATSDK {
    var logDebug = false
    var logoVisible = true
    var appId: String? = null
    var appKey: String? = null
    var appChannel: String? = null
    var started = false
    var customMap: Map<String, Any>? = null
    val placementCustomMaps = HashMap<String, Map<String, Any>?>()
    val adFilters = HashMap<String, IATAdFilter>()

    fun setNetworkLogDebug(debug: Boolean) {
        logDebug = debug
    }

    fun setAdLogoVisible(visible: Boolean) {
        logoVisible = visible
    }

    /**
     * This only stores the ids; the real ATSDK.init also starts the SDK's initialization.
     */
    fun init(context: Context, appId: String, appKey: String?) {
        this.appId = appId
        this.appKey = appKey
    }

    fun setChannel(channel: String) {
        appChannel = channel
    }

    fun start() {
        started = true
    }

    fun setATAdFilter(placementIds: Array<String>, filter: IATAdFilter) {
        placementIds.forEach { adFilters[it] = filter }
    }

    fun initCustomMap(map: Map<String, Any>?) {
        customMap = map
    }

    fun initPlacementCustomMap(placementId: String, map: Map<String, Any>?) {
        placementCustomMaps[placementId] = map
    }
}
