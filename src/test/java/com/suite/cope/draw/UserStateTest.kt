/*
 * Checks how AdPlayState stores a location from each source as a JSON array under "location" in
 * KeyValueStore. It also checks how the stored place, together with the channel, decides blocking
 * and the daily limit. The test covers Block's own rules and the video, current and per-book
 * counters and their limits.
 */
package com.suite.cope.draw

import app.book.source.KeyValueStore
import app.state.AdPlayState
import com.caldalor.entity.Block
import com.caldalor.entity.IpData
import com.caldalor.entity.Location
import com.caldalor.entity.LocationApi
import com.caldalor.entity.LocationBD
import com.caldalor.entity.LocationBDItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserStateTest {
    @Test
    fun aMatchingCityAndChannelBlockAndTheLimitThenComesFromBlockVip() {
        AdPlayState.applyApiLocation(LocationApi("中国", "上海", "上海"))
        assertEquals("[\"中国\",\"上海\",\"上海\"]", KeyValueStore.getString("location"))
        assertFalse(AdPlayState.isBlocked())
        assertEquals(5, AdPlayState.getDailyLimit())

        // An empty BD result stores nothing, so the API location stays.
        AdPlayState.applyBdLocation(LocationBD(emptyList()))
        assertEquals("[\"中国\",\"上海\",\"上海\"]", KeyValueStore.getString("location"))

        // The IP form keeps only country and city, dropping the empty third field; 北京市 then
        // matches a block, so isBlocked turns true and the limit becomes 3 instead of 5.
        AdPlayState.applyIpLocation(Location(IpData("中国", "北京市", "")))
        assertEquals("[\"中国\",\"北京市\"]", KeyValueStore.getString("location"))
        assertTrue(AdPlayState.isBlocked())
        assertEquals(3, AdPlayState.getDailyLimit())
    }

    @Test
    fun aMatchingCityInAnotherChannelDoesNotBlock() {
        // The city matches as before, but the block's channels do not include store, so nothing is
        // blocked.
        setChannel("store")
        AdPlayState.applyBdLocation(LocationBD(listOf(LocationBDItem("北京市海淀区"))))
        assertEquals("[\"北京市海淀区\"]", KeyValueStore.getString("location"))
        assertFalse(AdPlayState.isBlocked())
    }

    @Test
    fun blockRules() {
        val block = Block(listOf("北京"), listOf("official"), 3, 1)
        assertTrue(block.isValid() && block.includeChannel("official") && block.isCpmEnable())
        // A Block with no channels is invalid, and a null cpm disables CPM.
        assertFalse(block.includeChannel("store") || Block(listOf("北京"), emptyList()).isValid() || Block(cpm = null).isCpmEnable())
    }

    @Test
    fun countsAndLimits() {
        // The count is expected to start at 0, so the second increment returns 2.
        AdPlayState.incrementVideoCount()
        assertEquals(2, AdPlayState.incrementVideoCount())
        assertEquals(2, AdPlayState.getVideoCount())

        // The current limit is reached on the fifth increment, not the fourth.
        repeat(4) { AdPlayState.incrementCurrentCount() }
        assertFalse(AdPlayState.isCurrentLimitReached())
        AdPlayState.incrementCurrentCount()
        assertTrue(AdPlayState.hasCurrent() && AdPlayState.isCurrentLimitReached())

        // Book counts are kept per id: book 1 reaches its limit on the tenth increment while book
        // 2 does not.
        repeat(9) { AdPlayState.incrementMoreBookCount("1") }
        assertFalse(AdPlayState.isMoreBookLimitReached("1"))
        assertEquals(10, AdPlayState.incrementMoreBookCount("1"))
        assertTrue(AdPlayState.isMoreBookLimitReached("1"))
        assertFalse(AdPlayState.isMoreBookLimitReached("2"))
    }
}
