/*
 * Drives the reward-video flow under Robolectric by idling the main looper. A started video shows
 * up as an AdVideoActivity intent, and building that activity and idling 500ms plays the video to
 * its outcome. The tests cover the order of callbacks, the task intercept dialog, forced ads and
 * the conditions for them, the ad-type filter, and when the placement gets loaded. They read and
 * write the shared counters through the KeyValueStore keys "video" and "strong".
 */
package com.suite.cope.draw

import android.app.Activity
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import app.ads.AdManager
import app.ads.ForcedAdScheduler
import app.book.source.KeyValueStore
import app.core.ads.callback.AdCallback
import app.core.ads.callback.AdOutcome
import app.state.AdPlayState
import app.state.AppState
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATSDK
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd
import com.caldalor.ads.widgets.AdVideoActivity
import com.caldalor.task.ui.dialog.TaskInterceptDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import task.TaskManager
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * Declared as getters, so each use gets the current test's application and main looper.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val placement = AdManager.rewardPlacementId

    /**
     * Logs each callback as text so a whole sequence can be compared at once; the shown entry
     * carries adSourceAdType to tell which ad type played.
     */
    private class Recorder : AdCallback() {
        val events = ArrayList<String>()
        override fun onAdShown(adInfo: ATAdInfo?) { events.add("shown ${adInfo?.adSourceAdType}") }
        override fun onAdPlayed(adInfo: ATAdInfo?, activity: Activity?) { events.add("played") }
        override fun onVideoFinished(outcome: AdOutcome) { events.add(outcome.name) }
    }

    @Before
    fun reset() {
        // Kotlin objects keep their fields across the tests in one run, so the forced play counter
        // and the set of loaded placements are cleared before each test.
        ForcedAdScheduler.playCount = 0
        ATRewardVideoAutoAd.loadedPlacements.clear()
    }

    /** Creates the AdVideoActivity that was started last and runs its video. */
    private fun playStartedVideo(): Activity {
        // nextStartedActivity removes the intent it returns, so a later call yields the next start
        // or null.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(AdVideoActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(AdVideoActivity::class.java, intent).setup().get()
        // 500ms covers the show delay; the last test shows that 499ms is one short.
        looper.idleFor(Duration.ofMillis(500))
        return activity
    }

    /**
     * Raises the unlock count to the daily limit. In that state forced ads are refused and the
     * filter blocks nothing.
     */
    private fun reachTheDailyLimit() = repeat(AdPlayState.getDailyLimit()) { AdPlayState.incrementCurrentCount() }

    @Test
    fun aRewardVideoReportsShownPlayedAndItsOutcomeOnce() {
        val recorder = Recorder()
        AdManager.startRewardVideo(app, recorder)
        val activity = playStartedVideo()
        assertEquals(listOf("shown 1", "played", "REWARDED"), recorder.events)
        assertEquals(1, AdPlayState.getVideoCount())
        // After one rewarded video the filter blocks type 3; at a count of 2, the filter test sees
        // type 1 blocked instead.
        assertEquals(listOf(3), AdManager.blockedAdTypes)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aDueTaskShowsTheInterceptDialogWhoseButtonGoesOnToTheVideo() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // These checks run against interval 3 from the task asset: a count of 0 is never due, 4 is
        // not a multiple of 3, and 3 is due.
        assertFalse(TaskManager.isTaskDue())
        KeyValueStore.putInt("video", 4)
        assertFalse(TaskManager.isTaskDue())
        KeyValueStore.putInt("video", 3)
        assertTrue(TaskManager.isTaskDue())

        AdManager.startRewardVideo(activity, Recorder())
        // A due task starts no activity and shows the intercept dialog instead.
        assertNull(shadowOf(app).nextStartedActivity)
        val dialog = ShadowDialog.getLatestDialog() as TaskInterceptDialog
        assertEquals("先完成一个小任务，再继续看视频", dialog.findViewById<TextView>(R.id.taskText)!!.text.toString())
        dialog.findViewById<Button>(R.id.btnTask)!!.performClick()
        assertFalse(dialog.isShowing)
        // The button starts again with checkTask = true, and the test expects the resulting intent
        // to carry taskIntercept.
        assertTrue(playStartedVideo().intent.getBooleanExtra("taskIntercept", false))
    }

    @Test
    fun forcedAdsStartAfterTheDelayPlayCountVideosInARowThenReset() {
        ForcedAdScheduler.scheduleFromConfig()
        // The forced switch turns on between 29 and 30 seconds of looper time.
        looper.idleFor(Duration.ofSeconds(29))
        assertFalse(KeyValueStore.getBoolean("strong"))
        looper.idleFor(Duration.ofSeconds(1))
        assertTrue(KeyValueStore.getBoolean("strong"))
        // While forced mode is on, the placement carries the custom map runtime = 10.
        assertEquals(mapOf("runtime" to 10), ATSDK.placementCustomMaps[placement])

        // With count 2 from the strong asset, the first video leaves the mode on. The second ends
        // it, removes the custom map, loads the placement again and starts no third video.
        assertTrue(playStartedVideo().intent.getBooleanExtra("isStrongMode", false))
        assertTrue(KeyValueStore.getBoolean("strong"))
        playStartedVideo()
        assertFalse(KeyValueStore.getBoolean("strong"))
        assertNull(ATSDK.placementCustomMaps[placement])
        assertEquals(setOf(placement), ATRewardVideoAutoAd.loadedPlacements)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun forcedAdsNeedTheSwitchTheChannelAndAnOpenLimitAndStopCancelsThem() {
        assertTrue(ForcedAdScheduler.isForcedAdAllowed())
        // getStrong returns the same settings object each time, so the switch is restored in
        // finally for the tests that follow.
        AppState.getStrong().enable = false
        try {
            assertFalse(ForcedAdScheduler.isForcedAdAllowed())
        } finally {
            AppState.getStrong().enable = true
        }
        setChannel("store")
        assertFalse(ForcedAdScheduler.isForcedAdAllowed())
        setChannel("official")

        ForcedAdScheduler.scheduleFromConfig()
        // A start with neither a context nor a callback is expected to cancel the pending forced
        // start.
        AdManager.startRewardVideo(null, null)
        looper.idleFor(Duration.ofSeconds(31))
        assertFalse(KeyValueStore.getBoolean("strong"))

        reachTheDailyLimit()
        assertFalse(ForcedAdScheduler.isForcedAdAllowed())
        // Once the daily limit is reached, scheduling again starts nothing.
        ForcedAdScheduler.scheduleFromConfig()
        looper.idleFor(Duration.ofSeconds(31))
        assertFalse(KeyValueStore.getBoolean("strong"))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun theFilterFollowsTheVideoCountAndTheStandInPlaysWhatItLetsThrough() {
        AdManager.registerAdFilter()
        assertSame(AdManager, ATSDK.adFilters[placement])
        KeyValueStore.putInt("video", 2)
        val recorder = Recorder()
        AdManager.startRewardVideo(app, recorder)
        // At a count of 2, type 1 is blocked, so the video that plays reports type 3.
        assertEquals(listOf(1), AdManager.blockedAdTypes)
        playStartedVideo()
        assertEquals("shown 3", recorder.events.first())

        KeyValueStore.putInt("video", 5)
        AdManager.updateAdFilter()
        // The filter empties at a count of 5, in strong mode, and at the daily limit.
        assertTrue(AdManager.blockedAdTypes.isEmpty())
        KeyValueStore.putInt("video", 0)
        KeyValueStore.putBoolean("strong", true)
        AdManager.updateAdFilter()
        assertTrue(AdManager.blockedAdTypes.isEmpty())
        KeyValueStore.putBoolean("strong", false)
        reachTheDailyLimit()
        AdManager.updateAdFilter()
        assertTrue(AdManager.blockedAdTypes.isEmpty())

        // Blocking both types leaves nothing to play: the pending callback sees only FAILED, and
        // the host still finishes.
        AdManager.blockedAdTypes.addAll(listOf(1, 3))
        val failed = Recorder()
        AdManager.pendingCallback = failed
        val activity = Robolectric.buildActivity(AdVideoActivity::class.java).setup().get()
        looper.idleFor(Duration.ofMillis(500))
        assertEquals(listOf("FAILED"), failed.events)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun rewardVideosLoadOnlyWhileForcedAdsAreNotAllowedAndShowAfterTheDelay() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdManager.loadRewardVideo(activity)
        // loadRewardVideo loads nothing while forced ads are allowed; preloadRewardVideo loads
        // regardless.
        assertTrue(ATRewardVideoAutoAd.loadedPlacements.isEmpty())
        AdManager.preloadRewardVideo()
        assertEquals(setOf(placement), ATRewardVideoAutoAd.loadedPlacements)
        ATRewardVideoAutoAd.loadedPlacements.clear()
        reachTheDailyLimit()
        AdManager.loadRewardVideo(activity)
        assertEquals(setOf(placement), ATRewardVideoAutoAd.loadedPlacements)

        val recorder = Recorder()
        AdManager.pendingCallback = recorder
        AdManager.showRewardVideo(activity)
        // The show waits its full 500ms: no event at 499ms, and the outcome at 500ms.
        looper.idleFor(Duration.ofMillis(499))
        assertTrue(recorder.events.isEmpty())
        looper.idleFor(Duration.ofMillis(1))
        assertEquals("REWARDED", recorder.events.last())
    }
}
