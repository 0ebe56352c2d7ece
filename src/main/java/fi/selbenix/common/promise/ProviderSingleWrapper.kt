/*
 * Same set-once holder, but for non-null values, so a null from get() always means nothing was set
 * yet.
 */
package fi.selbenix.common.promise

import fi.selbenix.common.rx.ignoreDisposable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.SingleSubject

public class ProviderSingleWrapper<T : Any> {
  private val singleSubject = SingleSubject.create<T>()

  public val single: Single<T> = this.singleSubject

  public fun get(block: T.() -> Unit) {
    this.singleSubject.subscribe {
      block(it)
    }.ignoreDisposable()
  }

  /**
   * hasValue is checked first, so blockingGet returns at once and never waits for set.
   */
  public fun get(): T? =
    if (this.singleSubject.hasValue()) this.singleSubject.blockingGet()
      else null

  public fun getOrSet(setterBlock: () -> T): T {
    return this.get() ?: setterBlock().also(this::set)
  }

  public val isSet: Boolean get() = this.singleSubject.hasValue()

  /**
   * Later calls are dropped because a SingleSubject keeps only its first success.
   */
  public fun set(value: T) {
    this.singleSubject.onSuccess(value)
  }
}
