package fi.selbenix.common

/**
 * Returns the block's result, or null if it throws anything, so a block that returns null cannot
 * be told apart from one that failed.
 */
inline fun <T> tryCatch(logErrors: Boolean = true, block: () -> T) =
    try
    {
        block()
    }
    catch (throwable: Throwable)
    {
        if (logErrors)
        {
            Log.warn(throwable)
        }
        null
    }

/** [value] as a [T], or null when it is not one (generic arguments are not checked). */
@Suppress("UNCHECKED_CAST")
inline fun <reified T> safeUncheckedCast(value: Any): T? = value as? T
