/*
 * Checks which reporters each AnalysisWrapper.logEvent overload reaches, and in what form, by
 * reading the log lines each reporter class writes under its own tag. A name alone reaches
 * AnalyticsReporter and FFAppsFlyerWrapper. A JSON string reaches AnalyticsReporter as a map of
 * its members and EventTracker as the raw text. A Bundle reaches AnalyticsReporter as its entries
 * and EventTracker as the Bundle.
 */
package org.cocos2dx.javascript.analysis

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AnalysisWrapperTest {
    /**
     * ShadowLog keeps every line logged during the test, and each reporter logs under its class
     * name, so these messages are exactly what that reporter received.
     */
    private fun received(reporter: String) = ShadowLog.getLogsForTag(reporter).map { it.msg }

    @Test
    fun nameOnlyReachesReporterAndAppsFlyer() {
        AnalysisWrapper.logEvent("level_start")
        assertEquals(listOf("level_start"), received("AnalyticsReporter"))
        assertEquals(listOf("level_start"), received("FFAppsFlyerWrapper"))
        assertEquals(emptyList<String>(), received("EventTracker"))
    }

    @Test
    fun jsonDataReachesReporterAsItsMembersAndTrackerAsText() {
        AnalysisWrapper.logEvent("level_end", """{"level":3,"win":true,"mode":"hard"}""")
        // Members keep their JSON order and print as plain values, so "hard" loses its quotes and
        // 3 stays a number.
        assertEquals(listOf("level_end {level=3, win=true, mode=hard}"), received("AnalyticsReporter"))
        assertEquals(listOf("""level_end {"level":3,"win":true,"mode":"hard"}"""), received("EventTracker"))

        AnalysisWrapper.logEvent("level_end", "not json")
        // Text that isn't JSON still reaches the reporter, with an empty map.
        assertEquals("level_end {}", received("AnalyticsReporter").last())
    }

    @Test
    fun bundleReachesReporterAsItsEntriesAndTrackerAsTheBundle() {
        val bundle = Bundle().apply { putString("item", "sword"); putInt("count", 2) }
        AnalysisWrapper.logEvent("purchase", bundle)
        val reported = received("AnalyticsReporter").single()
        // Bundle key order isn't fixed, so each entry is checked on its own instead of matching
        // the whole string.
        assertTrue(reported, reported.startsWith("purchase {") && "item=sword" in reported && "count=2" in reported)
        assertEquals(listOf("purchase $bundle"), received("EventTracker"))
        assertEquals(emptyList<String>(), received("FFAppsFlyerWrapper"))
    }
}
