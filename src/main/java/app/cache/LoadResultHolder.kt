package app.cache

import kotlin.time.Duration

/**
 * Pairs a load outcome, success or failure, with an optional maximum age.
 */
internal data class LoadResultHolder(val result: Result<Any?>, val maxAge: Duration?)
