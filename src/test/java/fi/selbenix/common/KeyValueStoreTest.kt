/*
 * Checks KeyValueStore's persistence and expiry. A direct executor makes each write finish before
 * set returns, and a clock the test moves by hand controls time. Values are read back through
 * fresh stores on the same file. "campaign", set with a max age of 60, is gone once the clock
 * moves 60,000 ms, while "segment", set with none, stays. Setting a key to null removes it from
 * the file.
 */
package fi.selbenix.common

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class KeyValueStoreTest {
    @get:Rule val folder = TemporaryFolder()
    private val direct = Executor { it.run() }
    private val clock = object : NormalClock() {
        var now = 1_000_000L
        override fun currentTimeMillis() = now
    }

    @Test
    fun valuesOutliveTheStoreAndExpireAfterTheirMaxAge() {
        val file = File(folder.root, "params.json")
        val store = KeyValueStore(file, direct, clock)
        store.set("segment", "sports")
        store.set("campaign", "spring", 60)
        val reopened = KeyValueStore(file, direct, clock)
        assertEquals("sports", reopened.get("segment"))
        assertEquals("spring", reopened.get("campaign"))
        clock.now += 60_000
        assertNull(reopened.get("campaign"))
        assertEquals("sports", reopened.get("segment"))
        reopened.set("segment", null)
        assertNull(KeyValueStore(file, direct, clock).get("segment"))
    }

    @Test
    fun anUnreadableFileGivesAnEmptyStore() {
        // A file that doesn't parse gives an empty store instead of an exception.
        val file = File(folder.root, "params.json").apply { writeText("not json") }
        assertNull(KeyValueStore(file, direct, clock).get("segment"))
    }
}
