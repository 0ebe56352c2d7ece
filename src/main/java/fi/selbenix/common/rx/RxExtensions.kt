package fi.selbenix.common.rx

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

/** Keeps the subscription running for as long as its source lives: nothing disposes it. */
@Suppress("UnusedReceiverParameter")
fun Disposable.ignoreDisposable() = Unit

/** Subscribes with Kotlin functions; an error not handled here is dropped. */
fun <T : Any> Single<T>.subscribeBy(onError: (Throwable) -> Unit = {}, onSuccess: (T) -> Unit = {}): Disposable =
    subscribe(onSuccess, onError)
