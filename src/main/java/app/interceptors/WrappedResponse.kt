/*
 * Wraps a delegate so that b() returns the given FailureResult and c() returns the given content,
 * while a(), e(), f(), g() and h() forward each call to the delegate.
 */
package app.interceptors

import io.ktor.utils.io.s_2

internal class WrappedResponse(
    private val call: FailureResult,
    private val content: s_2,
    private val delegate: ie.b_2,
) : ie.b_2() {
    /**
     * This is read from the delegate once, at construction, so every later call to d() returns
     * that same value instead of asking the delegate again.
     */
    private val context: Ge.i_2 = delegate.d()

    override fun a(): le.n = delegate.a()

    override fun b(): Wd.c_2 = call

    override fun c(): s_2 = content

    override fun d(): Ge.i_2 = context

    override fun e(): se.b_2 = delegate.e()

    override fun f(): se.b_2 = delegate.f()

    override fun g(): le.y_2 = delegate.g()

    override fun h(): le.x_2 = delegate.h()
}
