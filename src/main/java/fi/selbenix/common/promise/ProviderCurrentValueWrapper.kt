/*
 * Keeps the latest value from update in a BehaviorSubject and lets callers read it now, wait for
 * it through single or last, or suspend until one exists.
 */
package fi.selbenix.common.promise

import fi.selbenix.common.rx.CurrentValueObservable
import fi.selbenix.common.rx.subscribeBy
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

public class ProviderCurrentValueWrapper<T : Any> {
  private val subject = BehaviorSubject.create<T>()

  public val observable: CurrentValueObservable<T> = CurrentValueObservable(
    subject,
  )

  public val single: Single<T>
    get() = this.observable.take(1).singleOrError()

  public val value: T?
    get() = this.observable.value

  public fun last(block: T.() -> Unit) {
    this.value?.let(block) ?: run {
      this.single.subscribeBy(onSuccess = block)
    }
  }

  public fun update(value: T) {
    this.subject.onNext(value)
  }

  /**
   * last calls the block once, with the stored value or, if none yet, through single.
   */
  public suspend fun value(): T = suspendCoroutine { continuation ->
    last {
      continuation.resume(this)
    }
  }
}
