package app.connectivity

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers the app's coroutines run on. Callers read them under both spellings
 * (io / IO, main / Main, default / Default); each pair is one dispatcher.
 */
open class AppDispatchers {
    open val io: CoroutineDispatcher get() = Dispatchers.IO
    open val main: CoroutineDispatcher get() = Dispatchers.Main
    open val default: CoroutineDispatcher get() = Dispatchers.Default

    val IO: CoroutineDispatcher get() = io
    @get:JvmName("getMainDispatcher")
    val Main: CoroutineDispatcher get() = main
    @get:JvmName("getDefaultDispatcher")
    val Default: CoroutineDispatcher get() = default
}
