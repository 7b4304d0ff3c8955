/*
 * Checks what AppState's start has set up and what a further AppState.init does to stored state.
 * The first block expects the user fields, the ad stub's key, channel and reward filter, and one
 * UMConfigure log line before the test calls init itself. Later blocks seed KeyValueStore and then
 * call init, so each assertion depends on the values written just before it.
 */
package com.suite.cope.draw

import app.ads.AdManager
import app.book.source.KeyValueStore
import app.state.AdPlayState
import app.state.AppState
import com.anythink.core.api.ATSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun initKeepsTheUserResetsStrongAndClearsTheLocationOnANewDay() {
        val json = AppState.getAppJson()
        val user = listOf(AdPlayState.getUid(), AdPlayState.getNick(), AdPlayState.getAvatar())
        // The app JSON's fields only need to contain AdPlayState's values, not equal them; a null
        // field fails at !!.
        assertTrue(json.uid!!.contains(user[0]) && json.nick!!.contains(user[1]) && json.avatar!!.contains(user[2]))
        assertEquals("demo-ad-key", ATSDK.appKey)
        assertEquals("official", ATSDK.appChannel)
        // The reward placement's filter must be AdManager itself, so the stubbed show asks
        // AdManager which ad sources may play.
        assertSame(AdManager, ATSDK.adFilters[AdManager.rewardPlacementId])
        // Exactly one log line is expected, so a second preInit would fail here.
        assertEquals(listOf("preInit appKey=demo-um-key channel=official"), ShadowLog.getLogsForTag("UMConfigure").map { it.msg })

        KeyValueStore.putBoolean("strong", true)
        KeyValueStore.putString("location", "[\"北京\"]")
        AppState.init(RuntimeEnvironment.getApplication())
        assertEquals(user, listOf(AdPlayState.getUid(), AdPlayState.getNick(), AdPlayState.getAvatar()))
        assertFalse(KeyValueStore.getBoolean("strong"))
        assertEquals("[\"北京\"]", KeyValueStore.getString("location"))

        // A past stored day makes the next init count as a new day, which empties the location.
        KeyValueStore.putString("today", "2000-01-01")
        AppState.init(RuntimeEnvironment.getApplication())
        assertEquals("", KeyValueStore.getString("location"))
    }
}
