// Stand-in for the AnyThink ad SDK's reward videos: no ad network is reached. It keeps the
// placements it is asked to load; show offers one ad source of each type (1: long, 3: short) in
// turn to the placement's filter and plays the first let through on the main thread, or fails.
package com.anythink.rewardvideo.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATSDK

object ATRewardVideoAutoAd {
    val loadedPlacements = LinkedHashSet<String>()

    /** The load listener is not used: loading is immediate here. */
    fun init(context: Context, placementIds: Array<String>, loadListener: Any?) {
        loadedPlacements.addAll(placementIds)
    }

    fun show(activity: Activity, placementId: String, listener: RewardVideoListener) {
        val filter = ATSDK.adFilters[placementId]
        // Each offered source reports ecpm 1.0 marked exact, whereas the real SDK reports the
        // serving network's values.
        val adInfo = listOf(1, 3)
            .map { ATAdInfo(0, "source$it", it, "exact", 1.0, "RewardedVideo") }
            .firstOrNull { filter?.isAdFilter(it, null) != true }
        Handler(Looper.getMainLooper()).post {
            if (adInfo == null) {
                listener.onFailed("every ad source was filtered")
            } else {
                listener.onStart(adInfo)
                listener.onReward(adInfo)
                listener.onClose(adInfo)
            }
        }
    }
}
