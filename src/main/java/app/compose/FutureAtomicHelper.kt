package app.compose

import androidx.concurrent.futures.AbstractFuture

/** Split off ComponentHelpers, where it stood merged: a future's atomic helper (androidx AbstractFuture's). */
abstract class FutureAtomicHelper {

	// Atomic updates of a future's listeners, value and waiters.
	abstract fun casListeners(
		future: AbstractFuture<*>,
		expect: AbstractFuture.Listener?,
		update: AbstractFuture.Listener?
	): Boolean

	abstract fun casValue(future: AbstractFuture<*>, expect: Any?, update: Any?): Boolean

	abstract fun casWaiters(
		future: AbstractFuture<*>,
		expect: AbstractFuture.Waiter?,
		update: AbstractFuture.Waiter?
	): Boolean

	abstract fun setNextWaiter(waiter: AbstractFuture.Waiter, next: AbstractFuture.Waiter?)

	abstract fun setWaiterThread(waiter: AbstractFuture.Waiter, thread: Thread?)
}
