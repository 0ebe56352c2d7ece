/*
 * Holds the current state and feeds each sent action through the reducer. It publishes the old/new
 * pair to subscribers, then runs the returned effects with send as their callback, so effects can
 * feed actions back in.
 */
package fi.selbenix.common.reducerstore

import android.os.Looper
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class ReducerStore<Value : Any, Action : Any> constructor(
    private val initialValue: Value,
    private val reducer: Reducer<Value, Action>,
    private val requiredLooper: Looper? = null,
    private var value: Value = initialValue,
    private val valuePublisher: PublishSubject<StoreValueChange<Value>> = PublishSubject.create()
) {
    private fun updateValue(newValue: Value) {
        // Subscribers get the change before value is updated, so reading currentValue inside
        // onNext still returns the old state.
        valuePublisher.onNext(StoreValueChange(value, newValue))
        value = newValue
    }

    val currentValue: Value
        get() = value

    val valueObservable: Observable<StoreValueChange<Value>>
        get() = valuePublisher

    fun send(action: Action) {
        if (requiredLooper != null) {
            if (Looper.myLooper() != requiredLooper) {
                throw AssertionError("Wrong looper: Expected $requiredLooper, got ${Looper.myLooper()}))")
            }
        }
        val (newValue, effects) = reducer.run(value, action)
        updateValue(newValue)
        effects.forEach { it.run(::send) }
    }
}
