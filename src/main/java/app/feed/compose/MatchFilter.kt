/*
 * Wraps a lane match check as a function of a candidate that returns true, false or null. The
 * match result depends only on the constructor's workers, limit and source; the candidate only
 * decides whether a false becomes null.
 */
package app.feed.compose

import candidates.Candidate
import source.LaneSource

class MatchFilter(
    private val first: LaneDataWorker,
    private val second: LaneDataWorker,
    private val limit: Int,
    private val source: LaneSource,
    private val mode: Int,
) : (Candidate) -> Boolean? {
    // Mode 0 checks with isFirstMatch, every other mode with isSecondMatch.
    override fun invoke(entry: Candidate): Boolean? =
        if (mode == 0) matchFirst(entry) else matchSecond(entry)

    private fun matchFirst(entry: Candidate): Boolean? {
        val matched = isFirstMatch(first, second, limit, source)
        // A miss is reported as null instead of false when entry.isLast() is true.
        return if (!matched && entry.isLast()) null else matched
    }

    private fun matchSecond(entry: Candidate): Boolean? {
        // Same null rule as matchFirst, but with isSecondMatch.
        val matched = isSecondMatch(first, second, limit, source)
        return if (!matched && entry.isLast()) null else matched
    }
}
