/*
 * Exercises small helpers: the seconds between pause and resume, analytics logging under the
 * MobclickAgent tag, file names, count formatting, and opening a URL that nothing handles. It also
 * covers delayed main-thread runs, the logger switch and the load-more trigger.
 */
package com.suite.cope.draw

import android.os.Looper
import android.util.Log
import app.book.source.Logger
import app.book.source.MainThread
import app.book.source.RandomUtil
import app.state.AppState
import com.caldalor.adapter.module.LoadMoreModule
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Test
    fun theForegroundGapIsTheWholeSecondsFromPauseToResume() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.pause()
        assertEquals(0, AppState.getForegroundSeconds())
        // 1.1s of wall time between pause and resume, truncated to whole seconds, reads as 1.
        Thread.sleep(1100)
        controller.resume()
        assertEquals(1, AppState.getForegroundSeconds())
    }

    @Test
    fun analyticsEventsReachTheStandInAndAnEmptyValueSendsNothing() {
        ShadowLog.clear()
        AppState.trackEvent("open")
        AppState.trackEventValue("read", "3")
        // The empty value logs nothing; the other value is sent keyed by official.
        AppState.trackEventValue("read", "")
        assertEquals(listOf("onEvent open", "onEventObject read {official=3}"), ShadowLog.getLogsForTag("MobclickAgent").map { it.msg })
    }

    @Test
    fun helperBranches() {
        // The query is cut off before the last slash is looked for, so a slash inside the query is
        // ignored.
        assertEquals("a.jpg", RandomUtil.getFileName("h/p/a.jpg?x=/y"))
        // 12345 is shown as 1.2345 to two decimals, in the default locale's number format.
        assertEquals(String.format("%.2f", 1.2345), RandomUtil.formatCount(12345))
        assertTrue(RandomUtil.anyContains(mutableListOf(null, "北京市"), "北京"))

        // checkActivities(true) makes starting an unresolvable intent throw; openUrl answers with
        // a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        RandomUtil.openUrl("nothing://here")
        assertNotNull(ShadowToast.getTextOfLatestToast())

        val ran = ArrayList<String>()
        MainThread.runOnMainDelayed({ ran.add("now") }, 0)
        MainThread.runOnMainDelayed({ ran.add("later") }, 100)
        // The zero-delay run has happened before any idling; the 100ms run waits for the looper.
        assertEquals(listOf("now"), ran)
        looper.idleFor(Duration.ofMillis(100))
        assertEquals(listOf("now", "later"), ran)

        ShadowLog.clear()
        Logger.setEnabled(false)
        Logger.logDebug("quiet")
        Logger.logError("quiet")
        // Logging is switched back on for whatever runs next.
        Logger.setEnabled(true)
        assertTrue(ShadowLog.getLogs().none { it.msg == "quiet" })
    }

    @Test
    fun theLoadMoreModuleCallsItsListenerOnlyWhenEnabledIdleAndInReach() {
        val module = object : LoadMoreModule {}.addLoadMoreModule(object : BaseQuickAdapter<String, BaseViewHolder>(0) {
            override fun convert(holder: BaseViewHolder, item: String) {}
        })
        var calls = 0
        module.loadMoreListener = OnLoadMoreListener { calls++ }
        module.autoLoadMore(1)
        module.isEnableLoadMore = true
        module.isLoading = true
        module.autoLoadMore(1)
        module.isLoading = false
        module.autoLoadMore(2)
        // Disabled, loading, and position 2 beyond preLoadNumber 1 each skip the listener; only
        // position 1, while enabled and idle, calls it.
        assertEquals(0, calls)
        module.autoLoadMore(1)
        assertEquals(1, calls)
    }
}
