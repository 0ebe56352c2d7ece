package app.interceptors

import io.ktor.utils.io.o_2
import qg.F_2

// Failures of the interceptor and of draining the body are ignored.
internal suspend fun F_2.readWithTimeout(
    call: ie.b_2,
    handler: BodyInterceptorHolder,
) {
    runCatching { handler.interceptor(call) }
    val responseChannel = call.c() as o_2
    // Skips draining when the channel reports p() true, otherwise reads it once.
    if (responseChannel.p()) return
    runCatching { responseChannel.k() }
}
