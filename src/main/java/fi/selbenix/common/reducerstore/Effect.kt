/*
 * Wraps a callback-taking computation that delivers values. Nothing happens until run is called
 * with a callback, and each combinator returns a new effect that runs this one.
 */
package fi.selbenix.common.reducerstore

import io.reactivex.rxjava3.core.Scheduler

class Effect<out A>(val run: ((A) -> Unit) -> Unit) {

    fun <B> map(f: (A) -> B): Effect<B> {
        return Effect { callback -> run { callback(f(it)) } }
    }

    fun <B> flatMap(f: (A) -> Effect<B>): Effect<B> {
        return Effect { callback -> run { f(it).run { callback(it) } } }
    }

    fun <B> compactMap(f: (A) -> B?): Effect<B> {
        // A null result from f is dropped, so the callback is not invoked for that value.
        return Effect { callback -> run { f(it)?.let(callback) } }
    }

    fun receiveOn(scheduler: Scheduler): Effect<A> {
        return Effect { callback -> run { scheduler.scheduleDirect { callback(it) } } }
    }

    companion object {
        fun <A> action(a: A): Effect<A> {
            return Effect { callback -> callback(a) }
        }
    }
}
