package app.core.ads.callback

import android.app.Activity
import com.anythink.core.api.ATAdInfo

/**
 * What a reward video reports to the caller of AdManager.startRewardVideo: shown, played (the
 * reward was earned) and, once, its outcome.
 */
open class AdCallback {
    open fun onAdShown(adInfo: ATAdInfo?) {}

    open fun onAdPlayed(adInfo: ATAdInfo?, activity: Activity?) {}

    open fun onVideoFinished(outcome: AdOutcome) {}
}
