/*
 * Holds one cached result, success or failure, with an optional maximum age.
 */
package app.cache

import kotlin.time.Duration

data class CacheEntry<T>(val value: Result<T>, val maxAge: Duration? = null)
