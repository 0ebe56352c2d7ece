/*
 * Holds a value that can be set only once, wrapped in Optional so null counts as a real result.
 * Callers can read it without blocking, wait for it, or fill it lazily.
 */
package fi.selbenix.common.promise

import fi.selbenix.common.Optional
import fi.selbenix.common.rx.ignoreDisposable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.SingleSubject

public class ProviderSingleOptionalWrapper<T> {
  private var singleSubject = SingleSubject.create<Optional<T>>()

  public val single: Single<Optional<T>> = this.singleSubject

  public fun get(block: T?.() -> Unit) {
    this.singleSubject.subscribe {
      block(it.value)
    }.ignoreDisposable()
  }

  public fun get(): T? =
    if (this.singleSubject.hasValue()) this.singleSubject.blockingGet()
      .value else null

  /**
   * If null was stored, get() returns null and the setter still runs. Its result is returned, but
   * set is ignored because the subject has already finished.
   */
  public fun getOrSet(setterBlock: () -> T): T {
    return this.get() ?: setterBlock().also(this::set)
  }

  public val isSet: Boolean get() = this.singleSubject.hasValue()

  public fun set(value: T) {
    this.singleSubject.onSuccess(Optional(value = value))
  }
}
