/*
 * Turns one AnyThink auto reward video into AdManager notifications. After delayMs it shows the
 * reward placement on the main thread and reports the start as shown. On reward it flags the
 * loader, counts a played video, refreshes the ad filter and reports played. A close or a failure
 * then reports exactly one outcome and finishes the host activity.
 */
package app.core.ads.loader

import android.app.Activity
import app.ads.AdManager
import app.book.source.Logger
import app.book.source.MainThread
import app.core.ads.callback.AdOutcome
import app.state.AdPlayState
import com.anythink.core.api.ATAdInfo
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd
import com.anythink.rewardvideo.api.RewardVideoListener

/**
 * Shows the reward video in the activity that hosts it and finishes that activity once the video
 * is closed or fails.
 */
class RewardAdLoader {
    /**
     * Never reset here; onClose reads it to choose REWARDED over CLOSED.
     */
    private var rewarded = false

    fun load(activity: Activity, delayMs: Long) {
        MainThread.runOnMainDelayed({
            ATRewardVideoAutoAd.show(activity, AdManager.rewardPlacementId, object : RewardVideoListener {
                override fun onStart(adInfo: ATAdInfo) {
                    AdManager.notifyAdShown(adInfo)
                }

                override fun onReward(adInfo: ATAdInfo) {
                    rewarded = true
                    AdPlayState.incrementVideoCount()
                    AdManager.updateAdFilter()
                    AdManager.notifyAdPlayed(adInfo, activity)
                }

                override fun onClose(adInfo: ATAdInfo) {
                    finish(activity, if (rewarded) AdOutcome.REWARDED else AdOutcome.CLOSED)
                }

                override fun onFailed(message: String?) {
                    Logger.logError("reward video failed: $message")
                    finish(activity, AdOutcome.FAILED)
                }
            })
        }, delayMs)
    }

    /**
     * Shared exit for both close and failure: the outcome reaches AdManager before the host
     * activity finishes.
     */
    private fun finish(activity: Activity, outcome: AdOutcome) {
        AdManager.notifyAdOutcome(outcome)
        activity.finish()
    }
}
