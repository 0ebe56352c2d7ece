package app.net

import kotlin.math.pow
import kotlin.random.Random

/**
 * Exponential backoff delay in milliseconds, capped at [maxDelayMillis], plus a random jitter below [jitterMillis].
 */
class ExponentialDelayLambda(
	private val base: Double,
	private val maxDelayMillis: Long,
	private val config: HttpRetryBuilder,
	private val jitterMillis: Long
) : (RetryContext, Int) -> Long {
	override fun invoke(context: RetryContext, retryCount: Int): Long {
		val baseDelay = base.pow(retryCount)
		// Truncates to whole seconds before scaling, so base 1.5 and retry 3 give 3.375, then 3,
		// then 3000 ms.
		val baseDelayMillis = baseDelay.toLong() * 1000L
		val maxDelay = minOf(baseDelayMillis, maxDelayMillis)

		val jitterDelay = when (jitterMillis) {
			0L -> 0L
			else -> Random.nextLong(jitterMillis)
		}
		// Jitter is added after the cap, so the result can exceed maxDelayMillis.
		return maxDelay + jitterDelay
	}
}
