package app.net

/**
 * Two-argument function whose work depends on [kind]: 0 computes a retry delay, also honouring a
 * `Retry-After` header when [flag] is set; 1 and 2 find the next delimiter (chars or strings) in a
 * char sequence from a start index, [flag] telling whether case is ignored.
 */
internal class RetryHeaderLambda(
	private val captured: Any?,
	private val flag: Boolean,
	private val kind: Int,
) : (Any?, Any?) -> Any? {

	/**
	 * Retry-delay form uses kind 0, with the delay function as the captured value.
	 */
	constructor(
		respectRetryAfterHeader: Boolean,
		delayMillis: ExponentialDelayLambda,
	) : this(delayMillis, respectRetryAfterHeader, 0)

	override fun invoke(receiver: Any?, index: Any?): Any? {
		return when (kind) {
			0 -> {
				val context = receiver as RetryContext
				val retryCount = (index as Number).toInt()
				@Suppress("UNCHECKED_CAST")
				val delayMillis = captured as (RetryContext, Int) -> Number
				if (flag) {
					// Retry-After is read as whole seconds, so "120" gives 120000 ms; an HTTP-date
					// or other non-numeric value fails toLongOrNull and is ignored.
					val retryAfterMillis = context.response?.headers?.get("Retry-After")?.toLongOrNull()?.let { it * 1000 }
					// The longer wait wins: a computed 2000 ms against a 120000 ms header gives
					// 120000.
					maxOf(delayMillis(context, retryCount).toLong(), retryAfterMillis ?: 0L)
				} else {
					delayMillis(context, retryCount).toLong()
				}
			}

			1 -> {
				val sequence = receiver as CharSequence
				val startIndex = (index as Number).toInt()
				val found = sequence.indexOfAny(captured as CharArray, startIndex, flag)
				// A char match always has length 1; null means no delimiter from startIndex on.
				if (found >= 0) found to 1 else null
			}

			else -> {
				val sequence = receiver as CharSequence
				val startIndex = (index as Number).toInt()
				@Suppress("UNCHECKED_CAST")
				val strings = captured as List<String>
				val ignoreCase = flag
				// A single case-sensitive string uses plain indexOf instead of scanning every
				// position.
				val match: Pair<Int, String>? = if (!ignoreCase && strings.size == 1) {
					val string = strings.single()
					val found = sequence.indexOf(string, startIndex)
					if (found >= 0) found to string else null
				} else {
					// Starts run up to length inclusive, so an empty string matches. The earliest
					// position wins, and at one position the first listed string wins.
					val indices = startIndex.coerceAtLeast(0)..sequence.length
					if (sequence is String) {
						// The smart cast selects the String overload of regionMatches here.
						indices.firstNotNullOfOrNull { i ->
							strings.firstOrNull { it.regionMatches(0, sequence, i, it.length, ignoreCase) }?.let { i to it }
						}
					} else {
						indices.firstNotNullOfOrNull { i ->
							strings.firstOrNull { it.regionMatches(0, sequence, i, it.length, ignoreCase) }?.let { i to it }
						}
					}
				}
				// Reports the match position with the matched string's length.
				match?.let { it.first to it.second.length }
			}
		}
	}
}
