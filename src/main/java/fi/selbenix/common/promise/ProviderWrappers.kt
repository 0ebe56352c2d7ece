/*
 * Turns a current-value wrapper of Optionals into a Single of the first non-empty value, skipping
 * empty ones.
 */
package fi.selbenix.common.promise

import fi.selbenix.common.Optional
import io.reactivex.rxjava3.core.Single

public fun <T1 : Optional<T2>, T2> ProviderCurrentValueWrapper<T1>.nonNullSingle(): Single<T2> =
  this.observable.filter { it.value != null }.take(1).map { it.value!! }.singleOrError()
