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
